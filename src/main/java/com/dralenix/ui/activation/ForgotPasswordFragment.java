/*
 * Lets the user request password reset instructions for an email address, which may be prefilled
 * from the EMAIL_KEY argument. A click on the send button validates the lowercased email, hides
 * the keyboard and starts UserManager.resetPassword, and cancelling the progress dialog cancels
 * that request by its id. The result comes back through the callback field into onPasswordReset.
 * That method hides progress, then shows the success layout, an inline not-found message or a
 * message box. The "got it" button goes back.
 */
package com.dralenix.ui.activation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.UserManager;
import com.dralenix.ui.helpers.KeyboardHelper;
import com.dralenix.validators.EmailValidator;
import com.dralenix.validators.Validator;

public class ForgotPasswordFragment extends ActivationActivityFragment {
    public static final String TAG = "ForgotPasswordFragment";
    public static final String EMAIL_KEY = "EMAIL_KEY";

    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.emailTitle)
    TextView emailTitle;
    @BindView(R.id.wrongEmailMessageTextView)
    TextView wrongEmailMessageTextView;
    @BindView(R.id.instructionsSentMessage)
    TextView successMessageTextView;
    @BindView(R.id.main_layout)
    View mainLayout;
    @BindView(R.id.instructionsSentMessageLayout)
    View instructionsSentMessageLayout;

    /**
     * Kept as a field so the same callback is passed to every reset request; it only forwards to
     * onPasswordReset.
     */
    private Callback onPasswordResetCallback = new Callback() {
        @Override
        public void done(ExceptionWithTitle e) {
            onPasswordReset(e);
        }
    };

    public ForgotPasswordFragment() {
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // Relies on emailEditText already being set when super.onCreateView returns; a missing
            // EMAIL_KEY fills in "".
            emailEditText.setText(getArguments().getString(EMAIL_KEY, ""));
        }

        return rootView;
    }

    @OnClick(R.id.emailMeInstructionsButton)
    public void emailInstructions() {
        // Locale.ROOT keeps the lowercasing independent of the device language, since
        // locale-specific rules can change letters such as "I".
        final String email = String.valueOf(emailEditText.getText()).toLowerCase(Locale.ROOT);
        Validator validator = validateFields(email);
        if (validator.isSuccess()) {
            KeyboardHelper.hideSoftKeyboard(getActivity());
            final int requestId = UserManager.getInstance().resetPassword(getContext(), email, onPasswordResetCallback);
            // The cancel listener is attached only if a progress dialog exists; cancelling it
            // passes the id returned by resetPassword to onInterrupt.
            if (mProgress != null) {
                mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onInterrupt(requestId);
                    }
                });
            }
        } else {
            showErrorPopup(validator);
        }
    }

    @OnClick(R.id.gotItButton)
    public void onGotItButtonClick() {
        goBack();
    }

    private void showSuccessMessage() {
        mainLayout.setVisibility(View.GONE);
        instructionsSentMessageLayout.setVisibility(View.VISIBLE);

        // Shows the text as typed, not the lowercased value that was sent.
        final String email = String.valueOf(emailEditText.getText());
        final String message = getString(R.string.instructions_sent_message) + email;

        successMessageTextView.setText(message);
    }

    private void showEmailNotFoundMessage() {
        emailTitle.setVisibility(View.GONE);
        wrongEmailMessageTextView.setVisibility(View.VISIBLE);

        final String email = String.valueOf(emailEditText.getText());
        final String message = getString(R.string.email_not_found_first_part)
                + email + getString(R.string.email_not_found_second_part);

        wrongEmailMessageTextView.setText(message);
    }

    private void onInterrupt(int requestId) {
        UserManager.getInstance().cancelRequest(requestId);
    }

    // The validator keeps its own result state after validate()
    private Validator validateFields(String email) {
        EmailValidator emailValidator = new EmailValidator();
        emailValidator.validate(email);
        return emailValidator;
    }

    public void showErrorPopup(Validator result) {
        // Matches the validator message by exact text; any other wording is shown with the
        // validator's own title and message.
        if (result.getExceptionMessage().equals("Please fill in all fields")) {
            MessageBoxHelper.show(getActivity(), getString(R.string.title_missing_information), getString(R.string.message_enter_email));
        } else {
            MessageBoxHelper.show(getActivity(), result.getTITLE(), result.getExceptionMessage());
        }
    }

    final void onPasswordReset(ExceptionWithTitle e) {
        // Progress is hidden first, whatever the outcome.
        hideProgress();

        if (e == null) {
            showSuccessMessage();
        } else {
            String message = e.getMessage();
            String title = e.getTitle();

            // Codes not listed keep the exception's own title and message. Code 1 replaces both
            // with the no-internet strings. Code 205 shows the inline not-found text and returns
            // before any message box.
            switch (e.getErrorCode()) {
                // no internet connection
                case 1:
                    title = getString(R.string.no_internet_message_title);
                    message = getString(R.string.message_internet_required_to_reset_password);
                    break;

                // email not registered
                case 205:
                    showEmailNotFoundMessage();
                    return;
            }

            MessageBoxHelper.show(getActivity(), title, message);
        }
    }
}
