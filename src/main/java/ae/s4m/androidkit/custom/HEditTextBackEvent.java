/*
 * An EditText that reports to an optional listener when the user finishes with the keyboard, and
 * that blocks the text selection menu, suggestions and, unless enabled, pasting. The Done and Next
 * editor actions call the listener, and Done also hides the soft keyboard. A Back key released
 * before the input method sees it clears focus and hides the keyboard, but only when a listener is
 * set. Each constructor runs init and then setKeyboardListener, so every instance gets both
 * behaviours.
 */
package ae.s4m.androidkit.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class HEditTextBackEvent extends EditText {

    EditTextImeBackListener mOnImeBack;
    Context context;
    /**
     * Read by onTextContextMenuItem and canPaste; while it is false, paste menu items do nothing.
     */
    public boolean enableCopyPaste = false;


    public HEditTextBackEvent(Context context) {
        super(context);
        this.context = context;
        init();
        setKeyboardListener(context);
    }

    public HEditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        setKeyboardListener(context);
    }

    public HEditTextBackEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
        setKeyboardListener(context);
    }

    private void setKeyboardListener(final Context context) {

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // "Done" notifies and hides the keyboard; "Next" only notifies
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE: {
                        if (mOnImeBack != null) mOnImeBack.onImeBack(HEditTextBackEvent.this);
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        // Returning false leaves the editor's default handling of the action in
                        // place.
                        return false;
                    }
                    case EditorInfo.IME_ACTION_NEXT: {
                        if (mOnImeBack != null) mOnImeBack.onImeBack(HEditTextBackEvent.this);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            // Without a listener the key falls through to the default handling; with one, it is
            // consumed here and the listener itself is not called.
            if (mOnImeBack != null) {
                this.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void init() {
        this.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
    }


    /**
     * Paste reaches the default handling only when enableCopyPaste is true; every other menu id
     * returns true without calling the superclass, so those actions are swallowed.
     */
    @Override public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                if(enableCopyPaste)
            return super.onTextContextMenuItem(id);
                return false;
        }
        return true;
    }

    boolean canPaste() {
        return enableCopyPaste;
    }

    public interface EditTextImeBackListener {
        public abstract void onImeBack(EditText ctrl);
    }

    public EditTextImeBackListener getOnEditTextImeBackListener() {
        return this.mOnImeBack;
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        this.mOnImeBack = listener;
    }

    /**
     * Always false, so no spelling suggestion popups are offered for this field.
     */
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    private class ActionModeCallbackInterceptor implements ActionMode.Callback {
        private final String TAG = HEditTextBackEvent.class.getSimpleName();

        /**
         * Returning false cancels the selection action mode, so no cut, copy or paste toolbar
         * appears.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

    }
}
