/*
 * Collects email, password, repeated password and phone number for a new account and validates
 * them. If they pass, it starts a sign-up request through the UserManager singleton while a
 * cancellable progress dialog is shown. The result comes back through signUpCallback, which passes
 * it to onSignUp via doEventually. On success the phone number is stored and the main screen
 * opens; otherwise an error box is shown. Cancelling the progress dialog cancels the request by
 * the id that signup returned.
 */
package com.dralenix.ui.activation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.UserManager;
import com.dralenix.ui.helpers.KeyboardHelper;
import com.dralenix.validators.EmailValidator;
import com.dralenix.validators.PasswordValidator;
import com.dralenix.validators.Validator;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

public class SignUpScreenFragment extends ModifyUserActivationActivityFragment {
    public static final String TAG = "SignUpScreenFragment";

    @BindView(R.id.email_edit_text)
    EditText emailEdiText;
    @BindView(R.id.password_edit_text)
    EditText passwordEditText;
    @BindView(R.id.re_entered_password_edit_text)
    EditText reEnteredPasswordEditText;
    @BindView(R.id.phone_number_edit_text)
    EditText phoneNumberEditText;
    @BindView(R.id.termOfUseLink)
    TextView termOfUseLinkTextView;

    @BindString(R.string.termOfUseLinkSelection)
    String termOfUseLinkSelection;
    @BindColor(R.color.naming_screen_light_gray_text)
    int lightGrayColor;

    private ProgressDialog mProgress;

    /**
     * The callback's argument is handed to onSignUp as its exception, and there a null value means
     * the sign-up succeeded.
     */
    private Callback signUpCallback = title -> doEventually(() -> onSignUp(title));

    /**
     * Lets the Done key on the last password field submit the form; returning false for any other
     * action leaves it to the default editor handling.
     */
    private TextView.OnEditorActionListener onEditorActionListener = (textView, id, keyEvent) -> {
        boolean handled = false;
        if (id == EditorInfo.IME_ACTION_DONE) {
            createAccount();
            handled = true;
        }
        return handled;
    };

    @Override
    protected int getRootViewRecourse() {
        return R.layout.sign_up_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound fields are used below, so this call must come first.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        reEnteredPasswordEditText.setOnEditorActionListener(onEditorActionListener);

        // Turns the text matching termOfUseLinkSelection into an underlined gray link that opens
        // the terms screen in the host activity.
        Link termOfUseUnderlineSpan = new Link(termOfUseLinkSelection)
                .setTextColor(lightGrayColor)
                .setUnderlined(true)
                .setOnClickListener(text -> getActivationActivity().showTermsOfUse());
        LinkBuilder.on(termOfUseLinkTextView).addLink(termOfUseUnderlineSpan).build();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Create Account Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is left, so it does not stay open over whatever comes
        // next.
        KeyboardHelper.hideSoftKeyboard(getActivity());
    }

    /**
     * Returns the validator that decided the outcome: the email validator if the email fails,
     * otherwise the password validator with its result for the password and its repeat. For
     * example, an invalid email returns emailValidator and the password checks never run. The
     * caller reads success and error text from whichever one comes back.
     */
    private Validator validateFields(String email,
                                     String password,
                                     String reEnteredPassword) {
        EmailValidator emailValidator = new EmailValidator();
        boolean validByEmail = emailValidator.validate(email);
        if (validByEmail) {
            PasswordValidator passwordValidator = new PasswordValidator();
            if (passwordValidator.validate(password, reEnteredPassword)) {

            }
            return passwordValidator;
        }
        return emailValidator;
    }

    @OnClick
    public void createAccount() {
        // The email is lowercased with Locale.ROOT so the result does not depend on the device
        // language, while passwords are kept as typed. String.valueOf turns a null text into the
        // string "null" rather than throwing.
        String email = String.valueOf(emailEdiText.getText()).toLowerCase(Locale.ROOT);
        String password = String.valueOf(passwordEditText.getText());
        String reEnteredPassword = String.valueOf(reEnteredPasswordEditText.getText());
        Validator validator = validateFields(email, password, reEnteredPassword);
        if (validator.isSuccess()) {
            KeyboardHelper.hideSoftKeyboard(getActivity());
            showSustainedProgress(getString(R.string.wait_message));
            // signup returns a request id, which is kept final so the cancel listener below can
            // capture it.
            final int signup = UserManager.getInstance().signup(getContext(), email, password, signUpCallback);
            // The listener is attached after the request has started, so cancelling the dialog
            // stops this particular request; no listener is set if there is no sustained progress
            // dialog.
            if (sustainedProgress != null) {
                sustainedProgress.setOnCancelListener(dialog -> {
                    onSignUpInterrupt(signup);
                });
            }
        } else {
            // Both the title and the message come from the validator that failed.
            String title = validator.getTITLE();
            String exceptionMessage = validator.getExceptionMessage();
            MessageBoxHelper.show(getActivity(), title, exceptionMessage);
        }
    }

    private void onSignUpInterrupt(int requestId) {
        UserManager.getInstance().cancelRequest(requestId);
    }

    /**
     * Any connection dialog that is already open is dismissed before a new one is created, so
     * mProgress holds at most one dialog.
     */
    @Override
    public void showConnectionProgress() {
        getActivationActivity().setProgressBarIndeterminateVisibility(false);
        if (mProgress != null) {
            mProgress.dismiss();
        }

        mProgress = MessageBoxHelper.createParseProgress(getActivationActivity());
        mProgress.show();
    }

    @Override
    public void hideConnectionProgress() {
        // The null check makes repeated hide calls harmless, and clearing mProgress lets the next
        // show start fresh.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }

        getActivationActivity().setProgressBarIndeterminateVisibility(true);
    }

    public void onSignUp(ExceptionWithTitle exception) {
        // The progress dialog is hidden first, whichever way the sign-up ended.
        hideSustainedProgress();
        if (exception == null) {
            // The phone number is read when the result arrives, not at submit time, so any edit
            // made while waiting is what gets stored.
            String phoneNumber = String.valueOf(phoneNumberEditText.getText());
            UserManager.getInstance().setPhoneNumber(phoneNumber);
            getActivationActivity().startMainActivity();
        } else {
            String errorText = exception.getMessage();
            // Error code 1 replaces the server message with a local no-connection text; any other
            // code keeps exception.getMessage().
            if (exception.getErrorCode() == 1) { //Network_error
                errorText = getString(R.string.no_internet_connection_on_sign_up_error);
            }

            MessageBoxHelper.show(getActivity(), exception.getTitle(), errorText);
        }
    }
}
