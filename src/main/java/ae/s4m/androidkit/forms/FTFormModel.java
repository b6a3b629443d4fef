/*
 * Turns an FTFormMapping into views and keeps them in step with it. registerMapping must run
 * first: it builds the root element and the FTFormMapper that makes each row's view;
 * loadFieldsWithObject then takes the two layouts, and buildForm adds one row per root element,
 * non-form buttons to buttonLayout and all else to formContainerView. Reload, remap and validation
 * methods map a root position back to a child of the right layout, and the mapping's
 * invalidElements list is the shared state that validation reads and edits.
 */
package ae.s4m.androidkit.forms;

import ae.s4m.androidkit.base.ModelBase;
import ae.s4m.androidkit.forms.element.HElement;
import ae.s4m.androidkit.forms.element.HElement.ElementType;
import ae.s4m.androidkit.forms.element.HRootElement;
import ae.s4m.androidkit.utils.FTError;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Delegate of the Form Mapping Class
 */

public class FTFormModel {
    public LinearLayout formContainerView;
    public LinearLayout buttonLayout;


    private HRootElement rootEl;

    private FTFormMapper formMapper;
    private Context context;
    private ModelBase object;

    public FTFormMapping formMapping;
    private FTFormListeners.FTFormMappingDidChangeValueListener valueChangeListener;


    //--------------------------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------------------------

    /**
     * Reload specific row.
     */
    private void reloadRow(int index, LinearLayout layout) {
        // The view getView returns is not attached, so only changes made to the existing child
        // show.
        View convertView = layout.getChildAt(this.rowIndex(index, layout));
        this.formMapper.getView(index, convertView, layout);
    }

    /**
     * The child index, in layout, of the row of the element at root position index: buildForm adds
     * the rows to their layouts in root order.
     */
    private int rowIndex(int index, LinearLayout layout) {
        // Counts earlier elements placed in the same layout. Example: root [text, non-form button,
        // text] gives index 2 row 1 in formContainerView, since the button at index 1 sits in
        // buttonLayout.
        int row = 0;
        for (int i = 0; i < index; i++) {
            if (this.layoutOf(this.rootEl.getElForIndex(i)) == layout) {
                row++;
            }
        }
        return row;
    }

    /**
     * The layout buildForm adds the element's row to.
     */
    private LinearLayout layoutOf(HElement el) {
        // Must match the test in buildForm, or rowIndex points at a different child.
        return el.type == ElementType.Button && !el.isFormButton() ? this.buttonLayout : this.formContainerView;
    }

    //--------------------------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------------------------

    public void reloadRow(HElement element) {
        int index = this.rootEl.getElPosition(element);
        this.reloadRow(index, this.layoutOf(element));
    }

    public void reloadRow(String key) {
        // Always looks the row up in formContainerView; for an element that buildForm placed in
        // buttonLayout, use reloadRow(HElement) or reloadButtonRow.
        int index = this.rootEl.getElPositionForKeyPath(key);
        this.reloadRow(index, this.formContainerView);
    }

    public void reloadRows(String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            this.reloadRow(keys[i]);
        }
    }

    /**
     * Reload specific row of Button layout.
     */
    public void reloadButtonRow(HElement element) {
        int index = this.rootEl.getElPosition(element);
        this.reloadRow(index, this.buttonLayout);
    }

    public void reloadRelatedAttributes() {
        this.formMapper.reloadRelatedAttributes();
    }


    /**
     * Reload all rows; error messages are cleared unless keepErrorMessages is set.
     */
    public void reloadAllRows(boolean keepErrorMessages) {
        for (int i = 0; i < this.rootEl.getElCount(); i++) {
            HElement el = this.rootEl.getElForIndex(i);

            // Remove error message
            if (!keepErrorMessages) {
                // Done before reloadRow, so the row is redrawn with the error already gone.
                el.error = null;
            }
            this.reloadRow(el);

            // Elements that report isValidate are put in the invalid list, so validateForm will
            // check them.
            if (el.isValidate()) {
                this.invalidateElement(el);
            }
        }
    }

    public void remapElement(String key, HElement element) {
        int index = this.rootEl.getElPositionForKeyPath(key);

        // The row index comes only from elements before index, so swapping in the new element
        // cannot change it; the new view is built with no view to reuse and inserted at the old
        // child's slot.
        int row = this.rowIndex(index, this.formContainerView);
        this.rootEl.setElement(element, index);
        this.formContainerView.removeViewAt(row);
        this.formContainerView.addView(this.formMapper.getView(index, null, this.formContainerView), row);
    }

    /**
     * Remake the entire dataSource with current mapping.
     */
    @Deprecated
    public void reloadForm() {
        // refreshRoot runs first so buildForm works from the refreshed root; buildForm clears both
        // layouts again anyway.
        this.rootEl.refreshRoot();
        this.formContainerView.removeAllViews();
        this.buildForm();
    }

    public void validateForm() {
        for (int i = 0; i < this.rootEl.getElCount(); i++) {
            // Only elements already in the invalid list are rechecked, in root order.
            if (this.formMapping.invalidElements.contains(this.rootEl.getElForIndex(i))) {
                this.formMapper.validateElement(this.rootEl.getElForIndex(i));
            }
        }
    }

    public void validateKeyPath(String key) {
        int i = this.rootEl.getElPositionForKeyPath(key);
        // Validates whether or not the element is in the invalid list.
        this.formMapper.validateElement(this.rootEl.getElForIndex(i));
    }

    public void validateRelatedKeyPaths(HElement el) {
        for (int i = 0; i < el.validateKeys.length; i++) {
            if (this.formMapping.invalidElements.contains(this.rootEl.getElForKeyPath(el.validateKeys[i]))) {
                this.formMapper.validateElement(this.rootEl.getElForKeyPath(el.validateKeys[i]));
            }
        }
    }

    public void invalidateElement(HElement element, FTError error) {
        // Unlike the one-argument overload, this stores the error and hands the element to the
        // mapper, and does not touch invalidElements.
        element.error = error;

        // Activate validation of element
        this.formMapper.invalidateFieldWithElement(element);
    }

    /**
     * Mark the element as invalid by adding it to the invalid elements, if not already there.
     */
    public void invalidateElement(HElement element) {
        // The contains check keeps the list free of duplicates.
        if (!this.formMapping.invalidElements.contains(element)) {
            this.formMapping.invalidElements.add(element);
        }
    }

    /**
     * Remove the element from the invalid elements.
     */
    public void removeValidationForElement(HElement element) {
        if (this.formMapping.invalidElements.contains(element)) {
            this.formMapping.invalidElements.remove(element);
        }
    }

    public boolean hasInvalidAttributes() {
        return (this.formMapping.invalidElements.size() > 0);
    }

    public boolean hasInvalidRelatedAttributes(HElement el) {
        for (int i = 0; i < el.validateKeys.length; i++) {
            // Returns at the first related key whose element is invalid; an empty validateKeys
            // gives false.
            if (this.formMapping.invalidElements.contains(this.rootEl.getElForKeyPath(el.validateKeys[i]))) {
                return true;
            }
        }

        return false;
    }

    public void mapValueOfFocusEditText() {

        this.formMapper.dismissKeyBoard();
        this.formMapper.mapValueOfFocusEditText();

    }

    public void notifyForm() {
        this.formMapper.notifyForm();
    }


    //--------------------------------------------------------------------------------------------
    // Public Methods - Creating and configuring Form
    //--------------------------------------------------------------------------------------------

    /**
     * Initialize the form mapper with the object, root element and mapping.
     * Must be called before the form is loaded.
     */
    public void registerMapping(ModelBase object, Context context, FTFormMapping mapping) {
        this.formMapping = mapping;
        this.object = object;
        this.context = context;

        // When registerMapping is called again, the previous root is cleared before a new one
        // replaces it.
        if (this.rootEl != null) {
            this.rootEl.clearRoot();
        }
        this.rootEl = this.formMapping.getCurrentRoot();

        // Set form component
        this.formMapper = new FTFormMapper(this.context, this.rootEl, this.formMapping, this, this.object);
    }

    /**
     * Load the form configuration and data
     */
    public void loadFieldsWithObject(LinearLayout[] layouts) {
        // layouts needs at least two entries; layouts[1] may be null only when the form has no
        // non-form buttons, since buildForm adds those to it.
        this.formContainerView = layouts[0];
        this.buttonLayout = layouts[1];

        this.buildForm();
    }

    public void buildForm() {
        this.formContainerView.removeAllViews();

        if (this.buttonLayout != null) {
            this.buttonLayout.removeAllViews();
        }

        // Rows are counted by the mapper but elements are read from rootEl by the same index, so
        // both must list the elements in the same order.
        int numberOfRows = this.formMapper.getCount();

        for (int i = 0; i < numberOfRows; i++) {
            HElement el = this.rootEl.getElForIndex(i);

            if (el.type == ElementType.Button && !el.isFormButton()) {
                // Put button in the button row
                View buttonView = this.formMapper.getView(i, null, this.buttonLayout);
                this.buttonLayout.addView(buttonView);
            } else {
                // Standard put in form container
                View view = this.formMapper.getView(i, null, this.formContainerView);
                this.formContainerView.addView(view);
            }

        }
    }

    public void resetPickerIndex(String keyPath, int index) {
        this.rootEl.getElForKeyPath(keyPath).selectedPickerIndex = index;
    }

    public int getRootElementPosition(String keyPath) {
        return this.rootEl.getElPositionForKeyPath(keyPath);
    }

    public void removeElementFromFormMapping(FTFormMapping formMapping, String key) {
        HElement el = formMapping.getElement(key);

        formMapping.invalidElements.remove(el);
        // Views already built are not changed here, so buildForm or remapElement is needed before
        // the removal shows.
        formMapping.getElementsList().remove(el);
    }

    public void removeAllElementFromFormMapping(FTFormMapping formMapping, ArrayList<LinkedHashMap<String, Object>> elements) {
        if ((elements != null) && !elements.isEmpty()) {
            for (int i = 0; i < elements.size(); i++) {
                // Each map needs a non-null value under "Key", whose string form is the element
                // key.
                this.removeElementFromFormMapping(formMapping, elements.get(i).get("Key").toString());
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Getters and Settters
    //--------------------------------------------------------------------------------------------
    public ModelBase getObject() {
        return this.object;
    }

    public FTFormListeners.FTFormMappingDidChangeValueListener getValueChangeListener() {
        return valueChangeListener;
    }

    public void setValueChangeListener(FTFormListeners.FTFormMappingDidChangeValueListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }
}
