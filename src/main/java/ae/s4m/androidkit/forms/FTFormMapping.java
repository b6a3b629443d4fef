/*
 * Builds form elements and collects them in one main section that becomes the form's root. Each
 * factory fills a new HElement with a title, attribute key, element type, listeners and view ids
 * read by position from a resources array; the factories do not add what they build, so callers
 * pass the result to addElement. getCurrentRoot wraps the section list in an HRootElement, and
 * invalidElements holds the elements whose values failed validation, which FTFormModel reads and
 * updates.
 */
package ae.s4m.androidkit.forms;

import ae.s4m.androidkit.forms.element.HElement;
import ae.s4m.androidkit.forms.element.HElement.ElementType;
import ae.s4m.androidkit.forms.element.HRootElement;
import ae.s4m.androidkit.forms.element.HSection;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FTFormMapping
{
   /**
    * Every element added through addElement lands here; getElement and getElementsList read only
    * this section.
    */
   public HSection mainSection = new HSection("");

   /**
    * Holds the sections handed to each HRootElement; only getCurrentRoot writes to it.
    */
   private ArrayList<HSection> sections = new ArrayList<>();

   // Keeps track of elements with invalid values.
   public ArrayList<HElement> invalidElements = new ArrayList<>();

   public FTFormMapping()
   {

   }

   /**
    * Return dynamic root with current HSections added
    */
   public HRootElement getCurrentRoot()
   {
      // Each call appends mainSection to the same list again, so after two calls the list holds it
      // twice and the new root is built over both entries.
      sections.add(mainSection);
      return new HRootElement(null, sections);

   }

   /**
    * Get an element by key from the mapping
    */
   public HElement getElement(String key)
   {
      return mainSection.getElementByKey(key);
   }

   /**
    * Get array with all the elements in the mapping
    */
   public List<HElement> getElementsList()
   {
      return mainSection.getElements();
   }

   /**
    * Add a new element to the mapping
    */
   public void addElement(HElement el)
   {
      this.mainSection.addEl(el);

   }

   /**
    * Remove an element from the invalid elements
    */
   public void removeElement(String key)
   {
      // Only the invalid list changes; the element itself stays in mainSection.
      this.invalidElements.remove(this.getElement(key));
   }

   /**
    * Basic element
    */
   public HElement element(String title, String attribute, int type)
   {
      // The other factories start from this or from a bare HElement and then fill in the view ids.
      HElement el = new HElement();

      el.title = title;
      el.attribute = attribute;
      el.type = type;

      return el;
   }

   /**
    * Element
    */
   public HElement element(String title, String attribute, int type, int[] resources)
   {
      // resources must hold at least four ids in the order layout, title, text, error; a fifth
      // entry is left for callers such as textButtonElement and pickerElement that read index 4.
      HElement el = this.element(title, attribute, type);

      el.layout = resources[0];
      el.titleID = resources[1];
      el.textID = resources[2];
      el.errorID = resources[3];

      return el;
   }

   /**
    * Checkbox element
    */
   public HElement checkBoxElement(String title, String attribute, int[] resources)
   {
      // Uses the same four-id order as element, with the Boolean type.
      HElement el = this.element(title, attribute, ElementType.Boolean, resources);
      return el;
   }

   /**
    * Element for title
    */
   public HElement titleElement(String title, int[] resources)
   {
      // Needs only two ids, layout then title; attribute stays unset unless the overload below
      // adds it.
      HElement el = new HElement();

      el.title = title;
      el.type = ElementType.Title;
      el.layout = resources[0];
      el.titleID = resources[1];

      return el;
   }

   public HElement titleElement(String title, String attribute, int[] resources)
   {
     HElement el = this.titleElement(title, resources);
     el.attribute = attribute;

     return el;
   }
   /**
    * Button element
    */

   public HElement buttonElement(String title, String attribute, int[] resources, View.OnClickListener clickListener)
   {
      // Reads two ids, layout then text, so it skips the four-id overload that would expect title
      // and error.
      HElement el = this.element(title, attribute, ElementType.Button);

      el.layout = resources[0];
      el.textID = resources[1];
      el.viewClickListener = clickListener;

      return el;
   }

   /**
    * Regular picker
    */
   public HElement pickerElement(String title, String attribute, int[] resources, FTFormListeners.FTFormObjectPickerListener pickerListener)
   {
      HElement el = this.element(title, attribute, ElementType.Picker, resources);
      // Example: {layout, title, text, error, fragment} has length 5, so index 4 becomes the
      // selection-list fragment and the style is SELECTIONLIST; with four ids pickerStyle is not
      // set here.
      if (resources.length == 5) {
         el.selectionListFragmentID = resources[4];
         el.pickerStyle = HElement.PickerStyle.SELECTIONLIST;
      }

      el.objectPickerListener = pickerListener;

      return el;
   }

   /**
    * Regular picker
    */
   public HElement pickerElement(String title, String attribute, int emptyStateMsg,int[] resources, FTFormListeners.FTFormObjectPickerListener pickerListener)
   {
      HElement el = this.element(title, attribute, ElementType.Picker, resources);
      if (resources.length == 5) {
         el.selectionListFragmentID = resources[4];
         el.pickerStyle = HElement.PickerStyle.SELECTIONLIST;
      }

      el.objectPickerListener = pickerListener;
      // Same as the overload above, and also stores emptyStateMsg on the element.
      el.emptyStateMsg = emptyStateMsg;
      return el;
   }


   public HElement pickerElement(String title, String attribute, int[] resources, FTFormListeners.FTFormObjectPickerListener pickerListener, View.OnClickListener textButtonClickListener)
   {
      // Unlike the other picker overloads, the style is always CUSTOMLISTENER, whatever the length
      // of resources.
      HElement el = this.element(title, attribute, ElementType.Picker, resources);
      el.objectPickerListener = pickerListener;
      el.textButtonClickListener = textButtonClickListener;
      el.pickerStyle = HElement.PickerStyle.CUSTOMLISTENER;

      return el;
   }

   /**
    * Custom picker
    */
   public HElement customPickerElement(String title, String attribute, int[] resources, View.OnClickListener clickListener)
   {
      // Three ids in the order layout, text, error; no title view id is set.
      HElement el = this.element(title, attribute, ElementType.CustomPicker);

      el.layout = resources[0];
      el.textID = resources[1];
      el.errorID = resources[2];
      el.textButtonClickListener = clickListener;

      return el;
   }

   /**
    * Date element
    */
   public HElement dateElement(String title, String attribute, String dateFormat, int[] resources)
   {
      // Date and time elements share the four-id order and differ only in type and in which format
      // string they store.
      HElement el = this.element(title, attribute, ElementType.Date);

      el.dateFormat = dateFormat;
      el.layout = resources[0];
      el.titleID = resources[1];
      el.textID = resources[2];
      el.errorID = resources[3];

      return el;
   }

   /**
    * Time element
    */
   public HElement timeElement(String title, String attribute, String timeFormat, int[] resources)
   {
      HElement el = this.element(title, attribute, ElementType.Time);

      el.timeFormat = timeFormat;
      el.layout = resources[0];
      el.titleID = resources[1];
      el.textID = resources[2];
      el.errorID = resources[3];

      return el;
   }

   /**
    * Label element
    */

   public HElement labelElement(String title, String attribute, int[] resources)
   {
      // Three ids: layout, title, text; no error view id is set.
      HElement el = this.element(title, attribute, ElementType.Label);

      el.layout = resources[0];
      el.titleID = resources[1];
      el.textID = resources[2];

      return el;
   }

   /**
    * Label element
    */
   public HElement labelElement(String title, String value, String attribute, int[] resources)
   {
      // Same as the three-id label, with an initial value filled in.
      HElement el = this.labelElement(title, attribute, resources);
      el.value = value;

      return el;
   }

   /**
    * Custom element
    */
   public HElement customElement(String attribute, int layoutResourcesID, FTFormListeners.FTCustomRowDisplayListener customDisplayListener)
   {
      // Takes one layout id rather than an array, and sets no title.
      HElement el = new HElement();

      el.type = ElementType.Custom;
      el.attribute = attribute;
      el.layout = layoutResourcesID;
      el.willDisplayRowListener = customDisplayListener;

      return el;
   }

   /**
    * Custom view picker element
    */
   public HElement customViewPickerElement(String attribute, int[] resources, FTFormListeners.FTCustomRowDisplayListener customDisplayListener, View.OnClickListener textButtonClickListener)
   {
      HElement el = new HElement();

      el.attribute = attribute;
      el.type = ElementType.CustomViewPicker;
      // Two ids: layout then error.
      el.layout = resources[0];
      el.errorID = resources[1];
      el.willDisplayRowListener = customDisplayListener;
      el.textButtonClickListener = textButtonClickListener;

      return el;
   }

   /**
    * Text with button element
    */
   public HElement textButtonElement(String title, String attribute, int[] resources, View.OnClickListener textButtonClickListener)
   {
      // Needs five ids: the four that element reads, then the text button id at index 4.
      HElement el = this.element(title, attribute, ElementType.TextButton, resources);

      el.textButtonClickListener = textButtonClickListener;
      el.textButtonID = resources[4];

      return el;
   }

   /**
    * Picker with button element
    */
   public HElement pickerButtonElement(String title, String attribute, int[] resources, FTFormListeners.FTFormObjectPickerListener pickerListener,
                                       View.OnClickListener textButtonClickListener)
   {
      // Like textButtonElement, reads the button id from index 4, so five ids are required;
      // pickerStyle is not set here.
      HElement el = this.element(title, attribute, ElementType.PickerButton, resources);
      el.objectPickerListener = pickerListener;
      el.textButtonClickListener = textButtonClickListener;

      el.textButtonID = resources[4];

      return el;
   }

   /**
    * Text with setting pattern
    */
   public HElement patternedTextElement(String title, String attribute, int[] resources, String pattern, String replacementPatternChar)
   {
      // pattern and replacementPatternChar are stored as given; nothing here checks them against
      // each other.
      HElement el = this.element(title, attribute, ElementType.PatternedText, resources);
      el.pattern = pattern;
      el.replacementPatternChar = replacementPatternChar;

      return el;
   }

   /**
    * Index list element
    */
   public HElement indexListElement(String title, String attribute, int[] resources, int[] indexListRowResourcesID, FTFormListeners.FTFormIndexedListListener indexListListener)
   {
      HElement el = this.element(title, attribute, ElementType.IndexedList);

      // Needs five ids, with the selection-list fragment at index 4; the row resource ids are kept
      // as a separate array.
      el.layout = resources[0];
      el.titleID = resources[1];
      el.textID = resources[2];
      el.errorID = resources[3];
      el.selectionListFragmentID = resources[4];
      el.indexListRowResourcesID = indexListRowResourcesID;
      el.indexedListListener = indexListListener;

      return el;
   }

   /**
    * Telephone element
    */
   public HElement telephoneElement(String title, String attribute, String[] subAttributes, int[] resources, FTFormListeners.FTFormObjectPickerListener pickerListener)
   {
      HElement el = new HElement();

      el.title = title;
      // Six ids: the four standard ones, then the two code view ids at indexes 4 and 5.
      el.layout = resources[0];
      el.titleID = resources[1];
      el.textID = resources[2];
      el.errorID = resources[3];
      el.codeOneID = resources[4];
      el.codeTwoID = resources[5];
      el.attributes = subAttributes;
      el.type = ElementType.Telephone;
      el.attribute = attribute;
      el.objectPickerListener = pickerListener;

      return el;
   }

   /**
    * Amount text with checkbox element
    */
   public HElement amountTextWithCheckBox(String title, String attribute, String[] subAttributes, int[] resources, FTFormListeners.FTCheckBoxListener checkBoxListener)
   {
      HElement el = new HElement();

      el.title = title;
      // Five ids in a different order from element: layout, title, checkbox, text, error.
      el.layout = resources[0];
      el.titleID = resources[1];
      el.checkBoxID = resources[2];
      el.textID = resources[3];
      el.errorID = resources[4];
      el.attributes = subAttributes;
      el.type = ElementType.AmountTextWithCheckBox;
      el.attribute = attribute;
      el.checkBoxListener = checkBoxListener;

      return el;
   }

   /**
    * Custom date element
    */
   public HElement customDateElement(String title, String attribute, String dateFormat, int[] resources)
   {
      // Same id order and fields as dateElement, with the CustomDate type.
      HElement el = this.element(title, attribute, ElementType.CustomDate);

      el.dateFormat = dateFormat;
      el.layout = resources[0];
      el.titleID = resources[1];
      el.textID = resources[2];
      el.errorID = resources[3];

      return el;
   }
}
