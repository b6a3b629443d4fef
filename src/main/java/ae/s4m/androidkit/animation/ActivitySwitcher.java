package ae.s4m.androidkit.animation;

import android.view.View;
import android.view.WindowManager;

/**
 * Turns a screen away around its vertical axis before the next activity starts.
 */
public class ActivitySwitcher {

    private static final long DURATION = 300;

    public interface AnimationFinishedListener {
        void onAnimationFinished();
    }

    /**
     * Rotates the view out, tells the listener, then puts the view back, so the screen is whole
     * again when the user returns to it. The view turns around its own centre, so the window
     * manager is not needed.
     */
    public static void animationOut(final View view, WindowManager windowManager, final AnimationFinishedListener listener) {
        view.animate().rotationY(90).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onAnimationFinished();
                view.setRotationY(0);
            }
        });
    }
}
