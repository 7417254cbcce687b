/*
 * Feature-overview help screen built on HelpVideoScreen. It supplies the video link, preview
 * drawable and analytics event. Pressing the button clears the help-video-required flag and goes
 * home. Back moves the whole task to the background instead of leaving the screen.
 */
package com.dralenix.ui.helpscreens;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.HelpVideoManager;
import com.dralenix.managers.ParseConfigManager;

public class FeatureOverviewScreen extends HelpVideoScreen {
    /**
     * This class declares its own fakeVideo, separate from the parent's field; each binding class
     * fills its own.
     */
    @BindView(R.id.fakeVideo)
    View fakeVideo;

    @BindView(R.id.gotItButton)
    Button gotItButton;

    @BindView(R.id.title)
    TextView title;

    @BindString(R.string.go_to_the_app)
    String goToTheAppText;

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Feature Overview Screen");
        // Runs on every start, so the bound go-to-the-app string replaces whatever button text the
        // shared layout declares.
        this.gotItButton.setText(this.goToTheAppText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title is reapplied after returning from the video screen.
        this.title.setText(getString(R.string.feature_overview_screen_title));
    }

    @Override
    protected String getVideoURL() {
        return ParseConfigManager.getFeatureOverviewVideoLink();
    }

    @Override
    protected void onVideoStarted() {
        GoogleAnalyticsHelper.getInstance().sendEvent("Feature Video Started");
    }

    @Override
    protected Integer getVideoBackgroundRes() {
        return R.drawable.features_preview;
    }

    @Override
    protected void goNext() {
        goHome();
    }

    @Override
    public void onBackPressed() {
        getActivity().moveTaskToBack(true);
    }

    @Override
    @OnClick
    public void onGotItButtonClick() {
        // The flag is cleared before navigating, so goHome already sees that the help video is no
        // longer required.
        HelpVideoManager.getInstance().setShowHelpVideoIsRequired(false);
        goNext();
    }
}
