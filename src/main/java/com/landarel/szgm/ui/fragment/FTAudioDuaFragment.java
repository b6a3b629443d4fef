/*
 * Lists audio items fetched over the network and plays a chosen one from an mp3 file on the
 * device, with play/pause and stop buttons and a slider for the music-stream volume. playAudio
 * starts a title: it wires the buttons, builds the file path from the title and prepares and
 * starts the player. One static MediaPlayer is shared by every instance; null means there is no
 * usable player, and playPauseAudioDua then rebuilds one from the remembered filePath. Play/pause
 * first checks the audio-read permission, and onRequestPermissionsResult continues it once
 * granted. onStop stops playback.
 */
package com.landarel.szgm.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTAudioDua;
import com.landarel.szgm.utils.adapter.FTAudioDuaListAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class FTAudioDuaFragment extends FTBaseRecyclerFragment  {

    private AudioManager audioManager;
    private SeekBar sbVolumeControlBar;
    private ArrayList<FTAudioDua> audioDuaList;
    /**
     * Static, so one player is shared by all instances of this fragment. playFailed and
     * stopAudioDua set it to null after releasing it.
     */
    private static MediaPlayer mediaPlayer;
    private ImageView ivPlayPause, ivStop;
    private TextView tvAudioTitle;
    private String audioTitle;
    /**
     * Last path built by playAudio. playPauseAudioDua reopens this file after the player was
     * released.
     */
    private String filePath;

    /**
     * Matched against the code in onRequestPermissionsResult so other permission results are
     * ignored.
     */
    int REQUEST_CODE = 7890;

    /**
     * Keeps the list in audioDuaList and gives the adapter both the list and this fragment.
     */
    private FTListener<ArrayList<FTAudioDua>> completionBlock = new FTListener<ArrayList<FTAudioDua>>() {
        @Override
        public void onResponse(ArrayList<FTAudioDua> response, VolleyError error) {
            if (getActivityContext() != null) {
                if (getActivityContext().checkError(error)) {
                    if (response != null) {
                        audioDuaList = response;
                        FTAudioDuaListAdapter adapter = new FTAudioDuaListAdapter(getActivityContext(), audioDuaList,FTAudioDuaFragment.this);
                        mRecyclerView.setAdapter(adapter);
                    }
                }
                getActivityContext().dismissLoadingDialog();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);

        ivPlayPause = view.findViewById(R.id.audioDuaActionPlayPauseButton);
        ivStop = view.findViewById(R.id.audioDuaActionStopButton);
        tvAudioTitle = view.findViewById(R.id.audioDuaTitle);
        sbVolumeControlBar = view.findViewById(R.id.sbVolumeControl);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The slider's range is the stream's own scale. For example, with a maximum of 15 and a
        // current level of 7, the slider spans 0 to 15 and starts at 7.
        sbVolumeControlBar.setMax(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sbVolumeControlBar.setProgress(currentVolume);

        // A new player is made every time the view is created. Any player made earlier, e.g. a
        // paused one, is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();

        sbVolumeControlBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each slider change sets the volume at once. Flags 0 show no system volume panel
                // and play no sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        return view;
    }

    @Override
    protected int getLayoutView(){
        // This layout holds the player controls as well as the list.
        return R.layout.recycler_audio_dua_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getString(R.string.audiodua));
        getActivityContext().showLoadingDialog();
        // API Call
        FTAudioDua.loadAudioList(completionBlock);
    }

    private void checkPermissionToPlayAudio(){

        // From API 33 (TIRAMISU) audio is read with READ_MEDIA_AUDIO, as the download asks for it.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // If permission is already granted, play/pause toggles at once. Otherwise the request's
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), permission)
                == PackageManager.PERMISSION_GRANTED) {
            playPauseAudioDua();
        } else {
            requestPermissions( new String[]{permission},REQUEST_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                playPauseAudioDua();
            } else {
                Toast.makeText(requireActivity(), getString(R.string.permission_allow_read), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());
    }

    @Override
    public void onStop() {
        // Stops before super so audio does not keep playing once the fragment is hidden. A paused
        // player is left held, because stopAudioDua acts only while playing.
        stopAudioDua();
        super.onStop();
    }

    private void setPlayerControls(){

        // The buttons get listeners only here, and this runs from playAudio, so they do nothing
        // until a title has been started.
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionToPlayAudio();

            }
        });

        ivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAudioDua();

            }
        });
    }

    public void playAudio(int id, String title) {

        setPlayerControls();
        // Full opacity marks the controls as live once a title is chosen.
        ivPlayPause.setAlpha(1f);
        ivStop.setAlpha(1f);
        audioTitle = title;
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        // A paused or finished player must be reset before a new data source is set
        mediaPlayer.reset();

        // Any failure, such as a missing file, drops the unprepared player and tells the user.
        // The title then keeps its previous state; play/pause tries the file again.
        try {
            // Audio files are expected in the device's Download folder
            filePath = "file://" + Environment.getExternalStorageDirectory() + "/Download/" + title + ".mp3";
            Uri path =  Uri.parse(filePath);
            // A title of "Morning" gives a path ending in "/Download/Morning.mp3". prepare is
            // synchronous and throws if the file cannot be read, which lands in the catch.
            mediaPlayer.setDataSource(getActivityContext(), path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            ivPlayPause.setImageResource(R.drawable.pause);
            // The title label changes only after start succeeds.
            tvAudioTitle.setText(title);

        } catch (Exception e) {
            e.printStackTrace();
            playFailed();
        }
    }

    /**
     * An existing player is paused when playing and started otherwise, which resumes a paused
     * track. A null player, after stop or failure, is rebuilt from filePath, so playback restarts
     * from the beginning.
     */
    private void playPauseAudioDua(){

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ivPlayPause.setImageResource(R.drawable.play);
            }  else {
                mediaPlayer.start();
                ivPlayPause.setImageResource(R.drawable.pause);
            }
        } else {
            mediaPlayer = new MediaPlayer();
            Uri path =  Uri.parse(filePath);
            try{
                mediaPlayer.setDataSource(getActivityContext(), path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                ivPlayPause.setImageResource(R.drawable.pause);
            }catch (IOException e){
                e.printStackTrace();
                playFailed();
            }
        }
    }

    private void playFailed() {
        // Releasing and nulling makes the next play/pause build a new player instead of using the
        // failed one.
        mediaPlayer.release();
        mediaPlayer = null;
        ivPlayPause.setImageResource(R.drawable.play);
        Toast.makeText(requireActivity(), getString(R.string.audioDuaNotPlayable), Toast.LENGTH_SHORT).show();
    }

    private void stopAudioDua() {
        // Acts only while playing. The player is reset before release, and the icon returns to
        // play.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            ivPlayPause.setImageResource(R.drawable.play);
        }
    }
}
