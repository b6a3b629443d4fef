/*
 * Binds an HRootElement's elements to list rows and keeps a ModelBase object in sync with what the
 * user enters. getView inflates one row per element, stores its views in a ViewHolder and wires
 * them to this mapper's listeners. mapValueToView then fills the views from the object's nested
 * attributes. Edits flow back on focus loss, IME back, check changes and picker or date selection,
 * all of which go through setValue. setValue writes the object, runs validateElement (which
 * updates formMapping.invalidElements and reloads the row), notifies the form model's value change
 * listener and re-evaluates the elements named in relatedKeys. focusedEditText is shared state: it
 * is set when a field gains focus and cleared when the field commits, so buttons and pickers can
 * commit pending text first.
 */
package ae.s4m.androidkit.forms;

import ae.s4m.androidkit.R;
import ae.s4m.androidkit.activity.FTThirdPartyKeyboardErrorActivity;
import ae.s4m.androidkit.base.ModelBase;
import ae.s4m.androidkit.custom.AlertDatePicker;
import ae.s4m.androidkit.custom.AlertObjectPicker;
import ae.s4m.androidkit.custom.AlertTimePicker;
import ae.s4m.androidkit.custom.HConfirmButton;
import ae.s4m.androidkit.custom.HEditTextBackEvent;
import ae.s4m.androidkit.custom.patternedtext.PatternedEditText;
import ae.s4m.androidkit.forms.FTFormListeners.FTDateSelectedValueListener;
import ae.s4m.androidkit.forms.FTFormListeners.FTIndexListItemInterface;
import ae.s4m.androidkit.forms.FTFormListeners.FTPickerSelectedValueListener;
import ae.s4m.androidkit.forms.element.HElement;
import ae.s4m.androidkit.forms.element.HElement.ElementType;
import ae.s4m.androidkit.forms.element.HRootElement;
import ae.s4m.androidkit.utils.FTError;
import ae.s4m.androidkit.utils.FTUtils;
import ae.s4m.androidkit.utils.TextDrawable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 Used for linking form data and list views. Contains Listeners for actions on associated Elements 
 */
public class FTFormMapper extends BaseAdapter implements HEditTextBackEvent.EditTextImeBackListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	
	/**
	 * Source of the rows: getCount and getItem read the element count and elements by index from
	 * it, and reloadRelatedAttributes and notifyForm walk every element in it.
	 */
	private HRootElement rootEl;
	
	/**
	 * Holds invalidElements, which validateElement, invalidateFieldWithElement and
	 * updateRelatedAttributes keep in sync, and resolves each relatedKeys entry to its element
	 * through getElement.
	 */
	private FTFormMapping formMapping;
	
	private LayoutInflater inflater;
	
	/**
	 * Receives reloadRow after every validation or visibility change, and supplies the optional
	 * value change listener that is called after each write.
	 */
	private FTFormModel formModel;
	
	/**
	 * The model that every row reads and writes through nested attribute paths, and that runs the
	 * validators.
	 */
	private ModelBase object;
	
	private Context context;
	
	/**
	 Used to hold the focused HEditTextBackEvent View
	 */
	private HEditTextBackEvent focusedEditText;
	/**
	 * Static, so ids from generateViewId are shared by all mappers and don't repeat until the
	 * counter rolls over; the first id handed out is 1.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
	/**
	 OnClickListener for continue buttons
	 */
	View.OnClickListener confirmButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// Commits the text of the focused field before the button's own handler runs, so the
			// handler sees the model with the latest typed value.
			mapValueOfFocusEditText();

			// For Button rows, getView tags the button with its HElement.
			HElement element = (HElement) v.getTag();
			
			element.viewClickListener.onClick(v);
			
		}	
	};
	
	/**
	 View tag of a telephone element, holding the element and the index of the attribute the view edits.
	 */
	class TelephoneElementCustomTag {
		
		public HElement element;
		
		/**
		 * Index into element.attributes. On telephone rows, getView uses 0 for the code field, 1
		 * for the picker button and 2 for the number field.
		 */
		public int attributeIndex;
		
		public TelephoneElementCustomTag(HElement element, int attributeIndex) {
			this.element = element;
			this.attributeIndex = attributeIndex;
		}
		
	}
	
	/**
	 View tag of an amount text with check box element, holding the element and the index of the attribute the view edits.
	 */
	class AmountTextWithCheckBoxElementCustomTag {
		
		public HElement element;
		
		/**
		 * On amount-with-check-box rows, getView uses 0 for the check box and 1 for the amount
		 * field.
		 */
		public int attributeIndex;
		
		public AmountTextWithCheckBoxElementCustomTag(HElement element, int attributeIndex) {
			this.element = element;
			this.attributeIndex = attributeIndex;
		}
		
	}
	
	OnClickListener pickerClickListener = new OnClickListener() {
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void onClick(final View v) {
			
			// The picker button of a telephone row carries a TelephoneElementCustomTag, while
			// Picker and PickerButton rows carry the HElement itself. The tag decides which
			// attribute is read and which setValue overload the selection goes through.
			final boolean triggeredByTelephoneButton = v.getTag() instanceof TelephoneElementCustomTag;
			
			// Hiding the keyboard and clearing focus first fires onFocusChange with hasFocus
			// false, which commits the field's text to the model before the picker reads it.
			dismissKeyBoard();
			
			if (focusedEditText != null) {
				focusedEditText.clearFocus();
			}
			
			Object tag = v.getTag();
			
			final HElement element = triggeredByTelephoneButton ? ((TelephoneElementCustomTag) tag).element : (HElement) tag;
			// Plain pickers get -1 here; it is only read when triggeredByTelephoneButton is true.
			final int index = triggeredByTelephoneButton ?  ((TelephoneElementCustomTag) v.getTag()).attributeIndex : -1;
			
			String attribute;
			
			if (triggeredByTelephoneButton) {
				
				attribute = ((TelephoneElementCustomTag) v.getTag()).element.attributes[((TelephoneElementCustomTag) v.getTag()).attributeIndex];
				
			} else {
				attribute = element.attribute;
			}
			
			// The current value is passed to selectValues, together with the last selected index
			// and the object, so the listener can build the option list.
			Object value = object.getNestedFieldValue(attribute);

			FTPickerSelectedValueListener pickerListener = new FTPickerSelectedValueListener() {
				
				public void onValueSelected(int selectedIndex, Object selectedValue) {
					
					// The listener converts the picked option into the value that is stored.
					// selectedPickerIndex is kept so the next selectValues call and the dialog
					// receive it.
					Object value = element.objectPickerListener.valueSelected(selectedValue, object, selectedIndex);
					element.selectedPickerIndex = selectedIndex;
					
					if (triggeredByTelephoneButton) {
						setValue(value, element, index);
					} else {
						setValue(value, element);
					}
					
				}
			};
			
			 // The view must be a Button, since the picker is built with it cast to Button.
			 AlertObjectPicker pickerAlertDialog = new AlertObjectPicker((Button) v, element.objectPickerListener.selectValues(value, element.selectedPickerIndex, object), element.selectedPickerIndex, element.title, 
					element.objectPickerListener, pickerListener, element.emptyStateMsg);
			
			// ALERTDIALOG shows a dialog. SEARCHLIST shows a searchable list and any other style a
			// plain list; both of these open in the fragment container given by
			// selectionListFragmentID.
			if(element.pickerStyle == HElement.PickerStyle.ALERTDIALOG){
				pickerAlertDialog.show(context);
			} else if(element.pickerStyle == HElement.PickerStyle.SEARCHLIST) {
				pickerAlertDialog.fragmentContainer = element.selectionListFragmentID;
				pickerAlertDialog.showSearchSelectionList(context);
			} else {
				pickerAlertDialog.fragmentContainer = element.selectionListFragmentID;
				pickerAlertDialog.showSelectionList(context);
			}
		}
	};
	
	OnClickListener indexedElementClickListener = new OnClickListener() {
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void onClick(final View v) {
			
			dismissKeyBoard();
			
			// IndexedList rows tag their picker button with the HElement.
			final HElement element = (HElement) v.getTag();
			
			Object values = object.getNestedFieldValue(element.attribute);

			FTPickerSelectedValueListener pickerListener = new FTPickerSelectedValueListener() {
				
				public void onValueSelected(int selectedIndex, Object selectedValue) {
					
					// Unlike the object picker, no selected index is passed to
					// indexedListListener.valueSelected. The index is still stored on the element.
					Object value = element.indexedListListener.valueSelected(selectedValue, object);
					element.selectedPickerIndex = selectedIndex;
					
					setValue(value, element);
				}
			};
			
			// The options come from indexedListListener.selectValues applied to the attribute's
			// current value. fragmentContainer and indexListResources are assigned before
			// showIndexedList is called.
			AlertObjectPicker alertDialog = new AlertObjectPicker((Button) v, element.indexedListListener.selectValues(values, object), element.title, pickerListener);
			alertDialog.fragmentContainer = element.selectionListFragmentID;
			alertDialog.indexListResources = element.indexListRowResourcesID;
			
			alertDialog.showIndexedList(context);
		}
	};
	
	OnClickListener dateClickListener = new OnClickListener() {
		
		@SuppressWarnings("unused")
		public void onClick(final View v) {
			
			final HElement element = (HElement) v.getTag();
			
			// Clearing focus commits any text being edited, through onFocusChange, before the date
			// dialog opens.
			if (focusedEditText != null) {
				focusedEditText.clearFocus();
			}
			
			FTDateSelectedValueListener dateListener = new FTDateSelectedValueListener() {
				
				public void onValueSet(Date date) {
					// Keeps the picked date so the next dialog opens on it. setValue stores it
					// with its dateFormat string form.
					element.selectedPickerDate = date;
					setValue(date, element);
				}
			};
			
			// The previous date and the minimumDate and maximumDate bounds of the element are
			// passed to the picker.
			AlertDatePicker datePicker = new AlertDatePicker(element.selectedPickerDate, element.minimumDate, element.maximumDate, element.dateFormat, dateListener);
			datePicker.hideDayDatePicker = element.isHideDayDatePicker();
			datePicker.showWeekNumbers = element.isShowWeekNumbers();
			datePicker.show(v, context, false);
		}
	};
	
	/**
	 * Works the same as dateClickListener, except that show receives true as its last argument
	 * instead of false.
	 */
	OnClickListener customDateClickListener = new OnClickListener() {
		
		public void onClick(final View v) {
			
			final HElement element = (HElement) v.getTag();
			
			if (focusedEditText != null) {
				focusedEditText.clearFocus();
			}

			FTDateSelectedValueListener dateListener = new FTDateSelectedValueListener() {
				
				public void onValueSet(Date date) {
					element.selectedPickerDate = date;
					setValue(date, element);
				}
			};
			
			AlertDatePicker datePicker = new AlertDatePicker(element.selectedPickerDate, element.minimumDate, element.maximumDate, element.dateFormat, dateListener);
			datePicker.hideDayDatePicker = element.isHideDayDatePicker();
			datePicker.showWeekNumbers = element.isShowWeekNumbers();
			datePicker.show(v, context, true);
		}
	};
	
	OnClickListener timePickerClickListener = new OnClickListener() {
		
		@SuppressWarnings("unused")
		public void onClick(final View v) {
			
			final HElement element = (HElement) v.getTag();
			
			FTDateSelectedValueListener dateListener = new FTDateSelectedValueListener() {
				
				public void onValueSet(Date date) {
					// Because the element type is Time, setValue stores the date together with its
					// timeFormat string form.
					element.selectedPickerDate = date;
					setValue(date, element);
				}
			};
			
			// Whether the picker uses a 24-hour clock comes from the element. The clicked view
			// must be a Button.
			new AlertTimePicker(element.selectedPickerDate, element.timeFormat, element.is24HourView(), dateListener).show((Button) v, context);
		}
	};
	
	
	/**
	 Holds the views of a form row.
	 */
	class ViewHolder {

		/**
		 * getView fills only the fields that belong to the row's type and leaves the rest null, so
		 * updateViews null-checks each field before touching it.
		 */
		public Button pickerButton;
		
		public CompoundButton checkBox;
		
		public HEditTextBackEvent editText;
		
		public HEditTextBackEvent codeOneEditText;
		
		public PatternedEditText patternedText;
		
		public TextView titleView;
		
		public TextView labelView;
		
		public TextView errorView;
		
		public TextView astrickView;
		
		public View customView;
		
		public ImageButton textButton;
		
		public HConfirmButton continueButton;
		
		public ImageView bitmapImageView;

	}
	

	/**
	 Writes the value to the element's attribute on the object, validates the element and notifies the listeners.
	 */
	public void setValue(Object value, HElement element) {
		
		// The third argument is the string form of the value: Date and CustomDate values are
		// formatted with dateFormat, Time values with timeFormat, and every other value through
		// toString. The value must therefore be a Date for the first two branches and non-null for
		// the last.
		if(element.type == ElementType.Date || element.type == ElementType.CustomDate) {
			object.setNestedFieldValue(element.attribute, value, FTUtils.getDate((Date) value, element.dateFormat));
		}
		else if(element.type == ElementType.Time){
			object.setNestedFieldValue(element.attribute, value, FTUtils.getDate((Date) value, element.timeFormat));
		}
		else {
			object.setNestedFieldValue(element.attribute, value, value.toString());
		}
		
		// Order matters: validation runs first and reloads the row with the new error, then the
		// listener is notified, and last the related elements are re-evaluated against the model
		// that already holds the new value.
		validateElement(element);
		
		if (formModel.getValueChangeListener() != null) {
			formModel.getValueChangeListener().valueDidChange(value, element.attribute, object);
		}
		
		updateRelatedAttributes(element);
	} 
	
	/**
	 Writes the value to the element's attribute at a specific attribute index, validates the element and notifies the listeners.
	 */
	public void setValue(Object value, HElement element, int attributeIndex) {
		
		// Only the indexed attribute is written. For example, index 2 of a telephone row writes
		// the number field's text.
		object.setNestedFieldValue(element.attributes[attributeIndex], value, value.toString());

		// validateElement checks every attribute of the element, not only the one just written.
		validateElement(element);
		
		if (formModel.getValueChangeListener() != null) {
			formModel.getValueChangeListener().valueDidChange(value, element.attribute, object);
		}
		
		updateRelatedAttributes(element);
	} 
	
	/**
	 Checks validation for specific Element object. Only validates the Element if it is set to be validated.
	 */
	public void validateElement(HElement element) {
		
		// Don't validate if not set to
		if (!element.isValidate()) {
			return;
		}
		
		FTError error = null;
		
		// Multi-attribute types check their attributes in order and stop at the first error, so
		// element.error holds the first failure. For example, a telephone row with both a bad code
		// (index 0) and a bad number (index 2) reports the code's error.
		if (element.type == ElementType.Telephone) {
			
			for (int i = 0; i < element.attributes.length; i++) {
				error = object.invokeValidator(element.attributes[i]);
		         
		         if (error != null) {
		             break;
		         }
			}
			
		} else if (element.type == ElementType.AmountTextWithCheckBox) {
			
			for (int i = 0; i < element.attributes.length; i++) {
				error = object.invokeValidator(element.attributes[i]);
		         
		         if (error != null) {
		             break;
		         }
			}
			
		} else {
		
			// Every other type hands the whole element to the object's validator.
			error = object.invokeValidator(element);
		
		}
			
		element.error = error;
		
		// The contains checks keep at most one entry per element in invalidElements.
		if (error != null) {
     		if (!formMapping.invalidElements.contains(element)) {
     			formMapping.invalidElements.add(element);
     		}
     	} else {	
     		if (formMapping.invalidElements.contains(element)) {
     			formMapping.invalidElements.remove(element);
     		}
     	}
		
		// Reloading redraws the row, so getView shows or hides the error text to match the new
		// error.
		formModel.reloadRow(element);
	}
	
	/**
	 Syncs the invalid state of the Element with its current error and reloads its row.
	 */
	public void invalidateFieldWithElement(HElement element) {
		
		// Uses element.error as it already is and runs no validator. Removing and then re-adding
		// the element keeps a single entry.
		if (formMapping.invalidElements.contains(element)) {
			formMapping.invalidElements.remove(element);
		}
		if (element.error != null) {
			formMapping.invalidElements.add(element);
		}

		formModel.reloadRow(element);
	}
	
	/**
	 Updates the related attributes of all elements.
	 */
	public void reloadRelatedAttributes() {
		for (int i = 0; i < rootEl.getElCount(); ++i) {
			HElement el = rootEl.getElForIndex(i);
			
			updateRelatedAttributes(el);
		}
	}
	
	/**
	 Updates the related attributes of all elements and passes each element's current value to the value change listener.
	 */
	public void notifyForm() {
		
		for (int i = 0; i < rootEl.getElCount(); ++i) {
			HElement el = rootEl.getElForIndex(i);
			
			// An element without an attribute is read and reported under an empty path.
			Object value = object.getNestedFieldValue(el.attribute != null ? el.attribute : "");
			
			// For each element, related rows are updated before the listener receives that
			// element's value.
			updateRelatedAttributes(el);
			
			if (formModel.getValueChangeListener() != null) {
				formModel.getValueChangeListener().valueDidChange(value, el.attribute != null ? el.attribute : "", object);
			}
		}
		
	}
	
	/**
	 Updates visibility and validation state of the elements linked through the relatedKeys of the Element.
	 */
	private void updateRelatedAttributes(HElement element) {
		
		// Elements without related keys change nothing.
		if (element.relatedKeys == null || element.relatedKeys.length == 0) {
			return;
		}
		
		for (String key : element.relatedKeys) {
			
			// Each key must resolve to an element that has a shouldMapAttributeListener, since
			// both are used without a null check.
			HElement linkedElement = formMapping.getElement(key);
			
			// The listener decides from the current model whether the linked row is shown.
			boolean shouldMapAttribute = linkedElement.shouldMapAttributeListener.shouldMapAttribute(object);
			
			// getView later applies this flag, using GONE for hidden rows.
			linkedElement.setVisible(shouldMapAttribute);
			
			formModel.reloadRow(linkedElement);
			
			// A shown element that is set to validate is added to invalidElements whether or not
			// it has an error yet. It leaves the list only when validateElement or
			// invalidateFieldWithElement finds no error. A hidden element is removed regardless of
			// its error.
			if(shouldMapAttribute){
				if (linkedElement.isValidate() && !formMapping.invalidElements.contains(linkedElement)) {
					formMapping.invalidElements.add(linkedElement);
				}
			} else {
				if (formMapping.invalidElements.contains(linkedElement)) {
					formMapping.invalidElements.remove(linkedElement);
				}
			}
		}
	}
	
	/**
	 Associates Element object with its appropriate View object.
	 */
	private void mapValueToView(HElement el, ViewHolder holder) {
		
		if (el.type == ElementType.Title) {
			// HTML rendering takes priority, then spannableTitle, then the plain title.
			holder.titleView.setText(el.isHtmlText() ? Html.fromHtml(el.title) : (el.spannableTitle != null ? el.spannableTitle : el.title));
			
			if (el.spannableTitle != null) {
				// LinkMovementMethod lets clickable spans in spannableTitle respond to taps.
				holder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
		} else if (el.type == ElementType.Label && el.value != null) {
			// A Label with a fixed value shows that value. A Label without one falls to the
			// generic branch below and shows its attribute.
			holder.labelView.setText(el.value);
			
		} else if ((el.type == ElementType.Custom || el.type == ElementType.CustomViewPicker) && el.willDisplayRowListener != null) {
			// Custom rows are redrawn by their own listener on every bind.
			el.willDisplayRowListener.displayRow(holder.customView, object);
		} else if(el.type == ElementType.Telephone){
				
				// Telephone attributes are read in a fixed order: code, picker value, number.
				Object code = object.getNestedFieldValue(el.attributes[0]);
				Object value = object.getNestedFieldValue(el.attributes[1]);
				Object telephone = object.getNestedFieldValue(el.attributes[2]);
				
				if (code != null) {
					holder.codeOneEditText.setText(code.toString());
				}

				if (value != null) {
					// The picker shows the listener's label for the stored value, or the
					// placeholder when there is none.
					holder.pickerButton.setText(el.objectPickerListener.selectLabelValue(value));
				} else {
					holder.pickerButton.setText(el.pickerPlaceHolder);
				}

				if (telephone != null) {
					holder.editText.setText(telephone.toString());
				}
			
		} else if (el.type == ElementType.AmountTextWithCheckBox) {
			
			Object checkBox = object.getNestedFieldValue(el.attributes[0]);
			
			Object value = object.getNestedFieldValue(el.attributes[1]);
			
			// The check box state comes from attributes[0]. setChecked fires onCheckedChanged,
			// which returns at once because the state matches the model.
			holder.checkBox.setChecked((Boolean) checkBox);
			
			if (value != null) {
				// The amount is shown with the element's precision.
				holder.editText.setText(FTUtils.formatAmount(value.toString(), "", el.precision));
			}
			
		} else if(el.type == ElementType.Button){
			
			holder.continueButton.setText(el.title != null ? el.title : "");
			
		} else {
				
				// Generic branch for single-attribute types; which view is set depends on the
				// type.
				Object value = object.getNestedFieldValue(el.attribute);
				
				// An empty Picker with a placeholder shows the placeholder and stops.
				if (value == null && el.type == ElementType.Picker && el.pickerPlaceHolder != null) {
					holder.pickerButton.setText(el.pickerPlaceHolder);
					return;
				}
				
				// Any other empty value leaves the views as they are.
				if (value == null) {
					return;
				}
				
		
				if (el.type == ElementType.Text || el.type == ElementType.Integer || el.type == ElementType.DrawableText || el.type == ElementType.TextButton) {
					holder.editText.setText(value.toString());
				}
				
				if (el.type == ElementType.AmountText) {
					
					holder.editText.setText(FTUtils.formatAmount(value.toString(), "", el.precision));				
					
				}
				
				if (el.type == ElementType.Picker || el.type == ElementType.PickerButton) {
					holder.pickerButton.setText(el.objectPickerListener.selectLabelValue(value));
				}
				
				if (el.type == ElementType.IndexedList) {
					// IndexedList values must implement FTIndexListItemInterface; the button shows
					// getItemForIndex.
					holder.pickerButton.setText(((FTIndexListItemInterface) value).getItemForIndex());
				}
				
				if (el.type == ElementType.Label) {
					holder.labelView.setText(value.toString());
				}
				
				if (el.type == ElementType.Boolean) {
					// Setting the stored state fires onCheckedChanged, which sees no change and
					// does nothing.
					holder.checkBox.setChecked((Boolean) value);
					holder.titleView.setText(el.isHtmlText() ? Html.fromHtml(el.title) : el.title);
				}
				
				// A String value is shown as stored. A Date value is formatted with timeFormat for a
				// time row and with dateFormat for the two date types.
				if (el.type == ElementType.Date || el.type == ElementType.Time || el.type == ElementType.CustomDate) {
					// For example, a Time row holding a Date shows it through timeFormat, while a
					// Date row holding a String shows that String unchanged.
					holder.pickerButton.setText(value instanceof String ? value.toString() : FTUtils.getDate((Date) value, el.type == ElementType.Time ? el.timeFormat : el.dateFormat));
				}
				
				if (el.type == ElementType.PatternedText) {
					holder.patternedText.setText(value.toString());
					
				}
				
				if (el.type == ElementType.CustomPicker) {
					holder.pickerButton.setText(el.title != null ? el.title : "");
					
				}
				
				if (el.type == ElementType.TextButton) {
					// TextButton rows are already set from toString above. This later call decides
					// what they show: the formatted amount when isFormattedAmount is true.
					holder.editText.setText(el.isFormattedAmount() ? FTUtils.formatAmount(value.toString()) : value.toString());

				}
		}
			
	}
	
	/**
	 Updates the state of the views of the current element.
	 */
	private void updateViews(HElement el, ViewHolder holder) {
		
		// Runs on every bind, so enabled state, input type and copy-paste follow the element's
		// current settings even on recycled views.
		if (holder.editText != null) {
			holder.editText.setEnabled(el.isEnabled());
			// A textInputType of -1 keeps the layout's input type and typeface.
			if (el.textInputType != -1) {
				holder.editText.setInputType(el.textInputType);
				holder.editText.setTypeface(el.typeFace, Typeface.NORMAL);
			}
			
			holder.editText.enableCopyPaste = el.isCopyPasteEnabled();
		}
		
		if (holder.patternedText != null)
			holder.patternedText.setPattern(el.pattern);
		
		if (holder.pickerButton != null) {
			holder.pickerButton.setEnabled(el.isEnabled());
		}
		
		if (holder.continueButton != null) {
			// INVISIBLE keeps the button's space in the layout when it is hidden.
			holder.continueButton.setVisibility(el.isVisible() ? View.VISIBLE : View.INVISIBLE);
			holder.continueButton.setEnabled(el.isEnabled());
		}
		
		if (holder.bitmapImageView != null) {
			
			// The image view is made visible with the element's bitmap whenever the row has one.
			holder.bitmapImageView.setImageBitmap(el.bitmapImage);
			holder.bitmapImageView.setVisibility(View.VISIBLE);
			
		}

		if (holder.checkBox != null && el.type == ElementType.AmountTextWithCheckBox) {
			holder.checkBox.setEnabled(el.isCheckBoxEnabled());
		}
		
		if (holder.astrickView != null) {
			
			// The asterisk is INVISIBLE rather than GONE, so the row keeps its layout.
			holder.astrickView.setVisibility(el.isShowAstrick() ? View.VISIBLE : View.INVISIBLE);
			
		}
		
		// setFilters replaces the field's filters with a single LengthFilter. AmountText rows fail
		// the last test and get no filter here.
		if ((el.type == ElementType.Text || el.type == ElementType.Integer || el.type == ElementType.DrawableText || el.type == ElementType.TextButton || el.type == ElementType.AmountText || el.type == ElementType.Telephone) && el.maxLength != -1 && el.type != ElementType.AmountText) {
			holder.editText.setFilters(new InputFilter[]{new LengthFilter(el.maxLength)});
		} 
		
	}
	
	public FTFormMapper(Context context, HRootElement rootEl, FTFormMapping formMapping, FTFormModel formModel, ModelBase object) {
		this.context = context;
		this.rootEl = rootEl;
		this.formMapping = formMapping;
		this.formModel = formModel;
		this.object = object;
		
		// One inflater is created from the context and reused for all rows.
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return rootEl.getElCount();
	}

	public Object getItem(int position) {
		return rootEl.getElForIndex(position);
	}

	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}
	
	/**
	 Creates and formats ViewHolder to build Views for specific Element.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		
		// Position -1 gets no view.
		if (position == -1) {
			
			return null;
			
		}

		HElement el = (HElement) this.getItem(position);
		
		ViewHolder holder;

		// Only a newly inflated view is wired to listeners. A recycled view reuses the holder
		// stored in its tag.
		if (view == null) {
			holder = new ViewHolder();
			
			// attachToRoot is false, so the list adds the row itself.
			view = inflater.inflate(el.layout, parent, false);
			
			// A background color of -1 leaves the layout's background.
			if (el.layoutBackgroundColor != -1) {
				view.setBackgroundColor(el.layoutBackgroundColor);
			}
		
		/* Store views in view holder to later edit their parameters */
		if (el.type == ElementType.Text || el.type == ElementType.Integer || el.type == ElementType.DrawableText || el.type == ElementType.TextButton || el.type == ElementType.AmountText || el.type == ElementType.Telephone || el.type == ElementType.AmountTextWithCheckBox) {
			holder.titleView = view.findViewById(el.titleID);
			holder.editText = view.findViewById(el.textID);
			holder.errorView = view.findViewById(el.errorID);
			
			// Each field gets a freshly generated id, so rows inflated from the same layout don't
			// share an id.
			holder.editText.setId(generateViewId());
			holder.editText.enableCopyPaste = el.isCopyPasteEnabled();
			// This mapper is the back and focus listener, so leaving the field commits its text
			// through onImeBack or onFocusChange.
			holder.editText.setOnEditTextImeBackListener(this);
			holder.editText.setOnFocusChangeListener(this);
			holder.editText.setLongClickable(holder.editText.enableCopyPaste);
			
			// disableScroll takes precedence: such a field gets this mapper's onTouch and not the
			// third-party keyboard check, even when disableThirdPartyKeyboard is set.
			if (el.isDisableScroll()) {
			    holder.editText.setOnTouchListener(this);
            } else if (el.disableThirdPartyKeyboard) {
                holder.editText.setOnTouchListener(onTouchListener);
            }
			
			holder.titleView.setVisibility(el.isTitleGone() ? View.GONE : View.VISIBLE);
			
			// The tag tells the listeners which attribute the field edits: index 2 for the
			// telephone number, index 1 for the amount next to a check box, or the element itself.
			if (el.type == ElementType.Telephone) {
				holder.editText.setTag(new TelephoneElementCustomTag(el, 2));
			} else if (el.type == ElementType.AmountTextWithCheckBox) {
				holder.editText.setTag(new AmountTextWithCheckBoxElementCustomTag(el, 1));
			} else {
				holder.editText.setTag(el);
			}
			
			if (el.hint != null) {
				holder.editText.setHint(el.hint);
			}
			
			// Amount fields with a maxLength get FTAmountCustomListeners as both key and text
			// listener. editTextWatcher is only added when that is not the case.
			if ((el.type == ElementType.AmountText || el.type == ElementType.AmountTextWithCheckBox) && el.maxLength != -1) {
				FTAmountCustomListeners listener = new FTAmountCustomListeners();
				listener.element = el;
				listener.amountEditTextView = holder.editText;
				holder.editText.setOnKeyListener(listener);
				holder.editText.addTextChangedListener(listener);
				
			} else if (el.editTextWatcher != null) {
				holder.editText.addTextChangedListener(el.editTextWatcher);
			}
			

			// A color of -10 leaves the layout's color.
			if (el.textColor != -10) {
				holder.titleView.setTextColor(el.textColor);
			}
			
			if (el.valueTextColor != -10) {
				holder.editText.setTextColor(el.valueTextColor);
			}
			
			if (el.hardcodedText != null) {
				// The hardcoded text is set once, at inflation, and a CustomTextWatcher is
				// attached along with it.
				holder.editText.setText(el.hardcodedText);
				holder.editText.addTextChangedListener(new CustomTextWatcher(holder.editText, el));
				if (el.textGravity != -1) {
					holder.editText.setGravity(el.textGravity);
				}
			}
		} 
		if (el.type == ElementType.Button) {
			holder.continueButton = view.findViewById(el.textID);
			holder.continueButton.setEnabled(el.isEnabled());
			holder.continueButton.setText(el.title);
			holder.continueButton.setTag(el);
			holder.continueButton.setOnClickListener(confirmButtonClickListener);
			
		} if (el.type == ElementType.Picker || el.type == ElementType.PickerButton || el.type == ElementType.Date || el.type == ElementType.Time || el.type == ElementType.IndexedList || el.type == ElementType.CustomDate) {
			// Picker-like rows share a title, a button and an error view; the click listener
			// attached depends on the type.
			holder.titleView = view.findViewById(el.titleID);
			holder.pickerButton = view.findViewById(el.textID);
			holder.errorView = view.findViewById(el.errorID);
			
			holder.pickerButton.setTag(el);
			
			if (el.type == ElementType.Date) {
				holder.pickerButton.setOnClickListener(dateClickListener);
				
			} else if (el.type == ElementType.CustomDate) {
				
				holder.pickerButton.setOnClickListener(customDateClickListener);
				
			} else if (el.type == ElementType.Picker || el.type == ElementType.PickerButton) {
				// CUSTOMLISTENER replaces the built-in picker with the element's own
				// textButtonClickListener.
				if(el.pickerStyle == HElement.PickerStyle.CUSTOMLISTENER)
					holder.pickerButton.setOnClickListener(el.textButtonClickListener);
				else
					holder.pickerButton.setOnClickListener(pickerClickListener);
			} else if (el.type == ElementType.Time) {
				holder.pickerButton.setOnClickListener(timePickerClickListener);
				
			} else if (el.type == ElementType.IndexedList) {
				holder.pickerButton.setOnClickListener(indexedElementClickListener);
			}
			
			holder.titleView.setVisibility(el.isTitleGone() ? View.GONE : View.VISIBLE);
			
			if (el.value != null) {
				// el.value gives the initial text; mapValueToView overwrites it when the model has
				// a value.
				holder.pickerButton.setText(el.value);
			}
			
			if (el.textColor != -10) {
				holder.titleView.setTextColor(el.textColor);
			}
			
			if (el.valueTextColor != -10) {
				holder.pickerButton.setTextColor(el.valueTextColor);
			}
		}
		if (el.type == ElementType.CustomPicker) {
			// CustomPicker rows have no title view; clicks go to the element's
			// textButtonClickListener.
			holder.pickerButton = view.findViewById(el.textID);
			holder.errorView = view.findViewById(el.errorID);
			
			holder.pickerButton.setTag(el);
			holder.pickerButton.setOnClickListener(el.textButtonClickListener);
		}
		
		if (el.type == ElementType.Label) {
			holder.titleView = view.findViewById(el.titleID);
			holder.labelView = view.findViewById(el.textID);
			holder.labelView.setId(generateViewId());

			// For Label rows the colors are applied the other way round from other rows: textColor
			// goes to labelView and valueTextColor to titleView.
			if (el.textColor != -10) {
				holder.labelView.setTextColor(el.textColor);
			}
			
			if (el.valueTextColor != -10) {
				holder.titleView.setTextColor(el.valueTextColor);
			}
			
			if (el.value != null) {
				holder.labelView.setText(el.value);
			}
			
			if (el.viewClickListener != null) {
				holder.labelView.setOnClickListener(el.viewClickListener);
			}
		}
		
		if (el.type == ElementType.Custom || el.type == ElementType.CustomViewPicker) {
			// Custom rows without a willDisplayRowListener stay exactly as inflated.
			if (el.willDisplayRowListener != null) {
				holder.customView = view;
				
				el.willDisplayRowListener.displayRow(holder.customView, object);
				
				if (el.type == ElementType.CustomViewPicker) {
					// Only CustomViewPicker rows look up an error view and take a click listener
					// for the whole row.
					holder.errorView = view.findViewById(el.errorID);
					if (el.textButtonClickListener != null) {
						holder.customView.setOnClickListener(el.textButtonClickListener);
					}
				}
			}
		}
		
		if (el.type == ElementType.Title) {
			holder.titleView = view.findViewById(el.titleID);
			if (el.textGravity != -1) {
				holder.titleView.setGravity(el.textGravity);
			}
			if (el.textColor != -10) {
				holder.titleView.setTextColor(el.textColor);
			}
			if (el.viewClickListener != null) {
				holder.titleView.setOnClickListener(el.viewClickListener);
			}
		}
		
		if (el.type == ElementType.Boolean) {
			
			holder.titleView = view.findViewById(el.titleID);
			holder.checkBox = view.findViewById(el.textID);
			holder.errorView = view.findViewById(el.errorID);
			
			holder.checkBox.setId(generateViewId());
			// This mapper handles check changes and writes them through setValue.
			holder.checkBox.setOnCheckedChangeListener(this);
			holder.checkBox.setTag(el);
			
			if (el.drawable != -1) {
				holder.checkBox.setButtonDrawable(el.drawable);
			}
			
			if (el.viewClickListener != null) {
				holder.titleView.setOnClickListener(el.viewClickListener);
			}
			
			if (el.textColor != -10) {
				holder.titleView.setTextColor(el.textColor);
			}
			
			if (el.valueTextColor != -10) {
				holder.checkBox.setTextColor(el.valueTextColor);
			}
			
			if (el.getUnderlineText()) {
				// setPaintFlags sets the flags to UNDERLINE_TEXT_FLAG alone, replacing the earlier
				// ones.
				holder.titleView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
		}

		if (el.type == ElementType.AmountTextWithCheckBox) {
			
			// These rows also went through the text-field branch above, so title, edit text and
			// error view already exist; this adds the check box with index 0.
			holder.errorView = view.findViewById(el.errorID);
			holder.checkBox = view.findViewById(el.checkBoxID);
			
			holder.checkBox.setText(el.title);
			
			holder.checkBox.setId(generateViewId());
			holder.checkBox.setEnabled(el.isCheckBoxEnabled());
			holder.checkBox.setOnCheckedChangeListener(this);
			holder.checkBox.setTag(new AmountTextWithCheckBoxElementCustomTag(el, 0));
			
			if (el.drawable != -1) {
				holder.checkBox.setButtonDrawable(el.drawable);
			}
			
			if (el.viewClickListener != null) {
				holder.titleView.setOnClickListener(el.viewClickListener);
			}
		}
		
		if (el.type == ElementType.TextButton || el.type == ElementType.PickerButton) {
			// The button's tag is the row's edit text. PickerButton rows have no edit text, so
			// their tag is null.
			holder.textButton = view.findViewById(el.textButtonID);
			holder.textButton.setTag(holder.editText);
			holder.textButton.setOnClickListener(el.textButtonClickListener);
		}
		
		if (el.type == ElementType.PatternedText) {
			holder.titleView = view.findViewById(el.titleID);
			holder.errorView = view.findViewById(el.errorID);

			holder.patternedText = view.findViewById(el.textID);
			
			// The special character and the pattern are set at inflation; updateViews sets the
			// pattern again on every bind.
			holder.patternedText.setSpecialChar(el.replacementPatternChar);
			holder.patternedText.setPattern(el.pattern);
			holder.patternedText.setTag(el);
			holder.patternedText.setId(generateViewId());
			holder.patternedText.setOnEditTextImeBackListener(this);
			holder.patternedText.setOnFocusChangeListener(this);
			
			if (el.disableThirdPartyKeyboard) {
				// The third-party keyboard check is only attached when the element asks for it.
				holder.patternedText.setOnTouchListener(onTouchListener);
			}
			
			if (el.textColor != -10) {
				holder.titleView.setTextColor(el.textColor);
			}
			
			if (el.valueTextColor != -10) {
				holder.patternedText.setTextColor(el.valueTextColor);
			}
			
			if(el.hint != null)
				holder.patternedText.setHint(el.hint);
		}
		
		if (el.type == ElementType.Telephone) {
			// Telephone rows also passed the text-field branch, so editText is the number field
			// (index 2). Here the code field (index 0) and the picker button (index 1) are added.
			holder.codeOneEditText = view.findViewById(el.codeOneID);
			holder.pickerButton = view.findViewById(el.codeTwoID);
			holder.errorView = view.findViewById(el.errorID);
			
			holder.codeOneEditText.setOnFocusChangeListener(this);
			holder.codeOneEditText.setOnEditTextImeBackListener(this);
			
			holder.pickerButton.setTag(new TelephoneElementCustomTag(el, 1));
			holder.codeOneEditText.setTag(new TelephoneElementCustomTag(el, 0));
			
			if (el.disableThirdPartyKeyboard) {
                holder.codeOneEditText.setOnTouchListener(onTouchListener);
            }
			
			// With a TelephoneElementCustomTag on the button, pickerClickListener writes the
			// choice through the indexed setValue.
			holder.pickerButton.setOnClickListener(pickerClickListener);
		}

		// When the layout has an asterisk, it starts visible; updateViews then applies
		// isShowAstrick.
		if (el.astrickID != -1) {
			holder.astrickView = view.findViewById(el.astrickID);
			holder.astrickView.setVisibility(View.VISIBLE);
		}
		
		if (el.imageViewID != -1) {
			holder.bitmapImageView = view.findViewById(el.imageViewID);
		}
		
		// The holder is stored on the view so later binds skip the lookups.
		view.setTag(holder);
		} else {
				holder = (ViewHolder) view.getTag();

				// Runs on every reuse of an amount row, before the new text is set below.
				if (el.type == ElementType.AmountText || el.type == ElementType.AmountTextWithCheckBox) {
					/* removes the listeners previously associated with the edit text view */
					FTAmountCustomListeners.removeFilterFromAmountTextField(holder.editText);
				}
		}
		
		if (el.type == ElementType.Text || el.type == ElementType.Integer || el.type == ElementType.Picker || el.type == ElementType.Date || el.type == ElementType.Label || el.type == ElementType.Title || el.type == ElementType.DrawableText || el.type == ElementType.Boolean || el.type == ElementType.AmountText || el.type == ElementType.TextButton || el.type == ElementType.PatternedText || el.type == ElementType.Time || el.type == ElementType.IndexedList || el.type == ElementType.Telephone || el.type == ElementType.PickerButton || el.type == ElementType.CustomDate) {
			// Every type listed here must have a titleView in its holder.
			holder.titleView.setText(el.isHtmlText() ? Html.fromHtml(el.title) : (el.spannableTitle != null ? el.spannableTitle : el.title));
		}
		
		/* Error message */
		if (el.type == ElementType.Text || el.type == ElementType.Integer || el.type == ElementType.Picker || el.type == ElementType.Date || el.type == ElementType.Boolean || el.type == ElementType.DrawableText || el.type == ElementType.AmountText || el.type == ElementType.TextButton || el.type == ElementType.PatternedText || el.type == ElementType.Time || el.type == ElementType.IndexedList || el.type == ElementType.CustomPicker || el.type == ElementType.CustomViewPicker || el.type == ElementType.PickerButton || el.type == ElementType.Telephone || el.type == ElementType.AmountTextWithCheckBox || el.type == ElementType.CustomDate) {
			
			// The error text comes from the FTError's code, resolved with the context. Every type
			// listed needs an errorView.
			if (el.error != null) {
				holder.errorView.setVisibility(View.VISIBLE);
				holder.errorView.setText(el.error.errorFromCode(context));
			} else {
				holder.errorView.setVisibility(View.GONE);
			}
		}
		
		if ((el.type == ElementType.DrawableText || el.type == ElementType.AmountText || el.type == ElementType.Integer || el.type == ElementType.AmountTextWithCheckBox) && el.getDrawableTextCode() != null) {
			
			// LEFT places the text drawable before the text; any other gravity places it after.
			if (el.drawableGravity == HElement.DrawableGravity.LEFT) {
				holder.editText.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(el.getDrawableTextCode(), el.drawableTextColor, context), null, null, null);
			} else {
				holder.editText.setCompoundDrawablesWithIntrinsicBounds(null, null, new TextDrawable(el.getDrawableTextCode(), el.drawableTextColor, context), null);
			}

			holder.editText.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.drawableTextPadding));
		}
		
		// Updating state before the values, and visibility last, keeps a recycled view from
		// showing the previous element's settings.
		updateViews(el, holder);

		mapValueToView(el, holder);
		
		// Hidden rows are GONE but still count in getCount.
		view.setVisibility(el.isVisible() ? View.VISIBLE : View.GONE);
		
		return view;
	}
	
	/**
	 Keeps the parent from intercepting touch events while the field is touched, so the field can scroll itself.
	 */
	@Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Stops the parent list from taking the gesture, so the field can scroll its own text.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        
        // Masking removes the pointer index bits, so multi-touch actions still match ACTION_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
        case MotionEvent.ACTION_UP:
            // Releasing on ACTION_UP hands later gestures back to the parent.
            v.getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        
    
        // Returning false lets the field handle the touch as usual.
        return false;
    }
	
	/**
	 Associates Element object with its appropriate View object when a text edit field is exited (i.e. lose focus or back pressed).
	 */
	public void onImeBack(EditText ctrl) {
		
		// Cleared first, so no later call treats this field as still being edited.
		focusedEditText = null;
		
		// While the field still has focus, clearing it fires onFocusChange with hasFocus false,
		// which commits the text. Otherwise the text is committed here, so each path writes once.
		if (ctrl.hasFocus()) {
			
			ctrl.clearFocus();
			
		} else {
			
			if (ctrl.getTag() instanceof TelephoneElementCustomTag) {
				TelephoneElementCustomTag tag = (TelephoneElementCustomTag) ctrl.getTag();
				
				String value = ctrl.getText().toString().trim();
				setValue(value, tag.element, tag.attributeIndex);
			} else {
				HElement el = (HElement) ctrl.getTag();
				
				// Amount fields and formatted-amount fields are parsed and reformatted instead of
				// being stored as typed.
				if (el.type == ElementType.AmountText || el.isFormattedAmount() || el.type == ElementType.AmountTextWithCheckBox) {
					formatAndSetAmount(ctrl);
				} else if (el.type == ElementType.PatternedText && el.getRawText) {
					setValue(((PatternedEditText) ctrl).getRawText(), el);
				} else {
					String value = ctrl.getText().toString().trim();
					setValue(value, el);
				}
			}
		}
	}

	/**
	 Associates Element object with its appropriate View object when its text focus changes.
	 */
	public void onFocusChange(View v, boolean hasFocus) {

		// The view must be an EditText carrying one of the three tag forms that getView sets.
		EditText ctrl = (EditText) v;
		
		HElement el;
		
		if (ctrl.getTag() instanceof TelephoneElementCustomTag) {
			el = ((TelephoneElementCustomTag) v.getTag()).element;
		} else if (ctrl.getTag() instanceof AmountTextWithCheckBoxElementCustomTag) {
			el = ((AmountTextWithCheckBoxElementCustomTag) v.getTag()).element;
		} else {
			el = (HElement) ctrl.getTag();
		}
		
		
		// A telephone field that loses focus writes only its own indexed attribute.
		if (!hasFocus && ctrl.getTag() instanceof TelephoneElementCustomTag) {
			
			focusedEditText = null;
			
			TelephoneElementCustomTag tag = (TelephoneElementCustomTag) ctrl.getTag();
			
			String value = ctrl.getText().toString().trim();
			setValue(value, tag.element, tag.attributeIndex);
			
		} else if (!hasFocus) {

			focusedEditText = null;
			
			// Same commit rules as onImeBack for fields holding a single element.
			if (el.type == ElementType.AmountText || el.isFormattedAmount() || el.type == ElementType.AmountTextWithCheckBox) {
				formatAndSetAmount(ctrl);
			} else if (el.type == ElementType.PatternedText && el.getRawText) {
				setValue(((PatternedEditText) ctrl).getRawText(), el);
			} else {
				String value = ctrl.getText().toString().trim();
				setValue(value, el);
			}
			
		} else {
			// Gaining focus records the field so buttons, pickers and dismissKeyBoard can act on
			// it.
			focusedEditText = (HEditTextBackEvent) v;
			
			if (el.type == ElementType.AmountText || el.type == ElementType.AmountTextWithCheckBox) {
				// On focus, amount fields lose their separators so the user edits the raw number.
				removeFormatAndSetAmount(el);
			}
		}
	}
	
	/**
	 Removes the amount filter and the thousands separators from the focused text field.
	 */
	private void removeFormatAndSetAmount(HElement el) {
		
		// The amount filter is removed before the text is rewritten.
		FTAmountCustomListeners.removeFilterFromAmountTextField(focusedEditText);
		String text = focusedEditText.getText().toString().trim();
		
		if (!text.isEmpty() && text.contains(",")) {
			text = text.replaceAll(",", "");
			
			// For example, "1,234,567" becomes "1234567"; with a maxLength of 6 it is cut to
			// "123456".
			if (el.maxLength != -1 && text.length() > el.maxLength) {
				text = text.substring(0, el.maxLength);
			}
			focusedEditText.setText(text);
		}
	}
	
	/**
	 Formats and sets the current element with the associated View object.
	 */
	private void formatAndSetAmount(EditText ctrl) {
		
		String amount = ctrl.getText().toString().trim();
		amount = amount.replace(",", "");
		
		// Amount fields next to a check box carry an AmountTextWithCheckBoxElementCustomTag; plain
		// amount fields carry the element.
		boolean isAmountText = !(ctrl.getTag() instanceof AmountTextWithCheckBoxElementCustomTag);
		
		HElement el = isAmountText ? (HElement) ctrl.getTag() : ((AmountTextWithCheckBoxElementCustomTag) ctrl.getTag()).element;
		
		// The amount filter is removed before the text is rewritten.
		FTAmountCustomListeners.removeFilterFromAmountTextField((HEditTextBackEvent) ctrl);
		
		if (!amount.isEmpty() && amount.contains(",")) {
		
			amount = amount.replaceAll(",", "");
			
			if (amount.length() > el.maxLength) {
				amount = amount.substring(0, el.maxLength);
			}
			
			ctrl.setText(amount);
		
		} else {
			// The field shows the amount formatted with the element's precision, while the value
			// that is stored has its commas removed again.
			amount = FTUtils.formatAmount(amount, "", el.precision);
			ctrl.setText(amount);
			
			amount = amount.replaceAll(",", "");
		}
		
		if (isAmountText) {
			setValue(amount, el);
		} else {
			// For check box rows the write goes to the indexed attribute from the tag.
			setValue(amount, el, ((AmountTextWithCheckBoxElementCustomTag) ctrl.getTag()).attributeIndex);
		}
	}
	
	public void mapValueOfFocusEditText() {
		
		if (focusedEditText != null) {
			// Goes through the field's own back listener, which is this mapper for fields wired in
			// getView, so it commits exactly as a back press would.
			focusedEditText.getOnEditTextImeBackListener().onImeBack(focusedEditText);
		}
		
	}

	/**
	 Associates Element object with its appropriate View object when the check box is changed
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		HElement el;
		Object value;
		
		if (buttonView.getTag() instanceof AmountTextWithCheckBoxElementCustomTag) {
			el = ((AmountTextWithCheckBoxElementCustomTag) buttonView.getTag()).element;
			// The tag's index is 0 for these check boxes, so the stored state is read from
			// attributes[0].
			value = object.getNestedFieldValue(el.attributes[((AmountTextWithCheckBoxElementCustomTag) buttonView.getTag()).attributeIndex]);
		} else {
			el = (HElement) buttonView.getTag();
			value = object.getNestedFieldValue(el.attribute);
		}
		
		// Returns when the state already matches the model, as it does when mapValueToView sets it
		// during binding. The stored value must be a non-null Boolean.
		if (((Boolean) value).compareTo(isChecked) == 0) {
			return;
		}
		
		if (buttonView.getTag() instanceof AmountTextWithCheckBoxElementCustomTag) {
			// For amount rows the check box only calls the element's checkBoxListener; nothing is
			// written to the model here.
			el.checkBoxListener.shouldActivate(isChecked);
		} else {
			setValue(isChecked, el);
		}
	}

	/**
	 Generates a unique view id.
	 */
	private int generateViewId() {
	    for (;;) {
	        // Compare-and-set retries until no other thread has changed the counter between the
	        // read and the update.
	        final int result = sNextGeneratedId.get();
	        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	        int newValue = result + 1;
	        // For example, when the counter holds 0x00FFFFFF, that id is returned and the counter
	        // is set to 1.
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	        if (sNextGeneratedId.compareAndSet(result, newValue)) {
	            return result;
	        }
	    }
	}
	
	/**
	 Hides Input Method (for soft keyboards) when view associated with token is no longer focused.
	 */
	public void dismissKeyBoard() {
		
		// Does nothing when no field is focused.
		if (focusedEditText == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of the focused field identifies which window's soft keyboard to hide.
		imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
	}
	
	public FTFormMapping getFormMapping() {
		return formMapping;
	}
	public FTFormModel getFormModel() {
		return formModel;
	}
	public ModelBase getObject() {
		return object;
	}

	/**
	 * Attached to fields whose element sets disableThirdPartyKeyboard.
	 */
	protected OnTouchListener onTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
		        // On the finger lifting, FTUtils.isCustomKeyboard decides whether to open
		        // FTThirdPartyKeyboardErrorActivity.
		        if (FTUtils.isCustomKeyboard(context)) {
		            Intent myIntent = new Intent(context, FTThirdPartyKeyboardErrorActivity.class);
		            // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context
		            // that isn't an Activity.
		            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(myIntent);
		        }
		    }

			// Returning false lets the field still handle the touch.
			return false;
		}
	}; 

}
