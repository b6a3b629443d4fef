/*
 * Exercises the custom edit texts, the confirm button and two text watchers directly on views made
 * in a Robolectric activity. Each block builds a widget and drives it with editor actions, key
 * events, clipboard pastes, clicks or text changes. It then asserts the visible result.
 */
package ae.s4m.androidkit.custom;

import ae.s4m.androidkit.forms.CustomTextWatcher;
import ae.s4m.androidkit.forms.FTAmountCustomListeners;
import ae.s4m.androidkit.forms.element.HElement;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the guarded widgets, used as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobTest {

    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void guardedWidgets() throws InterruptedException {
        HEditTextBackEvent field = new HEditTextBackEvent(act);
        List<EditText> done = new ArrayList<>();
        field.setOnEditTextImeBackListener(done::add);
        // The Done editor action is expected to call the back listener once, with the field.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, done.size());
        // Back on key-up is consumed: onKeyPreIme returns true.
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "pasted"));
        // With enableCopyPaste at its initial value, the paste is ignored and the field stays
        // empty. Once it is set to true, the same paste inserts the clipboard text.
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("", field.getText().toString());
        field.enableCopyPaste = true;
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("pasted", field.getText().toString());

        HEditTextNoKeyBoard plain = new HEditTextNoKeyBoard(act);
        assertTrue(plain.isTextSelectable());
        // After Back, the no-keyboard field is expected to give up focusability.
        plain.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(plain.isFocusable());

        HConfirmButton button = new HConfirmButton(act);
        int[] clicks = {0};
        button.setConfirmButtonOnClickListener(v -> clicks[0]++);
        button.performClick();
        assertEquals(1, clicks[0]);
        assertFalse(button.isEnabled());
        // The button re-enables itself some time after a click. This loop polls for up to three
        // seconds of wall time, sleeping 50 ms and draining the main looper each round, so the
        // assert below fails rather than hangs if the button never comes back.
        for (long end = System.currentTimeMillis() + 3000; !button.isEnabled() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(button.isEnabled());

        HElement phone = new HElement();
        phone.hardcodedText = "+971 ";
        HEditTextBackEvent number = new HEditTextBackEvent(act);
        number.setText(phone.hardcodedText);
        number.addTextChangedListener(new CustomTextWatcher(number, phone));
        // Clearing the field is expected to leave the hardcoded prefix "+971 " in place.
        number.setText("");
        assertEquals("+971 ", number.getText().toString());

        HElement amount = new HElement();
        amount.maxLength = 4;
        FTAmountCustomListeners lock = new FTAmountCustomListeners();
        lock.element = amount;
        // The chained assignment gives both the listener and the local variable a fresh field.
        lock.amountEditTextView = number = new HEditTextBackEvent(act);
        number.addTextChangedListener(lock);
        number.setOnKeyListener(lock);
        number.setText("1234");
        // A fifth digit goes past maxLength 4 and is taken back out.
        number.getText().append("5");
        assertEquals("1234", number.getText().toString());
        // With the cursor after the fourth digit, one delete key removes the last digit.
        number.setSelection(4);
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("123", number.getText().toString());
    }
}
