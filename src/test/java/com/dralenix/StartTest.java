/*
 * Checks where the launcher leads on start. With nobody signed in, MainActivity forwards to
 * ActivationActivity and finishes, and ActivationActivity shows the welcome screen. After a
 * sign-up, with the network still empty, MainActivity shows the get-started screen itself.
 */
package com.dralenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dralenix.managers.UserManager;
import com.dralenix.managers.UserManagerTest;
import com.dralenix.ui.GetStartedScreen;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.activation.ActivationActivity;
import com.dralenix.ui.activation.WelcomeScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The looper is idled first so pending fragment transactions are committed before the
     * container is read; null means nothing is shown.
     */
    static Fragment shownScreen(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    @Test
    public void newUserLandsOnTheWelcomeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the started intent, so the test builds the next activity from
        // it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, next).setup().get();
        assertTrue(shownScreen(activation) instanceof WelcomeScreenFragment);
    }

    @Test
    public void signedInUserWithAnEmptyNetworkLandsOnGetStarted() throws Exception {
        // A null result from the wait means the sign-up reported no error.
        assertNull(UserManagerTest.await(cb -> UserManager.getInstance()
                .signup(RuntimeEnvironment.getApplication(), "ann@example.com", "secret1", cb)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownScreen(main) instanceof GetStartedScreen);
    }
}
