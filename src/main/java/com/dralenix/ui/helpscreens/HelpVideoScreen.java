/*
 * Abstract base for help screens that show a tappable video preview. Subclasses give the preview
 * drawable, video URL, analytics hook and next step. On resume it locks portrait and draws the
 * preview. Tapping the preview opens the video through the host activity. The button calls the
 * subclass's goNext.
 */
package com.dralenix.ui.helpscreens;

import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.ui.FragmentNavigationActivity;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

public abstract class HelpVideoScreen extends MainActivityFragment {
    public static final String TAG = "HelpVideoScreen";
    @BindView(R.id.fakeVideo)
    View fakeVideo;

    protected abstract Integer getVideoBackgroundRes();

    protected abstract String getVideoURL();

    protected abstract void goNext();

    protected abstract void onVideoStarted();

    @Override
    public boolean isBridgeConnectionRequired() {
        return false;
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.help_video_screen;
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();
        // 1 = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        getActivity().setRequestedOrientation(1);
        // getVideoBackgroundRes is unboxed here, so subclasses must return a non-null resource ID.
        this.fakeVideo.setBackground(ContextCompat.getDrawable(getContext(), getVideoBackgroundRes()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @OnClick
    public void onGotItButtonClick() {
        goNext();
    }

    @OnClick
    public void openVideoScreen() {
        // With no internet, a message box is shown and nothing else happens.
        if (!getMainActivity().getCheckConnectionHelper().isInternetAvailable()) {
            MessageBoxHelper.show(getContext(), null, getString(R.string.no_internet_connection_error));
            return;
        }
        String videoURL = getVideoURL();
        // A null URL makes the tap do nothing, with no message and no analytics event.
        if (videoURL != null) {
            ((FragmentNavigationActivity) getActivity()).showVideoScreen(videoURL);
            // Runs only after the video screen has been requested, so the event fires only for
            // real playback attempts. The host activity must be a FragmentNavigationActivity or
            // the cast throws.
            onVideoStarted();
        }
    }
}
