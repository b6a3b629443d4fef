package ae.s4m.androidkit.activity;

import ae.s4m.androidkit.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Started when a form field is touched while a keyboard from outside the system is in use. It
 * only tells the user that such a keyboard is not allowed; back closes it.
 */
public class FTThirdPartyKeyboardErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.thirdPartyKeyboardNotAllowed);
        setContentView(message);
    }
}
