package com.landarel.szgm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.landarel.szgm.configuration.FTApplication;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. It starts the content-server stand-in, points the app at it,
 * starts the manifest's launcher activity (or -Dactivity=Name) as a phone (Launch#phone) or a tablet (Launch#tablet), in
 * English or Arabic (-Dlang=ar), taps the views named in -Dtap=id[#n],... as a user would (following the
 * activities the app starts), then prints the texts on screen and saves a PNG of it under target/.
 * -Dlocation=lat,lon gives the device a location fix.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void phone() throws Exception {
        start();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tablet() throws Exception {
        start();
    }

    private void start() throws Exception {
        ContentServer.start();
        boolean arabic = "ar".equals(System.getProperty("lang"));
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("app_lang", arabic ? "ar" : "en").commit();
        // The app keeps its language across a restart; the restart itself is the application's locale update.
        FTSZMSharedPreferenceHelper.savePreferredLanguage(context, arabic ? 1 : 0);
        ((FTApplication) context).updateLocal(context.getResources().getConfiguration());
        String location = System.getProperty("location");
        if (location != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }

        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(context, Class.forName("com.landarel.szgm.ui.activity." + name));
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        String taps = System.getProperty("tap", "");
        for (String tap : taps.split(",")) {
            if (tap.isEmpty()) continue;
            View view = find(activity, tap);
            if (view == null) throw new AssertionError("no view to tap: " + tap);
            System.out.println("tap " + tap);
            view.performClick();
            settle();
            activity = follow(activity);
        }
        print(activity);
    }

    /** Runs the main looper until the app's answers are in. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < Integer.getInteger("wait", 40); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The activity the app started last from this one, built as the host would, or this one. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
            if (next != null) System.out.println("started: " + next);
            return activity;
        }
        Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        settle();
        return started;
    }

    /** The view named "id" or "id#n" (the n-th, from 0) in the latest dialog, else in the activity. */
    private static View find(Activity activity, String tap) {
        String[] parts = tap.split("#");
        int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(parts[0], "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.List<View> found = new java.util.ArrayList<>();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) collect(activity.getWindow().getDecorView(), id, found);
        return index < found.size() ? found.get(index) : null;
    }

    private static void collect(View view, int id, java.util.List<View> found) {
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        texts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            texts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getPath());
    }

    private static void texts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            String data = shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? null : shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            System.out.println("[web] " + (data != null ? data : url));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
