package ae.s4m.androidkit.forms;

import ae.s4m.androidkit.custom.HEditTextBackEvent;
import ae.s4m.androidkit.forms.element.HElement;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Keeps element.hardcodedText at the front of editText, so the user cannot delete the prefix.
 */
public class CustomTextWatcher implements TextWatcher{

    HElement element;
    HEditTextBackEvent editText;


    /**
     * class use to ignore the deletion of hard codes text  prefix
     *
     * @param editText: the textview which is currently edited
     * @param element:  the currently selected element class object
     */
    public CustomTextWatcher(HEditTextBackEvent editText, HElement element) {
        this.editText = editText;
        this.element = element;

    }

    /**
     * Puts the hardcoded prefix back in front of the text when it was removed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


            // The rebuilt text starts with the prefix. If this watcher is on editText, the nested
            // callback fails this check, so it does not recurse. The prefix is put back whole; the
            // inserted text and the text that followed the prefix are kept, what is left of the
            // prefix is not.
            if (!s.toString().startsWith(element.hardcodedText)) {
                int rest = Math.min(Math.max(element.hardcodedText.length() - before, start) + count, s.length());
                editText.setText(element.hardcodedText + s.subSequence(start, start + count) + s.subSequence(rest, s.length()));
            }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

            // Places the cursor after the last character whenever s lacks the prefix.
            if (!s.toString().startsWith(element.hardcodedText))
                Selection.setSelection(editText.getText(), editText.getText().length());
        
    }
}
