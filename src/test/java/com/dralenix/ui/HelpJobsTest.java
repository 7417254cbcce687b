/*
 * Covers the help features: the support notification badge on the home screen, the help button
 * that opens a helpshift FAQ, and the video screen started for help videos. The helpshift SDK runs
 * offline here, so its unread count is 0. The badge must follow that count over any stored or
 * pushed count.
 */
package com.dralenix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.services.DralenixGcmListenerService;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.helpscreens.VideoScreen;
import com.google.android.gms.gcm.GcmListenerService;
import com.helpshift.support.activities.ParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class HelpJobsTest {

    private MainActivity main;

    /**
     * Launches the activity and waits for the bridge before any screen is used.
     */
    private MainActivity launch() {
        main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        return main;
    }

    private void click(int id) {
        // Looks up the view on the shown fragment rather than on the activity, then idles so the
        // click's work runs.
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }

    /**
     * J1: the SDK offline has no unread replies, so a count shown from before gives way to its 0 on
     * the shown screen, at launch and after a push.
     */
    @Test
    public void helpButtonOpensTheSdkFaqAndTheBadgeShowsTheSdkCount() throws Exception {
        Scene.homeWithBulbs(1, 0);
        // A stored count of 3 from before is replaced by the SDK's 0 after launch, which hides the
        // badge.
        SharedPrefsManager.getInstance().setSupportNotificationCount(3);
        launch();
        HomeScreenFragment home = (HomeScreenFragment) Scene.shownScreen(main);
        TextView badge = home.getView().findViewById(R.id.notifications_count_badge);
        Scene.await(() -> badge.getVisibility() == View.GONE, 10);
        // The test shows 3 again and then sends a helpshift push, which must refresh the badge
        // back to the SDK's count.
        home.updateSupportNotificationsCount(3);
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE).putExtra("from", "sender").putExtra("origin", "helpshift");
        Robolectric.buildService(DralenixGcmListenerService.class, push).create().startCommand(0, 1);
        Scene.await(() -> badge.getVisibility() == View.GONE, 10);

        // The help button is clicked on the slow fade screen that this click opens.
        click(R.id.slow_fade_button);
        click(R.id.helpButton);
        Scene.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(ParentActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ opens through helpshift's ParentActivity with a fixed question id.
        assertEquals("83", faq.getStringExtra("questionPublishId"));
    }

    /** J2: as the help video screens start it. */
    @Test
    public void videoScreenPlaysTheUrlItIsGiven() throws Exception {
        Scene.homeWithBulbs(1, 0);
        // The launcher starts the video screen with the URL in the intent, and the screen is then
        // built from that intent.
        launch().showVideoScreen("https://video.example/overview.mp4");
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoScreen screen = Robolectric.buildActivity(VideoScreen.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoView));
        assertEquals("https://video.example/overview.mp4", video.getVideoURIString());
        // START means playback began as soon as the screen was set up.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
