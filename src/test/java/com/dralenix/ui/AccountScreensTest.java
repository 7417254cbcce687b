package com.dralenix.ui;

import static android.os.Looper.getMainLooper;
import static com.dralenix.ui.activation.AccountEntryTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.managers.UserManager;
import com.dralenix.managers.UserManagerTest;
import com.dralenix.stubs.ParseServerStub;
import com.dralenix.ui.activation.ActivationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String EMAIL = "ann@example.com";

    private MainActivity activity;

    /** A signed-in user starts the launcher and opens the account screen, as the home screen button does. */
    @Before
    public void openEditAccount() throws Exception {
        assertNull(UserManagerTest.await(cb -> UserManager.getInstance().signup(RuntimeEnvironment.getApplication(), EMAIL, "secret1", cb)));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        activity.showEditAccountScreen();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen() instanceof EditAccountScreenFragment);
    }

    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private TextView field(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private boolean activationStarted() {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && ActivationActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void editAccountSavesEmailAndPhoneThenLogsOut() throws Exception {
        field(R.id.email_edit_text).setText("bob@example.com");
        field(R.id.phone_number_edit_text).setText("555-0199");
        field(R.id.phone_number_edit_text).onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> !(screen() instanceof EditAccountScreenFragment));
        assertEquals("555-0199", ParseServerStub.getUser("bob@example.com").get("phone").getAsString());
        activity.showEditAccountScreen();
        shadowOf(getMainLooper()).idle();
        click(R.id.log_out_button);
        until(this::activationStarted);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void changePasswordChecksTheOldOneAndSavesTheNewOne() throws Exception {
        click(R.id.change_password_button);
        assertTrue(screen() instanceof ChangePasswordScreen);
        field(R.id.password_edit_text).setText("wrong");
        field(R.id.new_password_edit_text).setText("secret2");
        field(R.id.re_entered_new_password_edit_text).setText("secret2");
        click(R.id.save_changes_button);
        assertEquals(activity.getString(R.string.invalid_current_password), lastMessage());
        field(R.id.password_edit_text).setText("secret1");
        click(R.id.save_changes_button);
        until(() -> screen() instanceof EditAccountScreenFragment);
        UserManager.getInstance().logout(true);
        assertNull(UserManagerTest.await(cb -> UserManager.getInstance().login(activity, EMAIL, "secret2", cb)));
    }

    @Test
    public void expiredSessionAlertsAndLogsOut() throws Exception {
        ParseServerStub.invalidateSessions(EMAIL);
        field(R.id.phone_number_edit_text).setText("555-0199");
        field(R.id.phone_number_edit_text).onEditorAction(EditorInfo.IME_ACTION_DONE);
        String expired = "Your session has expired. Please log in again.";
        until(() -> expired.equals(lastMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(this::activationStarted);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
