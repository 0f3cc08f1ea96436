/*
 * Plays the channel that MainActivity placed in ApplicationStateManager.Kanal in a VideoView with
 * standard media controls. The channel's ServerUrl is also stored as AktifKanalUrl, and it is that
 * copy which is parsed and played.
 */
package com.quadanor.worldtvchannels;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadanor.worldtvchannels.Entities.Kanal;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;

/**
 * Plays ApplicationStateManager.Kanal, which MainActivity sets before starting this screen.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // Read from shared static state, not from the Intent, so it must be set before this screen
        // starts.
        Kanal kanal = ApplicationStateManager.Kanal;
        // Kept in shared state, so code elsewhere can read which stream is playing.
        ApplicationStateManager.AktifKanalUrl = kanal.getServerUrl();
        ((TextView) findViewById(R.id.txtKanalAdi)).setText(kanal.getAdi());

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring puts the controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(ApplicationStateManager.AktifKanalUrl));
        // VideoView holds a start request made before preparation finishes and begins playing once
        // the stream is ready.
        videoView.start();
    }
}
