/*
 * Exercises sign-up, login and password reset against the Parse server stub. Each test checks both
 * the session state in the user manager and the error codes passed back. await turns each callback
 * request into a blocking call that returns the error, or null on success, and other test classes
 * reuse it.
 */
package com.dralenix.managers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.stubs.ParseServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private static final String EMAIL = "ann@example.com";

    private final Context context = RuntimeEnvironment.getApplication();
    private final UserManager userManager = UserManager.getInstance();

    /** Runs a request and waits, idling the main looper, until its callback fires. */
    public static ExceptionWithTitle await(Consumer<Callback> request) throws InterruptedException {
        // One-element arrays let the lambda set values that the enclosing method reads after the
        // loop.
        final ExceptionWithTitle[] result = new ExceptionWithTitle[1];
        final boolean[] done = new boolean[1];
        request.accept(e -> {
            result[0] = e;
            done[0] = true;
        });
        // The loop idles the main looper every 10 ms so that callbacks queued there can run. If no
        // callback arrives within 10 seconds, the assertion fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback never fired", done[0]);
        return result[0];
    }

    @Test
    public void signUpLogsInAndRefusesTheSameEmailTwice() throws Exception {
        // The stub records the new user with its email field, and sign-up leaves that user logged
        // in.
        assertNull(await(cb -> userManager.signup(context, EMAIL, "secret1", cb)));
        assertTrue(userManager.isLoggedIn());
        assertEquals(EMAIL, userManager.getEmail());
        assertEquals(EMAIL, ParseServerStub.getUser(EMAIL).get("email").getAsString());

        userManager.logout(true);
        // 202 is Parse's code for a username that is already taken, and the failed attempt leaves
        // nobody logged in.
        assertEquals(202, await(cb -> userManager.signup(context, EMAIL, "other", cb)).getErrorCode());
        assertFalse(userManager.isLoggedIn());
    }

    @Test
    public void logInWithWrongThenRightPassword() throws Exception {
        assertNull(await(cb -> userManager.signup(context, EMAIL, "secret1", cb)));
        userManager.logout(true);

        ExceptionWithTitle wrong = await(cb -> userManager.login(context, EMAIL, "secret2", cb));
        // Parse reports a wrong password with 101, the same code it uses for an object that is not
        // found.
        assertEquals(101, wrong.getErrorCode());
        assertFalse(userManager.isLoggedIn());

        assertNull(await(cb -> userManager.login(context, EMAIL, "secret1", cb)));
        assertTrue(userManager.isLoggedIn());
        // A successful login also stores the email as the user name in shared preferences.
        assertEquals(EMAIL, SharedPrefsManager.getInstance().getUserName());
    }

    @Test
    public void passwordResetNeedsAKnownEmail() throws Exception {
        ExceptionWithTitle unknown = await(cb -> userManager.resetPassword(context, EMAIL, cb));
        // 205 is Parse's code for no user with that email, and the error still carries a message.
        assertEquals(205, unknown.getErrorCode());
        assertNotNull(unknown.getMessage());

        assertNull(await(cb -> userManager.signup(context, EMAIL, "secret1", cb)));
        userManager.logout(true);
        assertNull(await(cb -> userManager.resetPassword(context, EMAIL, cb)));
    }
}
