/*
 * Keeps an amount field from growing past element.maxLength by swapping its input filters, and
 * forwards every text callback to element.editTextWatcher when one is set. Once the trimmed text
 * reaches maxLength, a filter blocks every edit; a delete key press lifts it so the text can
 * shrink. Both public fields must be assigned before the field fires events, since the callbacks
 * dereference them.
 */
package ae.s4m.androidkit.forms;

import ae.s4m.androidkit.custom.HEditTextBackEvent;
import ae.s4m.androidkit.forms.element.HElement;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

public class FTAmountCustomListeners implements View.OnKeyListener, TextWatcher {

    public HEditTextBackEvent amountEditTextView;
    public HElement element;


    public FTAmountCustomListeners() {

    }



    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Example: with maxLength 5 and text "12345", pressing delete runs this before the field
        // handles the key, swaps in the pass-through filter, and the deletion leaves "1234", which
        // is below the limit, so no blocking filter returns. Returning false lets the key go on to
        // the field's normal handling.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            removeFilterFromAmountTextField((HEditTextBackEvent) v);
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (element.editTextWatcher != null)
            element.editTextWatcher.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (element.editTextWatcher != null) {
            element.editTextWatcher.beforeTextChanged(s, start, count, after);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().trim().length() >= element.maxLength) {
            setFilterToAmountTextField(amountEditTextView, element.maxLength);
        }

        if (element.editTextWatcher != null) {
            element.editTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    public static void removeFilterFromAmountTextField(HEditTextBackEvent amountTextField) {
        amountTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(0) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null tells the platform to accept the input unchanged, so the zero
                // length given to the parent filter is never enforced.
                return null;
            }
        }});
    }

    public static void setFilterToAmountTextField(HEditTextBackEvent amountTextField, final int maxAmountLength) {
        amountTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxAmountLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source means a deletion; returning the current text of the range undoes
                // it. Any insertion is replaced by "", so the text is frozen until onKey lifts the
                // filter.
                if (source.length() < 1) {
                    return dest.subSequence(dstart, dend);
                }
                return "";
            }
        }});
    }
 
}
