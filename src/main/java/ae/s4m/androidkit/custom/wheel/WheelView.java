package ae.s4m.androidkit.custom.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel the listeners of this package report on. Nothing in the app shows one, so it draws
 * nothing.
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
