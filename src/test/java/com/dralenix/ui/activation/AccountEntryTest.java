/*
 * Robolectric tests of the activation activity's sign-up and log-in flow. They cover the welcome
 * screen and its links, the sign-up field checks, a capitalised email under a Turkish default
 * locale, a wrong password and the config fetched at log-in, password reset for unknown and known
 * emails, and the terms page falling back to a bundled asset. Each test launches the launcher
 * through Scene, builds the activation activity from the intent the launcher started, and then
 * works it by typing into fields and clicking buttons. Results are read from the latest alert
 * dialog, the intents the activity started, the server stub and the user manager.
 */
package com.dralenix.ui.activation;

import static com.dralenix.Scene.EMAIL;
import static com.dralenix.Scene.PASSWORD;
import static com.dralenix.Scene.await;
import static com.dralenix.Scene.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.ParseConfigManager;
import com.dralenix.managers.UserManager;
import com.dralenix.stubs.ParseServerStub;
import com.dralenix.ui.MainActivity;
import com.parse.ParseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {
    /**
     * Set by launch(); every other helper reads views from it, so each test calls launch() first.
     */
    private ActivationActivity activity;

    /** The launcher, then the activation activity it starts for a user not logged in. */
    private void launch() {
        MainActivity main = Scene.launch();
        // The launcher's next started intent is taken as the one for the activation activity,
        // which the launcher starts for a user who is not logged in.
        activity = Robolectric.buildActivity(ActivationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
    }

    private Object screen() {
        return Scene.shownScreen(activity);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown yet; otherwise the message as text, so tests
        // can compare it with a string.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private void signUp(String email, String password, String again) {
        type(R.id.email_edit_text, email);
        type(R.id.password_edit_text, password);
        type(R.id.re_entered_password_edit_text, again);
        // The phone field always gets this fixed number, which
        // signUpChecksTheFieldsThenCreatesTheUser reads back from the user manager.
        type(R.id.phone_number_edit_text, "555-0100");
        click(R.id.create_account_button);
    }

    private static void existingUser() throws InterruptedException {
        // Creates the account and then logs out, so the next launch shows the activation flow for
        // a user who already exists on the server stub.
        Scene.signUp();
        UserManager.getInstance().logout(true);
    }

    /** Whether the activity has started the given one (other intents before it are dropped). */
    public static boolean started(Activity from, Class<?> to) {
        // Each pass peeks at the oldest started intent and takes it off the queue only if it does
        // not match. Intents before the match are dropped, and the match itself stays queued. An
        // intent without a component never matches, and an empty queue ends the loop with false.
        for (Intent next; (next = shadowOf(from).peekNextStartedActivity()) != null; shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && to.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void welcomeLeadsToSignUpLogInAndTheShop() {
        launch();
        assertTrue(screen() instanceof WelcomeScreenFragment);
        click(R.id.create_account_button);
        assertTrue(screen() instanceof SignUpScreenFragment);
        // Back from the sign-up screen returns to the welcome screen, whose log-in button is
        // clicked next.
        activity.onBackPressed();
        idle();
        click(R.id.login_button);
        assertTrue(screen() instanceof LoginScreenFragment);
        activity.onBackPressed();
        idle();
        click(R.id.beon_marketplace_textview);
        // The shop link leaves the app with a view intent for a URL rather than opening one of its
        // screens.
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://vendor.example", shop.getDataString());
    }

    @Test
    public void signUpChecksTheFieldsThenCreatesTheUser() throws Exception {
        launch();
        click(R.id.create_account_button);
        // Three tries on one screen: an email with nothing after the sign, then a second password
        // that differs, and then a valid set. Each refusal has its own dialog message.
        signUp("ann@", PASSWORD, PASSWORD);
        assertEquals("Invalid email address", lastMessage());
        idle();
        signUp(EMAIL, PASSWORD, "secret2");
        assertEquals("Password doesn't match", lastMessage());
        idle();
        signUp(EMAIL, PASSWORD, PASSWORD);
        await(() -> started(activity, MainActivity.class));
        assertNotNull(ParseServerStub.getUser(EMAIL));
        assertEquals("555-0100", UserManager.getInstance().getPhoneNumber());
    }

    /** On a phone set to Turkish, an email typed in capitals signs up and then logs in. */
    @Test
    public void capitalEmailOnATurkishPhoneSignsUpAndLogsIn() throws Exception {
        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            launch();
            click(R.id.create_account_button);
            signUp("BILL@EXAMPLE.COM", PASSWORD, PASSWORD);
            await(() -> started(activity, MainActivity.class));
            assertNotNull(ParseServerStub.getUser("bill@example.com"));
            UserManager.getInstance().logout(true);
            launch();
            click(R.id.login_button);
            type(R.id.email_edit_text, "BILL@EXAMPLE.COM");
            type(R.id.password_edit_text, PASSWORD);
            click(R.id.login_button);
            await(() -> started(activity, MainActivity.class));
        } finally {
            // The saved locale is put back even when a check fails, so later tests do not run
            // under Turkish.
            Locale.setDefault(phone);
        }
    }

    @Test
    public void logInRefusesAWrongPasswordAndRefreshesTheConfig() throws Exception {
        // the config fetched when the app starts is in before the user exists, so it is not taken
        // for the user's
        await(() -> !ParseConfigManager.getInstance().isConfigExpired());
        existingUser();
        // The config value is set on the server after the user exists and before launch, so only a
        // fetch made at log-in can put it into the current config.
        ParseServerStub.setConfig("videoUrl", "http://localhost/video");
        launch();
        click(R.id.login_button);
        type(R.id.email_edit_text, EMAIL);
        type(R.id.password_edit_text, "wrong");
        click(R.id.login_button);
        // The refusal arrives in a dialog; the same log-in screen is then used again with the
        // right password.
        await(() -> "Invalid email or password.".equals(lastMessage()));
        idle();
        type(R.id.password_edit_text, PASSWORD);
        click(R.id.login_button);
        await(() -> started(activity, MainActivity.class));
        assertEquals("http://localhost/video", ParseConfig.getCurrentConfig().getString("videoUrl"));
    }

    @Test
    public void forgotPasswordAnswersForUnknownAndKnownEmail() throws Exception {
        existingUser();
        launch();
        click(R.id.login_button);
        type(R.id.email_edit_text, "bob@example.com");
        // The unknown email, typed on the log-in screen, is the one named in the wrong-email
        // message.
        click(R.id.forgotPasswordButton);
        click(R.id.emailMeInstructionsButton);
        View wrong = activity.findViewById(R.id.wrongEmailMessageTextView);
        await(() -> wrong.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) wrong).getText().toString().contains("bob@example.com"));
        // The known email goes into the reset screen's own field, and the sent-instructions layout
        // then shows.
        type(R.id.emailEditText, EMAIL);
        click(R.id.emailMeInstructionsButton);
        await(() -> activity.findViewById(R.id.instructionsSentMessageLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void termsFallBackToTheAssetPage() {
        launch();
        click(R.id.create_account_button);
        TextView link = activity.findViewById(R.id.termOfUseLink);
        Spanned text = (Spanned) link.getText();
        // Clicks the first clickable span in the sign-up screen's terms text, which opens the
        // terms screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        idle();
        assertTrue(screen() instanceof TermsOfUseFragment);
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://vendor.example/pages/app-terms", shadowOf(web).getLastLoadedUrl());
        // A load error for the remote page makes the web view load the bundled asset page instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", shadowOf(web).getLastLoadedUrl());
        assertEquals("file:///android_asset/app-terms.html", shadowOf(web).getLastLoadedUrl());
        // Agreeing to the terms returns to the sign-up screen.
        click(R.id.agree_button);
        assertTrue(screen() instanceof SignUpScreenFragment);
    }
}
