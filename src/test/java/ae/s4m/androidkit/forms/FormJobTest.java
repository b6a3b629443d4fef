/*
 * Robolectric tests that build a form for a Payer model from FTFormMapping elements, load it with
 * FTFormModel, act as the user on the drawn rows and dialogs, and then check both the rows and the
 * values written back to the model. Each test adds elements to the shared mapping m and then calls
 * load(). load() registers the mapping with a context whose inflater builds every row in code from
 * its layout number, then fills form with field rows and buttons with button rows. Rows are read
 * by position through at() and text(). A field row holds title, field and error in that order, a
 * phone row puts its code and area views between title and field, and a button row holds only its
 * button. JUnit makes a fresh instance per test, so the model, mapping and form model start empty
 * each time, and host() makes a new activity and containers.
 */
package ae.s4m.androidkit.forms;

import ae.s4m.androidkit.base.ModelBase;
import ae.s4m.androidkit.custom.HConfirmButton;
import ae.s4m.androidkit.custom.HEditTextBackEvent;
import ae.s4m.androidkit.forms.element.HElement;
import ae.s4m.androidkit.utils.FTError;
import ae.s4m.androidkit.utils.FTUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 and J2: a caller's form on FTFormMapping and FTFormModel; then the slips mended on that path. */
@RunWith(RobolectricTestRunner.class)
public class FormJobTest {

    /** The caller's model. */
    public static class Payer extends ModelBase {
        /**
         * Attributes are written and read by name; phone's code, area and number receive the
         * telephone element's three sub-fields.
         */
        public String name, country, amount, code, area, number;
        /**
         * Starts false, so the first click on the checkbox row turns it true, as
         * buildShowAndWriteBack asserts.
         */
        public Boolean agree = false;
        public Date day, time;

        /**
         * Fails on null or fewer than three characters, so a two-letter name is rejected and a
         * three-letter one passes.
         */
        public FTError validateName(String v) {
            return v == null || v.length() < 3 ? new FTError(REQUIRED) : null;
        }

        /**
         * Only null fails, so any typed amount, including "10" in validateAndShowDependentRows,
         * clears the error.
         */
        public FTError validateAmount(String v) {
            return v == null ? new FTError(REQUIRED) : null;
        }

        /**
         * Null or empty fails; in entrySlips only the number is typed, so code stays null and the
         * phone row keeps its error.
         */
        public FTError validateCode(String v) {
            return v == null || v.isEmpty() ? new FTError(REQUIRED) : null;
        }
    }

    /**
     * A framework string id serves as the error message id, so tests compare the error view with
     * act.getString(REQUIRED).
     */
    static final int REQUIRED = android.R.string.untitled;
    // The caller's row layouts, which its inflater builds in code; the views take ids that exist.
    static final int TEXT = 1, PICKER = 2, CHECK = 3, BUTTON = 4, PHONE = 5;
    /**
     * Framework view ids are reused because they already exist in R. TITLE, FIELD and ERROR go in
     * every non-button row, while CODE and AREA appear only in phone rows.
     */
    static final int TITLE = android.R.id.title, FIELD = android.R.id.edit, ERROR = android.R.id.message,
            CODE = android.R.id.text1, AREA = android.R.id.button1;

    /**
     * Picker source used by the country row and the phone row's area button. It always offers the
     * same two codes whatever the entry or index. Labels get a "+" prefix, so choosing item 1
     * shows "+SA", and the chosen value is returned unchanged to be stored in the model.
     */
    public static final FTFormListeners.FTFormObjectPickerListener COUNTRIES = new FTFormListeners.FTFormObjectPickerListener() {
        @SuppressWarnings("unchecked")
        public <T> ArrayList<T> selectValues(Object entryValue, int index, ModelBase object) {
            return (ArrayList<T>) new ArrayList<>(Arrays.asList("AE", "SA"));
        }

        public String selectLabelValue(Object entryValue) {
            return "+" + entryValue;
        }

        public Object valueSelected(Object value, ModelBase object, int index) {
            return value;
        }
    };

    Activity act;
    LinearLayout form, buttons;
    Payer payer = new Payer();
    FTFormMapping m = new FTFormMapping();
    FTFormModel fm = new FTFormModel();

    @Before
    public void host() {
        // setup() takes the activity through create, start and resume, so the picker and alert
        // dialogs can be shown on it.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        form = new LinearLayout(act);
        buttons = new LinearLayout(act);
    }

    /**
     * Registers the element in mapping order and returns it, so a test can keep a handle and set
     * flags on it before load().
     */
    HElement add(HElement el) {
        m.addElement(el);
        return el;
    }

    /**
     * The attribute serves as both title and attribute name, so a text row's title reads the
     * attribute name, as redrawSlips checks on row 0. The array is the layout number followed by
     * the title, field and error ids.
     */
    HElement textRow(String attribute, int type) {
        return add(m.element(attribute, attribute, type, new int[]{TEXT, TITLE, FIELD, ERROR}));
    }

    /**
     * A button row gets only the BUTTON layout and the FIELD id, with a click listener that does
     * nothing.
     */
    HElement button(String title) {
        return add(m.buttonElement(title, null, new int[]{BUTTON, FIELD}, v -> {
        }));
    }

    void load() {
        LayoutInflater real = LayoutInflater.from(act);
        // cloneInContext hands back the real inflater's clone, so only direct inflate calls build
        // the coded rows. inflate ignores root and attach and always returns a new detached
        // LinearLayout.
        LayoutInflater rows = new LayoutInflater(act) {
            @Override
            public LayoutInflater cloneInContext(Context context) {
                return real.cloneInContext(context);
            }

            @Override
            public View inflate(int layout, ViewGroup root, boolean attach) {
                LinearLayout row = new LinearLayout(act);
                // Button rows get no title or error view, so their HConfirmButton is child 0 and
                // carries the title text.
                if (layout != BUTTON) add(row, new TextView(act), TITLE);
                if (layout == PHONE) {
                    add(row, new HEditTextBackEvent(act), CODE);
                    add(row, new Button(act), AREA);
                }
                // The field view is chosen by layout: PICKER gives a Button, CHECK a CheckBox and
                // BUTTON an HConfirmButton, while TEXT and PHONE give an HEditTextBackEvent.
                add(row, layout == PICKER ? new Button(act) : layout == CHECK ? new CheckBox(act)
                        : layout == BUTTON ? new HConfirmButton(act) : new HEditTextBackEvent(act), FIELD);
                if (layout != BUTTON) add(row, new TextView(act), ERROR);
                return row;
            }
        };
        // The wrapper answers only LAYOUT_INFLATER_SERVICE with the coded inflater and passes
        // every other service on to the activity. The mapping must be registered before
        // loadFieldsWithObject draws the rows.
        fm.registerMapping(payer, new ContextWrapper(act) {
            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? rows : super.getSystemService(name);
            }
        }, m);
        // Field rows go into form and button rows into buttons, in the order their elements were
        // added.
        fm.loadFieldsWithObject(new LinearLayout[]{form, buttons});
    }

    /**
     * The id is set before the view is added, so the form can find it by the ids given in each
     * element's layout array.
     */
    static void add(LinearLayout row, View view, int id) {
        view.setId(id);
        row.addView(view);
    }

    /**
     * Row index first, then the child index inside that row.
     */
    View at(LinearLayout layout, int row, int child) {
        return ((ViewGroup) layout.getChildAt(row)).getChildAt(child);
    }

    String text(LinearLayout layout, int row, int child) {
        return ((TextView) at(layout, row, child)).getText().toString();
    }

    /** The user types into the field and presses Done. */
    void type(View field, String value) {
        ((TextView) field).setText(value);
        ((TextView) field).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void buildShowAndWriteBack() {
        // Values present before load, used to check the first drawing of the name, amount and
        // phone code rows.
        payer.name = "Sam";
        payer.amount = "1234567";
        payer.code = "971";
        textRow("name", HElement.ElementType.Text);
        add(m.pickerElement("Country", "country", new int[]{PICKER, TITLE, FIELD, ERROR}, COUNTRIES));
        add(m.checkBoxElement("Agree", "agree", new int[]{CHECK, TITLE, FIELD, ERROR}));
        HElement day = add(m.dateElement("Day", "day", "dd/MM/yyyy", new int[]{PICKER, TITLE, FIELD, ERROR}));
        HElement time = add(m.timeElement("Time", "time", "HH:mm", new int[]{PICKER, TITLE, FIELD, ERROR}));
        // Both pickers open on the same starting date.
        day.selectedPickerDate = time.selectedPickerDate = new Date();
        textRow("amount", HElement.ElementType.AmountText);
        add(m.telephoneElement("Phone", "phone", new String[]{"code", "area", "number"},
                new int[]{PHONE, TITLE, FIELD, ERROR, CODE, AREA}, COUNTRIES));
        // Records each reported key, in the order the changes happen.
        List<String> changed = new ArrayList<>();
        fm.setValueChangeListener((value, key, object) -> changed.add(key));
        load();

        // All seven elements are fields, so all seven rows land in form and none in buttons.
        assertEquals(7, form.getChildCount());
        assertEquals("Sam", text(form, 0, 1));
        // An AmountText row shows the stored "1234567" with grouping and two decimals:
        // 1,234,567.00.
        assertEquals("1,234,567.00", text(form, 5, 1));
        // In the phone row, child 1 is the code view, filled from payer.code.
        assertEquals("971", text(form, 6, 1));

        type(at(form, 0, 1), "Al");
        // Opens the country picker, and clickOnItem(1) picks the second value that COUNTRIES
        // offers.
        at(form, 1, 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        at(form, 2, 1).performClick();
        at(form, 3, 1).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A leap day is used, so the stored date must keep the 29th of February.
        date.updateDate(2024, Calendar.FEBRUARY, 29);
        date.getButton(BUTTON_POSITIVE).performClick();
        // Idling the main looper runs posted callbacks, so the picked date is written back before
        // the next row is touched.
        shadowOf(Looper.getMainLooper()).idle();
        at(form, 4, 1).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(9, 15);
        clock.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Typing 2500 into the AmountText row stores "2500.00" and redraws the row as "2,500.00".
        type(at(form, 5, 1), "2500");
        // Child 2 of the phone row is the area button, and item 0 picks the first code.
        at(form, 6, 2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Child 3 is the number field, which comes after the code and area views.
        type(at(form, 6, 3), "501234567");

        assertEquals("Al", payer.name);
        assertEquals("SA", payer.country);
        assertEquals("+SA", text(form, 1, 1));
        assertTrue(payer.agree);
        // Day and time are stored as separate Dates. Formatting the day with a trailing space and
        // appending the time gives 29/02/2024 09:15.
        assertEquals("29/02/2024 09:15", FTUtils.getDate(payer.day, "dd/MM/yyyy ") + FTUtils.getDate(payer.time, "HH:mm"));
        assertEquals("2500.00", payer.amount);
        assertEquals("2,500.00", text(form, 5, 1));
        assertEquals("AE", payer.area);
        assertEquals("501234567", payer.number);
        // The phone element reports its own key, not area or number, once for each of its two
        // edits, so "phone" appears twice at the end.
        assertEquals(Arrays.asList("name", "country", "agree", "day", "time", "amount", "phone", "phone"), changed);
    }

    @Test
    public void validateAndShowDependentRows() {
        HElement name = textRow("name", HElement.ElementType.Text);
        HElement agree = add(m.checkBoxElement("Agree", "agree", new int[]{CHECK, TITLE, FIELD, ERROR}));
        HElement amount = textRow("amount", HElement.ElementType.Text);
        name.setValidate(true);
        amount.setValidate(true);
        // Changing agree makes the form revisit the amount row.
        agree.relatedKeys = new String[]{"amount"};
        // The amount row is shown only while the model's agree is true.
        amount.shouldMapAttributeListener = o -> ((Payer) o).agree;
        load();
        // Before any validation pass, the null name and amount are not counted as invalid.
        assertFalse(fm.hasInvalidAttributes());

        fm.reloadAllRows(true);
        // After reloading, validation marks both null fields invalid in mapping order, and row 0
        // shows the REQUIRED text in its error view.
        fm.validateForm();
        assertEquals(Arrays.asList(name, amount), fm.formMapping.invalidElements);
        assertEquals(act.getString(REQUIRED), text(form, 0, 2));
        assertEquals(View.VISIBLE, at(form, 0, 2).getVisibility());

        fm.notifyForm();
        // notifyForm applies shouldMapAttributeListener: agree is still false, so the amount row
        // is hidden.
        assertEquals(View.GONE, form.getChildAt(2).getVisibility());
        type(at(form, 0, 1), "Sam");
        assertEquals(View.GONE, at(form, 0, 2).getVisibility());
        // With name now valid and the amount row hidden, nothing is counted invalid, even though
        // amount is still null.
        assertFalse(fm.hasInvalidAttributes());

        at(form, 1, 1).performClick();
        // Ticking agree shows the amount row through relatedKeys, and its null value is invalid
        // once more.
        assertEquals(View.VISIBLE, form.getChildAt(2).getVisibility());
        assertEquals(Collections.singletonList(amount), fm.formMapping.invalidElements);
        type(at(form, 2, 1), "10");
        assertFalse(fm.hasInvalidAttributes());
    }

    @Test
    public void redrawSlips() {
        // A fixed morning time, so the time row must show exactly 09:15 under its HH:mm format.
        payer.time = new GregorianCalendar(2024, Calendar.MARCH, 1, 9, 15).getTime();
        HElement name = textRow("name", HElement.ElementType.Text);
        // Elements are mapped as name, Back, amount, Pay, time. The form then holds name, amount
        // and time at rows 0 to 2, and buttons holds Back and Pay at rows 0 and 1.
        button("Back");
        HElement amount = textRow("amount", HElement.ElementType.Text);
        HElement pay = button("Pay");
        add(m.timeElement("Time", "time", "HH:mm", new int[]{PICKER, TITLE, FIELD, ERROR}));
        name.setValidate(true);
        amount.setValidate(true);
        load();
        // a time row is drawn with its time format
        assertEquals("09:15", text(form, 2, 1));

        // a button between fields leaves later rows' redraws in place
        fm.reloadAllRows(true);
        fm.validateForm();
        // Row 1 is amount, since the Back button sits in the other container, and its error is
        // visible after validation.
        assertEquals(View.VISIBLE, at(form, 1, 2).getVisibility());
        // Replacing amount's element redraws form row 1 with the new title, while row 0 keeps its
        // own title.
        fm.remapElement("amount", m.element("Sum", "amount", HElement.ElementType.Text, new int[]{TEXT, TITLE, FIELD, ERROR}));
        assertEquals("Sum", text(form, 1, 0));
        assertEquals("name", text(form, 0, 0));

        // reloadButtonRow redraws the button asked for
        pay.title = "Pay now";
        // Pay is the second button, so only buttons row 1 should change.
        fm.reloadButtonRow(pay);
        assertEquals("Back", text(buttons, 0, 0));
        assertEquals("Pay now", text(buttons, 1, 0));
    }

    @Test
    public void entrySlips() {
        HElement phone = add(m.telephoneElement("Phone", "phone", new String[]{"code", "area", "number"},
                new int[]{PHONE, TITLE, FIELD, ERROR, CODE, AREA}, COUNTRIES));
        phone.setValidate(true);
        HElement mobile = textRow("mobile", HElement.ElementType.Text);
        // A five-character fixed prefix kept at the start of the field.
        mobile.hardcodedText = "+971 ";
        load();

        // the telephone's failing sub-field keeps its error
        type(at(form, 0, 3), "501234567");
        assertEquals(Collections.singletonList(phone), fm.formMapping.invalidElements);
        assertEquals(act.getString(REQUIRED), text(form, 0, 4));

        // deleting inside the fixed prefix puts back the prefix alone
        HEditTextBackEvent field = (HEditTextBackEvent) at(form, 1, 1);
        field.getText().append("50");
        // Removes the character at index 3, which lies inside the five-character prefix, after the
        // two digits were appended.
        field.getText().delete(3, 4);
        assertEquals("+971 50", field.getText().toString());
    }
}
