/*
 * Robolectric tests of the audio dua screen: a file the player cannot read, the listener for
 * finished downloads, and a download followed by play, pause, stop, volume and screen stop. Every
 * MediaPlayer created after duas() is recorded, and player() reads the state of the newest one.
 * duas() lays out shared storage, grants the media permissions and opens the duas screen from a
 * home grid item.
 */
package com.landarel.szgm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioDuaTest {

    private final List<MediaPlayer> players = new ArrayList<>();

    private State player() {
        // Reads the most recently created player; it throws if none was created yet.
        return shadowOf(players.get(players.size() - 1)).getState();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The audio duas, shared storage laid out and the media permissions granted. */
    private Activity duas() throws Exception {
        Screens.sharedStorage();
        // What API 33+ grants when the user allows the download's request (it never grants READ_EXTERNAL_STORAGE).
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The listener appends each new player, so the list follows creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return Screens.tapAndFollow(Screens.home(false), "gridItem9Button");
    }

    /** A dua file on the device that the player cannot read: the user is told, on the choice and on play. */
    @Test
    public void unplayableFileIsToldAndStartsNoPlayer() throws Exception {
        // An empty file at the dua's download path, registered so that setting it as a data source
        // throws an IOException.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/Morning-Dua.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(file)), new IOException("not audio"));
        Activity main = duas();
        Screens.tap(main, "viewContainer#0");
        Screens.tap(main, "audioDuaActionPlayPauseButton");
        // Two toasts: one when the row is chosen and one on play, both with the not-playable
        // message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.audioDuaNotPlayable), ShadowToast.getTextOfLatestToast());
        // The player made for the file ends up released instead of playing.
        assertEquals(State.END, player());
    }

    private long downloadListeners() {
        // Counts registered receivers whose filter includes DOWNLOAD_COMPLETE, whatever else they
        // listen for.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    /** The list listens once for downloads ending, whatever it binds, and stops when it leaves its window. */
    @Test
    public void theListListensForDownloadsOnceWhileShown() throws Exception {
        // Opened without duas(), so no permissions are granted and no players are recorded.
        Activity main = Screens.tapAndFollow(Screens.home(false), "gridItem9Button");
        Screens.tap(main, "viewContainer#1");
        assertEquals(1, downloadListeners());
        View list = Screens.find(main, "recyclerView");
        ((ViewGroup) list.getParent()).removeView(list);
        // Removing the list view from its window leaves no receiver for finished downloads.
        assertEquals(0, downloadListeners());
    }

    @Test
    public void downloadThenPlayPauseStopVolumeAndStopWithTheScreen() throws Exception {
        Activity main = duas();
        TextView title = (TextView) Screens.find(main, "audioDuaTitle");

        // Row 0's action button starts the download and shows a progress bar.
        Screens.tap(main, "audioDuaActionButton#0");
        assertNotNull(Screens.find(main, "pbDownloadStatus"));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0)); // ids count from 0
        // The request points at the content server's base address plus the audio path, and it
        // saves to Download/Morning-Dua.mp3 in external storage.
        assertEquals(ContentServer.start() + "portal/audio/morning.mp3", request.getUri().toString());
        File file = new File(request.getDestination().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/Morning-Dua.mp3"), file);
        Screens.tap(main, "viewContainer#0");
        // While the download is pending, choosing the row sets no title.
        assertEquals("", title.getText().toString());
        assertNotNull(Screens.find(main, "audioDuaActionButton#1"));

        // The system fetches the file from the stand-in and tells the app.
        Screens.host();
        // Once the download completes, the action button of row 1 is gone.
        assertNull(Screens.find(main, "audioDuaActionButton#1"));
        Screens.tap(main, "viewContainer#0");
        // Choosing the downloaded row sets the title and starts a player.
        assertEquals("Morning-Dua " + State.STARTED, title.getText() + " " + player());

        Screens.tap(main, "audioDuaActionPlayPauseButton");
        assertEquals(State.PAUSED, player());
        Screens.tap(main, "audioDuaActionPlayPauseButton");
        assertEquals(State.STARTED, player());
        Screens.tap(main, "audioDuaActionStopButton");
        assertEquals(State.END, player());
        Screens.tap(main, "audioDuaActionPlayPauseButton");
        assertEquals(State.STARTED, player());

        ((SeekBar) Screens.find(main, "sbVolumeControl")).setProgress(5);
        // Moving the seek bar to 5 sets the music stream volume to 5.
        assertEquals(5, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        // Stopping the activity ends the current player.
        assertEquals(State.END, player());
    }
}
