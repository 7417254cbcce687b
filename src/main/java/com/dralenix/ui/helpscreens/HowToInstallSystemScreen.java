/*
 * Install-instructions help screen. It supplies the first-install video link, preview drawable and
 * analytics event. Its next step is the device-preparing screen, shown with the argument true. It
 * also declares its own fakeVideo field, separate from the parent's.
 */
package com.dralenix.ui.helpscreens;

import android.view.View;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.ParseConfigManager;
import com.dralenix.ui.FragmentNavigationActivity;

public class HowToInstallSystemScreen extends HelpVideoScreen {
    @BindView(R.id.fakeVideo)
    View fakeVideo;

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsHelper.getInstance().sendScreenName("How To Install System Screen");
    }

    @Override
    protected String getVideoURL() {
        return ParseConfigManager.getFirstInstallVideoLink();
    }

    @Override
    protected void onVideoStarted() {
        GoogleAnalyticsHelper.getInstance().sendEvent("How To Install System Video Started");
    }

    @Override
    protected Integer getVideoBackgroundRes() {
        return R.drawable.install_video_preview;
    }

    /**
     * Casts the host to FragmentNavigationActivity, so that host type is required.
     */
    @Override
    protected void goNext() {
        ((FragmentNavigationActivity) getActivity()).showDevicePreparingScreen(true);
    }
}
