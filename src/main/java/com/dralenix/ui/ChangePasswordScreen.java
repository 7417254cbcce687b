/*
 * Lets the user change their password. saveChanges reads the three fields and checks the typed
 * current password against the stored hash. It then checks the new password against its
 * repetition, and only after both pass does it hand the plain passwords to
 * UserManager.changePassword with saveCallback. The callback routes the result through
 * doEventually to onSave, which closes the wait dialog and either goes back or shows an error box.
 * Cancelling the wait dialog cancels the pending request and logs the user out to the activation
 * screen. Which hash form is compared depends on whether shared preferences hold a hex password
 * string.
 */
package com.dralenix.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.helpers.PasswordEncoder;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.managers.UserManager;
import com.dralenix.ui.helpers.ScrollHelper;
import com.dralenix.utils.Logg;
import com.dralenix.validators.PasswordValidator;
import com.dralenix.validators.Validator;

public class ChangePasswordScreen extends ModifyUserMainActivityFragment {

    private static final String TAG = "ChangePasswordScreen";

    @BindView(value = R.id.password_edit_text)
    EditText passwordEditText;

    @BindView(value = R.id.new_password_edit_text)
    EditText newPasswordEditText;

    @BindView(value = R.id.re_entered_new_password_edit_text)
    EditText reEnteredNewPasswordEditText;


    /**
     * Hands the callback's argument, an ExceptionWithTitle or null, to onSave through doEventually
     * instead of calling it directly.
     */
    private Callback saveCallback = title -> doEventually(() -> onSave(title));

    @Override
    protected int getRootViewRecourse() {
        return R.layout.change_password_screen;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Change Password Screen");
    }

    @OnClick
    public void saveChanges() {
        String oldPassword = String.valueOf(passwordEditText.getText());
        String newPassword = String.valueOf(newPasswordEditText.getText());
        String reEnterdNewPassword = String.valueOf(reEnteredNewPasswordEditText.getText());
        // Read once so the stored hash and the hash of the typed password are built in the same
        // form; comparing a hex form against the other encoding would never match.
        boolean hexPasswordAvailable = isHexPasswordAvailable();

        Validator validator = validateFields(getPasswordHash(hexPasswordAvailable),
                getOldPasswordHashString(oldPassword, hexPasswordAvailable),
                newPassword,
                reEnterdNewPassword);

        if (validator.isSuccess()) {
            showSustainedProgress(getString(R.string.wait_message));

            // The plain passwords are passed, not their hashes; the returned int identifies this
            // request so it can be cancelled later.
            int type = UserManager.getInstance().changePassword(getContext(),
                    oldPassword, newPassword, saveCallback);

            // The dialog field may be null, so the cancel hook is attached only when a dialog
            // exists; cancelling passes the request type returned above.
            if (sustainedProgress != null) {
                sustainedProgress.setOnCancelListener(dialog -> onChangePasswordInterrupt(type));
            }

        } else {
            MessageBoxHelper.show(getActivity(), validator.getTITLE(),
                    validator.getExceptionMessage());
        }
    }

    private void onSave(ExceptionWithTitle exception) {
        hideSustainedProgress();

        // A null exception means success, so the screen simply goes back.
        if (exception == null) {
            goBack();
        } else {
            // Error code 1 gets a fixed no-internet title and message; every other error shows the
            // exception's own title and message.
            if (exception.getErrorCode() == 1) {
                String noInternetTitle = getString(R.string.no_internet_message_title);
                String internetRequiredMessage = getString(R.string.internet_required_to_change_account);

                MessageBoxHelper.show(getActivity(), noInternetTitle, internetRequiredMessage);
            } else {
                MessageBoxHelper.show(getActivity(),
                        exception.getTitle(),
                        exception.getMessage());
            }
        }
    }

    private boolean isHexPasswordAvailable() {
        return SharedPrefsManager.getInstance().getUserPasswordHexString() != null;
    }

    private String getOldPasswordHashString(String oldPassword, boolean hexPasswordAvailable) {
        return hexPasswordAvailable
                ? PasswordEncoder.getEncodedPasswordInHex(oldPassword)
                : PasswordEncoder.encodePassword(oldPassword);
    }

    private String getPasswordHash(boolean hexPasswordAvailable) {
        return hexPasswordAvailable
                ? UserManager.getInstance().getPasswordHexString()
                : UserManager.getInstance().getPasswordHash();
    }

    /**
     * The pending request is cancelled before the logout, then the activation activity is started.
     */
    private void onChangePasswordInterrupt(int type) {
        UserManager.getInstance().cancelRequest(type);
        logOut();
    }

    private void logOut() {
        UserManager.getInstance().logout(true);
        // Resets the stored scroll offset to 0 along with the logout.
        ScrollHelper.getInstance().setScrollY(0);

        getMainActivity().startActivationActivity();
    }

    // Checks the current password first, then the new password and its repetition.
    private Validator validateFields(String lastPasswordHash,
                                     String oldPasswordHashString,
                                     String newPassword,
                                     String reEnteredNewPassword) {

        Validator validator = new PasswordValidator();

        // If the typed password's hash differs from the stored one, the message becomes the
        // invalid-current-password text and the new-password pair is never checked.
        if (!((PasswordValidator) validator).validate(lastPasswordHash, oldPasswordHashString, true)) {
            validator.setExceptionMessage(getString(R.string.invalid_current_password));
        } else {
            // A fresh validator, so the returned result reflects only the second validate call on
            // the new password and its repetition.
            validator = new PasswordValidator();

            if (!((PasswordValidator) validator).validate(newPassword, reEnteredNewPassword)) {
            }
        }

        return validator;
    }

    @Override
    protected void updateConnectionProgressActivity(Boolean success) {
        // Hides the connection progress whatever value success has.
        hideConnectionProgress();
    }

    @Override
    public void onNoBridgeFound() {
        Logg.v("");

        // With no bridge found, the screen only logs and activates the mesh service.
        MeshServiceHelper.getInstance().activate();
    }

    @Override
    public boolean isBridgeConnectionRequired() {
        // This screen does not need a bridge connection to work.
        return false;
    }

}
