/*
 * A button that disables itself when clicked and re-enables about one second later, so rapid
 * repeat taps are ignored. Each constructor installs an internal click listener that disables the
 * button, starts the timer and then forwards the click to any listener set through
 * setConfirmButtonOnClickListener. A Timer thread waits, then posts the re-enable back through a
 * Handler.
 */
package ae.s4m.androidkit.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class HConfirmButton extends Button {
    ConfirmButtonOnClickListener clickListener;
    /**
     * Installed by init; calling setOnClickListener from outside would replace it and drop the
     * disable-and-delay behaviour.
     */
    OnClickListener confirmButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            disableButton();
            scheduleTimer();
            if (clickListener != null)
                clickListener.onClick(v);
        }
    };

    public HConfirmButton(Context context) {
        super(context);
        init();
    }

    public HConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HConfirmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(confirmButtonClickListener);
    }

    private void scheduleTimer() {
        // Created on the clicking thread, so the posted re-enable runs there rather than on the
        // Timer thread.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                enableButton();
            }
        };

        // Re-enables 1000 ms after the click; the Timer's thread then ends.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(r);
                t.cancel();
            }
        }, 1000);
    }

    private void enableButton() {
        this.setEnabled(true);
    }

    private void disableButton() {
        this.setEnabled(false);
    }

    public void setConfirmButtonOnClickListener(ConfirmButtonOnClickListener l) {
        clickListener = l;
    }

    public interface ConfirmButtonOnClickListener {

        void onClick(View v);
    }

}
