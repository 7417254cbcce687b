/*
 * Drives the launcher's account screens: editing email and phone, changing the password, and the
 * alerts shown when the email is taken or the session has expired. Each test starts on the edit
 * account screen with a user signed up through Scene and a phone number set. A second account
 * using the TAKEN email already exists on the server stub. Fields are filled in directly, and the
 * IME done action on the phone field submits the form.
 */
package com.dralenix.ui;

import static com.dralenix.Scene.EMAIL;
import static com.dralenix.Scene.await;
import static com.dralenix.Scene.idle;
import static com.dralenix.ui.activation.AccountEntryTest.lastMessage;
import static com.dralenix.ui.activation.AccountEntryTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.UserManager;
import com.dralenix.managers.UserManagerTest;
import com.dralenix.stubs.ParseServerStub;
import com.dralenix.ui.activation.ActivationActivity;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private MainActivity activity;

    /**
     * This email belongs to a separate account, so changing the test user's email to it collides.
     */
    private static final String TAKEN = "cy@example.com";

    /** A user signed up as the sign-up screen does starts the launcher; the home screen button opens the account screen. */
    @Before
    public void openEditAccount() throws Exception {
        // The TAKEN account is created and logged out before the test user signs up, so it exists
        // only on the server.
        assertNull(UserManagerTest.await(cb -> UserManager.getInstance().signup(Scene.app(), TAKEN, Scene.PASSWORD, cb)));
        UserManager.getInstance().logout(true);
        Scene.signUp();
        // Tests that need no phone number clear this value again.
        UserManager.getInstance().setPhoneNumber("555-0100");
        activity = Scene.launch();
        activity.showEditAccountScreen();
        assertTrue(screen() instanceof EditAccountScreenFragment);
    }

    private Object screen() {
        return Scene.shownScreen(activity);
    }

    private TextView field(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so that work posted by the click runs before the test continues.
        idle();
    }

    @Test
    public void editAccountSavesEmailAndPhoneThenLogsOut() throws Exception {
        field(R.id.email_edit_text).setText("bob@example.com");
        field(R.id.phone_number_edit_text).setText("555-0199");
        // The done action on the phone field saves both fields, and success leaves the edit
        // account screen.
        field(R.id.phone_number_edit_text).onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> !(screen() instanceof EditAccountScreenFragment));
        // The stub now finds the user under the new email, with the new phone number.
        assertEquals("555-0199", ParseServerStub.getUser("bob@example.com").get("phone").getAsString());
        activity.showEditAccountScreen();
        idle();
        click(R.id.log_out_button);
        // Logging out starts the activation activity.
        await(() -> started(activity, ActivationActivity.class));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /** I1: a first phone number with an email that is taken alerts, and the user keeps the old email and no phone. */
    @Test
    public void takenEmailWithAFirstPhoneAlertsAndKeepsTheOldValues() throws Exception {
        // With no phone stored, the save counts as a first phone number.
        UserManager.getInstance().setPhoneNumber(null);
        field(R.id.email_edit_text).setText(TAKEN);
        field(R.id.phone_number_edit_text).setText("555-0199");
        field(R.id.phone_number_edit_text).onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> "An account with this email already exists.".equals(lastMessage()));
        assertTrue(screen() instanceof EditAccountScreenFragment);
        // The current user keeps the original email, and no phone number is stored.
        assertEquals(EMAIL, ParseUser.getCurrentUser().getUsername());
        assertNull(UserManager.getInstance().getPhoneNumber());
    }

    @Test
    public void changePasswordChecksTheOldOneAndSavesTheNewOne() throws Exception {
        click(R.id.change_password_button);
        assertTrue(screen() instanceof ChangePasswordScreen);
        field(R.id.password_edit_text).setText("wrong");
        field(R.id.new_password_edit_text).setText("secret2");
        field(R.id.re_entered_new_password_edit_text).setText("secret2");
        click(R.id.save_changes_button);
        // A wrong current password is refused with the invalid current password message.
        assertEquals(activity.getString(R.string.invalid_current_password), lastMessage());
        field(R.id.password_edit_text).setText(Scene.PASSWORD);
        // The same new password with the right current password is accepted, and the app returns
        // to the edit account screen.
        click(R.id.save_changes_button);
        await(() -> screen() instanceof EditAccountScreenFragment);
        UserManager.getInstance().logout(true);
        // Logging in again with the new password shows that the server holds it.
        assertNull(UserManagerTest.await(cb -> UserManager.getInstance().login(activity, EMAIL, "secret2", cb)));
    }

    /** B4: a first phone number saved after the session expired. */
    @Test
    public void expiredSessionAlertsAndLogsOut() throws Exception {
        UserManager.getInstance().setPhoneNumber(null);
        // Invalidating the user's sessions on the stub makes the next save fail as an expired
        // session.
        ParseServerStub.invalidateSessions(EMAIL);
        field(R.id.phone_number_edit_text).setText("555-0199");
        field(R.id.phone_number_edit_text).onEditorAction(EditorInfo.IME_ACTION_DONE);
        String expired = "Your session has expired. Please log in again.";
        await(() -> expired.equals(lastMessage()));
        // Confirming the alert logs the user out and opens the activation activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> started(activity, ActivationActivity.class));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
