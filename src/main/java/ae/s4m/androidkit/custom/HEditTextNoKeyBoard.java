/*
 * An EditText made text-selectable in every constructor that, when Back is released before the
 * input method sees it, drops focus and stops being focusable.
 */
package ae.s4m.androidkit.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class HEditTextNoKeyBoard extends EditText {
    public HEditTextNoKeyBoard(Context context) {
        super(context);
        this.setTextIsSelectable(true);
    }

    public HEditTextNoKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTextIsSelectable(true);
    }

    public HEditTextNoKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextIsSelectable(true);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean backReleased = keyCode == KeyEvent.KEYCODE_BACK & event.getAction() == KeyEvent.ACTION_UP;
        if (backReleased) {
            this.clearFocus();
            // Both focus flags are cleared, so touches no longer refocus the field until something
            // sets them again; returning false lets Back continue to normal handling.
            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
            this.cancelLongPress();
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
