/*
 * Models one form element as a plain mutable holder: the int type field takes one of the
 * ElementType codes, and public fields carry resource IDs, listeners, picker data, date limits,
 * formatting patterns and the current value. Several boolean flags are private and reached only
 * through getter and setter pairs. The constructor presets several ints to -1 or -10 instead of 0,
 * and picks the first constant of each enum, before any caller configures the element.
 * setDrawableTextCode is the only setter that changes its input before storing it.
 */
package ae.s4m.androidkit.forms.element;

import ae.s4m.androidkit.forms.FTFormListeners;
import ae.s4m.androidkit.utils.FTError;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;

import java.util.Date;

public class HElement {

    public enum DrawableGravity {
        LEFT, RIGHT
    }

    public enum PickerStyle {
        ALERTDIALOG, SELECTIONLIST, SEARCHLIST, CUSTOMLISTENER
    }

    public enum ValidateMethodType {
        DEFAULT, TWOPARAMETR
    }

    /**
     * Plain int codes, 0 to 20, each distinct, meant for the type field; because they are static
     * final constants they are read as HElement.ElementType.Text without any ElementType instance.
     */
    public class ElementType {

        public static final int Text = 0;
        public static final int Integer = 1;
        public static final int Button = 2;
        public static final int Picker = 3;
        public static final int Date = 4;
        public static final int Label = 5;
        public static final int Custom = 6;
        public static final int Title = 7;
        public static final int Boolean = 8;
        public static final int DrawableText = 9;
        public static final int AmountText = 10;
        public static final int TextButton = 11;
        public static final int PatternedText = 12;
        public static final int Time = 13;
        public static final int IndexedList = 14;
        public static final int CustomPicker = 15;
        public static final int Telephone = 16;
        public static final int CustomViewPicker = 17;

        public static final int PickerButton = 18;
        public static final int AmountTextWithCheckBox = 19;
        public static final int CustomDate = 20;
    }


    //region Private Fields
    private boolean is24HourView;
    private boolean isCheckBoxEnabled;
    /**
     * Starts false from this initializer; the constructor does not touch it.
     */
    private boolean copyPasteEnabled = false;
    private boolean isEnabled;
    private boolean isFormButton;
    private boolean formatAmount;
    private boolean hideDayDatePicker;
    private boolean htmlText;
    private boolean showAstrick;
    /**
     * Starts true from this initializer and is the only private flag whose default is true; the
     * constructor leaves it alone.
     */
    private boolean showWeekNumbers = true;
    private boolean titleGone;
    private boolean underlineText;
    private boolean validate;
    private boolean isVisible;
    private boolean disableScroll;


    private String drawableTextCode;

    //endregion
    //region Public Fields
    public Bitmap bitmapImage;
    public FTFormListeners.FTCheckBoxListener checkBoxListener;
    public FTFormListeners.FTFormIndexedListListener indexedListListener;
    /**
     * Int IDs without an initializer or a constructor assignment default to 0.
     */
    public int checkBoxID;
    public int codeOneID;
    public int codeTwoID;
    public int drawableTextColor;
    public int textGravity;
    public int imageViewID;
    public int textInputType;
    public String attribute;
    /**
     * Sub-attribute paths of telephone (type 16) and amount-with-check-box (type 19) elements.
     */
    public String[] attributes;
    public int[] indexListRowResourcesID;
    /**
     * Also set to -1 in the constructor, so the value is -1 either way.
     */
    public int astrickID = -1;
    public int drawable = -1;
    public int emptyStateMsg;
    public int errorID;
    public int layout;
    /**
     * Only the initializer sets this; the constructor leaves it at -1.
     */
    public int layoutBackgroundColor = -1;
    public int maxLength;
    /**
     * Also read and written through getPickerDataList and setPickerDataList, which touch this same
     * field; it is typed Object, so callers must cast to the type they stored.
     */
    public Object pickerArrayList;
    public FTFormListeners.FTFormObjectPickerListener objectPickerListener;
    /**
     * Starts at 2 and is not reset by the constructor.
     */
    public int precision = 2;
    public String dateFormat;

    public String timeFormat;
    public String hardcodedText;
    public String pickerPlaceHolder;
    public int selectedPickerIndex;
    public Date selectedPickerDate;

    public int selectionListFragmentID;

    public int textColor;
    public int valueTextColor;
    public int textID;
    public int textButtonID;
    public String pattern;
    public String replacementPatternChar;
    public int titleID;
    public int type;
    public String value;
    public String hint;
    public View.OnClickListener viewClickListener;
    public boolean getRawText;
    public TextWatcher editTextWatcher;
    public SpannableString spannableTitle;
    /**
     * Defaults to the platform sans-serif typeface until a caller replaces it.
     */
    public Typeface typeFace = Typeface.SANS_SERIF;
    public DrawableGravity drawableGravity;
    public PickerStyle pickerStyle;
    public FTFormListeners.FTCustomRowDisplayListener willDisplayRowListener;
    public FTFormListeners.FTFormMappingShouldMapAttributeListener shouldMapAttributeListener;
    /**
     * Starts true; nothing in this class changes it.
     */
    public boolean disableThirdPartyKeyboard = true;
    public Date minimumDate;
    public Date maximumDate;
    public View.OnClickListener textButtonClickListener;
    public FTError error;
    public String[] relatedKeys;
    public String[] validateKeys;
    public ValidateMethodType validationMethodType;
    public String title;

    //endregion


    public String getDrawableTextCode() {
        return drawableTextCode;
    }

    /**
     * A null argument returns early and keeps whatever code was stored before, so null cannot
     * clear the field. For example "+44" is stored unchanged, while "AED" becomes "AED " with a
     * trailing space.
     */
    public void setDrawableTextCode(String drawableTextCode) {

        if (drawableTextCode == null) {
            return;
        }

        // Codes starting with "+" are kept as is; others get a trailing space
        if (drawableTextCode.startsWith("+")) {
            this.drawableTextCode = drawableTextCode;
        } else {
            this.drawableTextCode = drawableTextCode + " ";
        }
    }


    /**
     * True only for codes 0 and 1; other text-like types such as AmountText (10), PatternedText
     * (12) and Telephone (16) return false.
     */
    public boolean isKeyboardInputRequired() {
        return this.type == ElementType.Text || this.type == ElementType.Integer;
    }

    public boolean isHideDayDatePicker() {
        return hideDayDatePicker;
    }

    public void setHideDayDatePicker(boolean hideDayDatePicker) {
        this.hideDayDatePicker = hideDayDatePicker;
    }

    public boolean isFormattedAmount() {
        return formatAmount;
    }

    public void setFormattedAmount(boolean isAmount) {
        this.formatAmount = isAmount;
    }


    public boolean isTitleGone() {
        return titleGone;
    }

    public void setTitleGone(boolean titleGone) {
        this.titleGone = titleGone;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }


    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }


    public boolean is24HourView() {
        return is24HourView;
    }

    public void setIs24HourView(boolean is24HourView) {
        this.is24HourView = is24HourView;
    }

    public boolean isCopyPasteEnabled() {
        return copyPasteEnabled;
    }

    public void setCopyPasteEnabled(boolean copyPasteEnabled) {
        this.copyPasteEnabled = copyPasteEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * Returns the same object held in the public pickerArrayList field.
     */
    public Object getPickerDataList() {
        return pickerArrayList;
    }

    public void setPickerDataList(Object pickerDataList) {
        this.pickerArrayList = pickerDataList;
    }

    public boolean isHtmlText() {
        return htmlText;
    }

    public void setHtmlText(boolean htmlText) {
        this.htmlText = htmlText;
    }

    public boolean isDisableScroll() {
        return this.disableScroll;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    /**
     * Flags are set through their setters, and private flags not named here keep their Java
     * default of false or their field initializer.
     */
    public HElement() {
        setVisible(true);
        setTitleGone(false);
        setEnabled(true);
        setHtmlText(false);
        setIs24HourView(false);
        setShowAstrick(false);
        setFormattedAmount(false);
        setDisableScroll(false);

        // -1 is the starting value for these ints, so a fresh element has no selected picker row
        // and no set length, input type, gravity or image view.
        selectedPickerIndex = -1;
        maxLength = -1;
        textInputType = -1;
        textGravity = -1;
        // Both text colours start at -10, a value no other field in this class uses as its
        // default.
        textColor = -10;
        valueTextColor = -10;
        astrickID = -1;
        imageViewID = -1;
        // The drawable text starts black and sits to the left; pickers start in ALERTDIALOG style
        // and validation in DEFAULT mode.
        drawableTextColor = Color.BLACK;
        drawableGravity = DrawableGravity.LEFT;
        pickerStyle = PickerStyle.ALERTDIALOG;
        validationMethodType = ValidateMethodType.DEFAULT;
        // These four are reference fields that are null already; the assignments leave the values
        // unchanged.
        hint = null;
        drawableTextCode = null;
        editTextWatcher = null;
        bitmapImage = null;
    }

    public boolean isShowAstrick() {
        return showAstrick;
    }

    public void setShowAstrick(boolean showAstrick) {
        this.showAstrick = showAstrick;
    }

    public boolean isShowWeekNumbers() {
        return showWeekNumbers;
    }

    public void setShowWeekNumbers(boolean showWeekNumbers) {
        this.showWeekNumbers = showWeekNumbers;
    }

    public boolean getUnderlineText() {
        return underlineText;
    }

    public void setUnderlineText(boolean enabled) {
        this.underlineText = enabled;
    }

    public void setMovementMethod() {

    }

    public boolean isFormButton() {
        return isFormButton;
    }
    public void setFormButton(boolean formButton) {
        isFormButton = formButton;
    }

    public boolean isCheckBoxEnabled() {
        return isCheckBoxEnabled;
    }

    public void setCheckBoxEnabled(boolean checkBoxEnabled) {
        isCheckBoxEnabled = checkBoxEnabled;
    }
}
