/*
 * Runs the activation flow by swapping screen fragments (welcome, sign-up, terms of use, login,
 * forgot password) into one container. The welcome screen is shown on creation without a back
 * stack entry. Every other screen is pushed onto the back stack under its name, so back presses
 * step back through the screens before leaving the activity. Sign-up, terms and login switch
 * screens only while isActive is true; otherwise they just log the back stack.
 */
package com.dralenix.ui.activation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.dralenix.R;
import com.dralenix.ui.BaseActivity;
import com.dralenix.ui.MainActivity;
import com.dralenix.utils.BackStackLogger;
import com.dralenix.utils.Logg;

public class ActivationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activation_activity);
        showWelcomeScreen();
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing here removes the activation screens from the task, so pressing back in the
        // main screen does not return to them.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Pops one pushed screen per back press; only when none is left does the default back
        // handling close the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private void showScreen(Fragment newFragment) {
        showScreen(newFragment, null, null);
    }

    private void showScreen(Fragment newFragment, String screenName) {
        showScreen(newFragment, screenName, null);
    }

    /**
     * screenName is both the fragment tag and the back stack entry name; when it is null the
     * replaced screen cannot be restored with back. When args is null, any arguments the fragment
     * already has are left unchanged.
     */
    private void showScreen(Fragment newFragment, String screenName, Bundle args) {
        Logg.d("Fragment: " + newFragment.toString() + "; screen name: " + screenName);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        if (args != null) {
            newFragment.setArguments(args);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_container, newFragment, screenName);

        if (screenName != null) {
            fragmentTransaction.addToBackStack(screenName);
        }
        fragmentTransaction.commit();
    }

    public void showWelcomeScreen() {
        showScreen(new WelcomeScreenFragment(), null);
    }

    public void showSignUpScreen() {
        // When not active, no transaction is made and the current back stack is only written to
        // the log.
        if (!isActive) {
            BackStackLogger.log(getSupportFragmentManager());
        } else {
            showScreen(new SignUpScreenFragment(), "SignUpScreenFragment");
        }
    }

    public void showTermsOfUse() {
        if (!isActive) {
            BackStackLogger.log(getSupportFragmentManager());
        } else {
            showScreen(new TermsOfUseFragment(), "TermsOfUseFragment");
        }
    }

    public void showLoginScreen() {
        if (!isActive) {
            BackStackLogger.log(getSupportFragmentManager());
        } else {
            showScreen(new LoginScreenFragment(), "LoginScreenFragment");
        }
    }

    protected void showForgotPasswordFragment(String email) {
        // With a null email no bundle is attached, so the fragment starts with an empty email
        // field.
        Bundle args = null;
        if (email != null) {
            args = new Bundle();
            args.putString(ForgotPasswordFragment.EMAIL_KEY, email);
        }

        showScreen(new ForgotPasswordFragment(), ForgotPasswordFragment.TAG, args);
    }
}
