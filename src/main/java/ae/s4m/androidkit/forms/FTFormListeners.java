/*
 * Groups the callback interfaces a form uses: FTFormMapping stores the picker, indexed-list,
 * custom-row and checkbox listeners on HElement fields, while the others report selected values,
 * dates, value changes and whether a model object's attribute should be mapped.
 */
package ae.s4m.androidkit.forms;

import ae.s4m.androidkit.base.ModelBase;

import android.view.View;

import java.util.ArrayList;
import java.util.Date;

public class FTFormListeners
{

   //CellForRowCallback
   public interface FTCustomRowDisplayListener
   {
      public void displayRow(View rowView, ModelBase item);
   }


   //GetNumberOfValues, for Custom Views
   public interface FTFormObjectPickerListener
   {
      /**
       * T is inferred at each call site, so an implementation returns a list that the caller reads
       * as whatever element type it expects, with no check at the call.
       */
      public <T> ArrayList<T> selectValues(Object entryValue, int index, ModelBase object);
      public String selectLabelValue(Object entryValue);

      public Object valueSelected(Object value, ModelBase object, int index);
   }

   //ValueSelected, for selection lists and index lists
   public interface FTFormIndexedListListener
   {
      public Object valueSelected(Object value, ModelBase object);
      public ArrayList<FTIndexListItemInterface> selectValues(Object entryValue,ModelBase object);
   }

   //Item of an index list
   public interface FTIndexListItemInterface
   {
      public ModelBase getModelObjectForIndex();
      public String getItemForIndex();
   }

   //OnValueSelected, for picks, index lists and custom views
   public interface FTPickerSelectedValueListener
   {
      public void onValueSelected(int index, Object value);
   }

   public interface FTDateSelectedValueListener
   {
      public void onValueSet(Date date);
   }

   public interface FTFormMappingDidChangeValueListener
   {
      public void valueDidChange(Object value, String key, ModelBase object);
   }

   public interface FTFormMappingShouldMapAttributeListener
   {
      public boolean shouldMapAttribute(ModelBase object);
   }

   public interface FTCheckBoxListener
   {
      public void shouldActivate(Boolean value);
   }
}
