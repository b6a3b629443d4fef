package com.landarel.szgm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for the start and the tests: runs the main looper until the app's requests are answered,
 * builds the activities the app starts, finds views by id name and reads the texts on screen.
 */
public final class Screens {

    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();
    private static RequestQueue watched;

    private Screens() {
    }

    /** Counts the app's requests from now on. */
    private static void watch() {
        RequestQueue queue = FTOperationDataManager.Instance().getRequestQueue();
        if (queue != watched) {
            watched = queue;
            inFlight.clear();
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.add(request);
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.remove(request);
            });
        }
    }

    /** Runs the main looper (and its clock) until no request of the app is in flight, for 10 s at most. */
    public static void settle() {
        watch();
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 10_000; quiet < 6 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = inFlight.isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Builds and shows the activity the intent names, as the host would, and lets its loads come in. */
    public static Activity start(Intent intent) {
        watch();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity of this app that the given one started last, started; else the given one. */
    public static Activity follow(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
            if (next != null) System.out.println("started: " + next);
            return activity;
        }
        return start(next);
    }

    /** The shown view named "id" or "id#n" (the n-th, from 0), in the showing dialog first, else in the activity. */
    public static View find(Activity activity, String name) {
        String[] parts = name.split("#");
        int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(parts[0], "id", "android");
        List<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) collect(activity.getWindow().getDecorView(), id, found);
        return index < found.size() ? found.get(index) : null;
    }

    /** Clicks the view named as in find, then lets the app answer. */
    public static void tap(Activity activity, String name) {
        View view = find(activity, name);
        if (view == null) throw new AssertionError("no view to tap: " + name);
        view.performClick();
        settle();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The texts shown under the view, one a line; a web view gives its HTML or URL. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            WebView web = (WebView) view;
            out.append("[web] ").append(shadowOf(web).getLastLoadDataWithBaseURL() != null
                    ? shadowOf(web).getLastLoadDataWithBaseURL().data : shadowOf(web).getLastLoadedUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
