package com.dralenix.ui.activation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.managers.UserManager;
import com.dralenix.managers.UserManagerTest;
import com.dralenix.stubs.ParseServerStub;
import com.dralenix.ui.MainActivity;
import com.parse.ParseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {
    private static final String EMAIL = "ann@example.com";

    private ActivationActivity activity;

    /** Idles the main looper until the condition holds (Parse answers on its own threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition never held");
    }

    /** The launcher, then the activation activity it starts for a user not logged in. */
    private void launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        activity = Robolectric.buildActivity(ActivationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private void signUp(String email, String password, String again) {
        type(R.id.email_edit_text, email);
        type(R.id.password_edit_text, password);
        type(R.id.re_entered_password_edit_text, again);
        type(R.id.phone_number_edit_text, "555-0100");
        click(R.id.create_account_button);
    }

    private boolean mainActivityStarted() {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void welcomeLeadsToSignUpLogInAndTheShop() {
        launch();
        assertTrue(screen() instanceof WelcomeScreenFragment);
        click(R.id.create_account_button);
        assertTrue(screen() instanceof SignUpScreenFragment);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        click(R.id.login_button);
        assertTrue(screen() instanceof LoginScreenFragment);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        click(R.id.beon_marketplace_textview);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://vendor.example", shop.getDataString());
    }

    @Test
    public void signUpChecksTheFieldsThenCreatesTheUser() throws Exception {
        launch();
        click(R.id.create_account_button);
        signUp("ann@", "secret1", "secret1");
        assertEquals("Invalid email address", lastMessage());
        shadowOf(getMainLooper()).idle();
        signUp(EMAIL, "secret1", "secret2");
        assertEquals("Password doesn't match", lastMessage());
        shadowOf(getMainLooper()).idle();
        signUp(EMAIL, "secret1", "secret1");
        until(this::mainActivityStarted);
        assertNotNull(ParseServerStub.getUser(EMAIL));
        assertEquals("555-0100", UserManager.getInstance().getPhoneNumber());
    }

    @Test
    public void logInRefusesAWrongPasswordAndRefreshesTheConfig() throws Exception {
        assertEquals(null, UserManagerTest.await(cb -> UserManager.getInstance().signup(RuntimeEnvironment.getApplication(), EMAIL, "secret1", cb)));
        UserManager.getInstance().logout(true);
        ParseServerStub.setConfig("videoUrl", "http://localhost/video");
        launch();
        click(R.id.login_button);
        type(R.id.email_edit_text, EMAIL);
        type(R.id.password_edit_text, "wrong");
        click(R.id.login_button);
        until(() -> "Invalid email or password.".equals(lastMessage()));
        shadowOf(getMainLooper()).idle();
        type(R.id.password_edit_text, "secret1");
        click(R.id.login_button);
        until(this::mainActivityStarted);
        assertEquals("http://localhost/video", ParseConfig.getCurrentConfig().getString("videoUrl"));
    }

    @Test
    public void forgotPasswordAnswersForUnknownAndKnownEmail() throws Exception {
        assertEquals(null, UserManagerTest.await(cb -> UserManager.getInstance().signup(RuntimeEnvironment.getApplication(), EMAIL, "secret1", cb)));
        UserManager.getInstance().logout(true);
        launch();
        click(R.id.login_button);
        type(R.id.email_edit_text, "bob@example.com");
        click(R.id.forgotPasswordButton);
        click(R.id.emailMeInstructionsButton);
        View wrong = activity.findViewById(R.id.wrongEmailMessageTextView);
        until(() -> wrong.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) wrong).getText().toString().contains("bob@example.com"));
        type(R.id.emailEditText, EMAIL);
        click(R.id.emailMeInstructionsButton);
        until(() -> activity.findViewById(R.id.instructionsSentMessageLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void termsFallBackToTheAssetPage() {
        launch();
        click(R.id.create_account_button);
        TextView link = activity.findViewById(R.id.termOfUseLink);
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        shadowOf(getMainLooper()).idle();
        assertTrue(screen() instanceof TermsOfUseFragment);
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://vendor.example/pages/app-terms", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", shadowOf(web).getLastLoadedUrl());
        assertEquals("file:///android_asset/app-terms.html", shadowOf(web).getLastLoadedUrl());
        click(R.id.agree_button);
        assertTrue(screen() instanceof SignUpScreenFragment);
    }
}
