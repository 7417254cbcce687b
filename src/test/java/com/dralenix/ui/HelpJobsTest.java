package com.dralenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.helpscreens.VideoScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class HelpJobsTest {

    private MainActivity main;

    private MainActivity launch() {
        main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        return main;
    }

    private static boolean logged(String line) {
        return ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(item -> item.msg.endsWith(line));
    }

    private void click(int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }

    /** J1 */
    @Test
    public void helpButtonsOpenTheirPagesAndTheBadgeShowsUnreadReplies() throws Exception {
        Scene.homeWithBulbs(1, 0);
        SharedPrefsManager.getInstance().setSupportNotificationCount(3);
        launch();
        TextView badge = Scene.shownScreen(main).getView().findViewById(R.id.notifications_count_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        click(R.id.support_button);
        assertTrue(logged("help page: conversation"));
        click(R.id.slow_fade_button);
        assertTrue(Scene.shownScreen(main) instanceof SlowFadeScreen);
        click(R.id.helpButton);
        assertTrue(logged("help page: faq 83"));
    }

    /** J2: as the help video screens start it. */
    @Test
    public void videoScreenPlaysTheUrlItIsGiven() throws Exception {
        Scene.homeWithBulbs(1, 0);
        launch().showVideoScreen("https://video.example/overview.mp4");
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoScreen screen = Robolectric.buildActivity(VideoScreen.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoView));
        assertEquals("https://video.example/overview.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
