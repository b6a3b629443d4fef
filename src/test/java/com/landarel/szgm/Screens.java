package com.landarel.szgm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.landarel.szgm.configuration.FTApplication;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.ui.activity.FTHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import contentserver.ContentServer;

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

    /**
     * Lays out shared storage as a device does: the public folders (Pictures, Download, ...) in external storage. The
     * app's FileProvider keeps the roots it found first in a static cache that outlives a test; it is made anew here.
     */
    public static void sharedStorage() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(FileProvider.class)
                .create(app.getPackageManager().resolveContentProvider(app.getPackageName() + ".provider", 0));
    }

    /**
     * The system's part after a step: runs the services the app started (an IntentService handles its intent, a
     * Service its start), and ends the app's downloads (each file fetched into its place, or failed) with the broadcast
     * that tells of each; the player can play a fetched MP3.
     */
    public static void host() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; settle()) {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                if (IntentService.class.isAssignableFrom(service)) {
                    Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
                } else {
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        for (int i = 0; i < downloads.getRequestCount(); i++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(i));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                File file = new File(request.getDestination().getPath());
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                // The device's player plays an MP3 for as long as its bytes last (the stand-in's duas are 8 kbit/s).
                if (file.getName().endsWith(".mp3")) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new MediaInfo((int) file.length(), 0));
            } catch (IOException e) {
                System.out.println("download failed: " + e);
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
            settle();
        }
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

    /** Runs the main looper (and its clock) until no request or background task of the app is running, for 10 s at most. */
    public static void settle() {
        watch();
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 10_000; quiet < 6 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            quiet = inFlight.isEmpty() && background.getActiveCount() == 0 && background.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Builds and shows the activity the intent names, as the host would, and lets its loads come in. As on a device,
     * the answers come after the first frame (Robolectric idles between the lifecycle steps): the queue waits till then.
     */
    public static Activity start(Intent intent) {
        watch();
        try {
            watched.stop();
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            watched.start();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the language as the splash's choice and the language button leave it, and applies it as the application
     * does when it starts again (the app keeps its language across a restart).
     */
    public static void language(boolean arabic) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("app_lang", arabic ? "ar" : "en").commit();
        FTSZMSharedPreferenceHelper.savePreferredLanguage(app, arabic ? 1 : 0);
        ((FTApplication) app).updateLocale(app.getResources().getConfiguration());
    }

    /** The home screen against the content-server stand-in, in English or Arabic, its first-launch prompt declined. */
    public static Activity home(boolean arabic) throws IOException {
        ContentServer.start();
        language(arabic);
        return tapAndFollow(start(new Intent(RuntimeEnvironment.getApplication(), FTHomeActivity.class)), "button2");
    }

    /** Taps the named views in turn, each in the activity the taps before led to; gives the activity shown last. */
    public static Activity tapAndFollow(Activity activity, String... names) {
        for (String name : names) {
            tap(activity, name);
            activity = follow(activity);
        }
        return activity;
    }

    /**
     * The activity of this app that the given one started last, started; else the given one (printing the outside
     * intent it started, and the one that carries).
     */
    public static Activity follow(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
            for (Intent started = next; started != null; started = started.getParcelableExtra(Intent.EXTRA_INTENT)) {
                System.out.println("started: " + Uri.decode(started.toUri(0)));
            }
            return activity;
        }
        return start(next);
    }

    /**
     * The shown view named "id" or "id#n" (the n-th, from 0), in the showing dialog first, then in the showing popup
     * list (a spinner's choices), else in the activity; "navigation" names a toolbar's navigation button (it has no id).
     */
    public static View find(Activity activity, String name) {
        String[] parts = name.split("#");
        int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        int named = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        int id = named != 0 ? named : activity.getResources().getIdentifier(parts[0], "id", "android");
        Predicate<View> match = !parts[0].equals("navigation") ? view -> view.getId() == id
                : view -> view instanceof ImageButton && view.getParent() instanceof Toolbar
                && ((ImageButton) view).getDrawable() == ((Toolbar) view.getParent()).getNavigationIcon();
        List<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), match, found);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        if (found.isEmpty() && popup != null && popup.isShowing()) collect(popup.getListView(), match, found);
        if (found.isEmpty()) collect(activity.getWindow().getDecorView(), match, found);
        return index < found.size() ? found.get(index) : null;
    }

    /**
     * Clicks the view named as in find (in a list row without a click of its own: the row, as the list's item), or
     * presses "back", or scrolls the shown lists down a screen ("scroll"), then lets the app answer. Where the app
     * ends its process (System.exit), the host starts it anew as a device would: the click ends there and the
     * Application is created again.
     */
    public static void tap(Activity activity, String name) {
        if (name.equals("back") || name.equals("scroll")) {
            if (name.equals("back")) activity.onBackPressed();
            else for (View shown : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
                // A user's swipe up: each view that can scroll down moves by its height.
                if (shown.canScrollVertically(1)) shown.scrollBy(0, shown.getHeight());
            }
            settle();
            return;
        }
        View view = find(activity, name);
        if (view == null) throw new AssertionError("no view to tap: " + name);
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        System.setSecurityManager(EXIT);
        try {
            if (row.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } catch (Exit exit) {
            System.out.println("process exit, started anew");
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            System.setSecurityManager(null);
        }
        settle();
        // A device draws the frames that follow (here two, 300 ms apart): what moves as it is drawn (an opening drawer)
        // gets to its end there.
        // What drawing a frame does to each shown view before it draws: it moves on (computeScroll).
        for (int frame = 0; frame < 2; frame++) {
            for (View shown : shown(activity.getWindow().getDecorView(), new ArrayList<>())) shown.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Adds the shown views under the view to the list, itself first, each before its children, and gives the list. */
    private static List<View> shown(View view, List<View> shown) {
        if (!view.isShown()) return shown;
        shown.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), shown);
        }
        return shown;
    }

    /** Turns the app's System.exit during a tap into an Exit thrown to the tap; allows everything else. */
    private static final SecurityManager EXIT = new SecurityManager() {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new Exit();
        }
    };

    private static final class Exit extends SecurityException {
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        for (View shown : shown(view, new ArrayList<>())) if (match.test(shown)) found.add(shown);
    }

    /** The texts shown under the view, one a line; a web view gives its HTML or URL. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (View shown : shown(view, new ArrayList<>())) {
            if (shown instanceof TextView && ((TextView) shown).getText().length() > 0) {
                out.append(((TextView) shown).getText()).append('\n');
            } else if (shown instanceof WebView) {
                WebView web = (WebView) shown;
                out.append("[web] ").append(shadowOf(web).getLastLoadDataWithBaseURL() != null
                        ? shadowOf(web).getLastLoadDataWithBaseURL().data : shadowOf(web).getLastLoadedUrl()).append('\n');
            }
        }
        return out.toString();
    }
}
