/*
 * Plays a video from a URL passed in the starting Intent, with standard media controls.
 */
package com.dralenix.ui.helpscreens;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralenix.R;
import com.dralenix.ui.BaseActivity;
import com.dralenix.utils.Logg;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Plays the video whose URL comes in VIDEO_URL_KEY.
 */
public class VideoScreen extends BaseActivity {

    public static final String VIDEO_URL_KEY = "VIDEO_URL_KEY";

    @BindView(R.id.videoView)
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_screen);
        ButterKnife.bind(this);

        // The URL is logged before use, so a wrong or missing URL shows up in the debug log.
        String videoUrl = getIntent().getStringExtra(VIDEO_URL_KEY);
        Logg.d("videoUrl: " + videoUrl);
        // The MediaController adds play, pause and seek controls to the video view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoUrl));
        // start is called right after setVideoURI; VideoView begins playing once the video has
        // been prepared.
        videoView.start();
    }
}
