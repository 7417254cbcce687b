/*
 * Runs the account screen, where the user edits the stored email and phone number, logs out, or
 * opens the change-password screen. On view creation the stored values are copied into the
 * `previousEmail` and `previousPhone` baselines and into the two `EditText` fields. Saving is
 * triggered by the Done key on the phone field. It validates the email, picks one of three
 * `UserManager` update calls by which fields differ from the baseline, and handles the result in
 * `onSave`. Logging out first runs a database synchronize, then logs out in `onSynchronize`; a
 * failed sync can still be followed by a logout.
 */
package com.dralenix.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.UserManager;
import com.dralenix.ui.helpers.KeyboardHelper;
import com.dralenix.ui.helpers.ScrollHelper;
import com.dralenix.utils.Logg;
import com.dralenix.validators.EmailValidator;
import com.dralenix.validators.Validator;

import java.util.Locale;

import rx.functions.Action0;

public class EditAccountScreenFragment extends ModifyUserMainActivityFragment {
    public static final String TAG = "SignUpScreenFragment";
    /**
     * Baselines for change detection; they start empty, are replaced in `onCreateView` and again
     * just before each save, and are what the fields are reset to when a save fails.
     */
    private String previousEmail = "";
    private String previousPhone = "";

    @BindView(R.id.email_edit_text)
    EditText emailEdiText;
    @BindView(R.id.phone_number_edit_text)
    EditText phoneNumberEditText;

    /**
     * Both callbacks pass the result through `doEventually`; a null `ExceptionWithTitle` means
     * success.
     */
    private Callback synchronizeCallback = exceptionWithTitle -> doEventually(() -> onSynchronize(exceptionWithTitle));
    private Callback saveCallback = exceptionWithTitle -> doEventually(() -> onSave(exceptionWithTitle));
    /**
     * Saves only when Done is pressed and at least one field differs from its baseline; returning
     * false leaves the action unconsumed, so the default Done handling still runs.
     */
    private TextView.OnEditorActionListener doneButtonHandler = (@NonNull TextView v, int actionId, KeyEvent event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE
                && (isEmailUpdated() || isPhoneUpdated())) {
            saveChanges();
        }
        return false;
    };

    @Override
    protected int getRootViewRecourse() {
        return R.layout.edit_account_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The getters turn a null stored value into "", so the baselines are never null.
        previousEmail = getEmail();
        previousPhone = getPhoneNumber();
        emailEdiText.setText(previousEmail);
        phoneNumberEditText.setText(previousPhone);
        // Only the phone field gets the Done handler, so pressing Done in the email field does not
        // save.
        phoneNumberEditText.setOnEditorActionListener(doneButtonHandler);
        return view;
    }

    @NonNull
    public String getPhoneNumber() {
        String phoneResult = UserManager.getInstance().getPhoneNumber();
        return phoneResult == null ? "" : phoneResult;
    }

    @NonNull
    public String getEmail() {
        String emailResult = UserManager.getInstance().getEmail();
        return emailResult == null ? "" : emailResult;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("My Account Screen");
    }

    @Override
    public void onPause() {
        // Progress is cancelled before `super.onPause`, so no progress dialog outlives the visible
        // screen.
        cancelProgress();
        super.onPause();
        KeyboardHelper.hideSoftKeyboard(getActivity());
    }

    @OnClick
    public void logOutButton() {
        // The request id is kept so that dismissing the progress dialog can cancel this same
        // synchronize through `onSynchronizationInterrupt`.
        int requestId = DatabaseManager.getInstance().synchronize(synchronizeCallback);
        showSustainedProgress(getString(R.string.wait_message), dialog -> onSynchronizationInterrupt(requestId));
    }

    private void onSynchronizationInterrupt(int requestId) {
        Logg.d(TAG, "onSynchronizationInterrupt");
        DatabaseManager.getInstance().cancelRequest(requestId);
    }

    private void logOut() {
        showProgress(getString(R.string.wait_message));
        // The callback ignores its error argument, so `onLogout` runs whether or not the logout
        // succeeded.
        UserManager.getInstance().logoutInBackground((e) -> onLogout(), true);
    }

    private void onLogout() {
        GoogleAnalyticsHelper.getInstance().sendEvent("Log Out Event");
        ScrollHelper.getInstance().setScrollY(0);
        // The callback may arrive after the fragment has lost its activity, so the activity calls
        // are skipped when it is null.
        if (getMainActivity() != null) {
            getMainActivity().stopStatusUpdating();
            getMainActivity().startActivationActivity();
        }
    }

    public void saveChanges() {
        String newEmail = String.valueOf(emailEdiText.getText()).toLowerCase(Locale.ROOT);
        String newPhone = String.valueOf(phoneNumberEditText.getText());
        Validator validator = validateFields(newEmail, newPhone);
        if (validator.isSuccess()) {

            // The baselines are refreshed from stored user data before the branch below, so a
            // change is measured against what is saved.
            previousEmail = getEmail();
            previousPhone = getPhoneNumber();

            showSustainedProgress(getString(R.string.wait_message));
            if (isPhoneUpdated() && isEmailUpdated()) {
                UserManager.getInstance().updateEmailAndPhone(getContext(), newEmail, newPhone, saveCallback);
            } else if (isEmailUpdated()) {
                UserManager.getInstance().updateEmail(getContext(), newEmail, saveCallback);
            } else if (isPhoneUpdated()) {
                UserManager.getInstance().updatePhoneNumber(getContext(), newPhone, saveCallback);
            }
        } else {
            MessageBoxHelper.show(getActivity(), validator.getTITLE(), validator.getExceptionMessage());
        }
    }

    private void onSaveChangesInterrupt(String newEmail, String newPhone) {
        if (!newEmail.equals(UserManager.getInstance().getEmail()) || !newPhone.equals(getPhoneNumber()))
            UserManager.getInstance().updateEmailAndPhone(getContext(), newEmail, newPhone, saveCallback);
    }

    // Only the email is validated; the validator carries the result either way.
    private Validator validateFields(String email, String phoneNumber) {
        EmailValidator validator = new EmailValidator();
        if (!validator.validate(email)) {
            return validator;
        }
        return validator;
    }

    @OnClick
    public void showChangePasswordScreen() {
        FragmentManager fm = getMainActivity().getSupportFragmentManager();

        ChangePasswordScreen fragment = new ChangePasswordScreen();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Compares the raw field text against the baseline, without the lowercasing that `saveChanges`
     * applies.
     */
    private boolean isEmailUpdated() {
        return !previousEmail.equals(String.valueOf(emailEdiText.getText()));
    }

    private boolean isPhoneUpdated() {
        return !previousPhone.equals(String.valueOf(phoneNumberEditText.getText()));
    }

    @Override
    protected void updateConnectionProgressActivity(Boolean isConnected) {
        hideConnectionProgress();
    }

    @Override
    public boolean isBridgeConnectionRequired() {
        return false;
    }

    @Override
    protected void onMissingServiceEventReceived(MeshServiceActivity.MissingServicesEvents missingServicesEvent) {
        super.onMissingServiceEventReceived(missingServicesEvent);
    }

    @Override
    public void onNoBridgeFound() {
        Logg.v("");
        MeshServiceHelper.getInstance().activate();
    }

    /**
     * The progress is hidden first. Success leaves the screen; on failure, the dialog's action
     * puts the refreshed baselines back into the fields.
     */
    private void onSave(@Nullable ExceptionWithTitle exceptionWithTitle) {
        hideSustainedProgress();
        if (exceptionWithTitle == null) {
            goBack();
            return;
        }
        showErrorMessage(exceptionWithTitle, () -> {
            emailEdiText.setText(previousEmail);
            phoneNumberEditText.setText(previousPhone);
        });
    }

    private void showErrorMessage(@NonNull ExceptionWithTitle exceptionWithTitle, @NonNull Action0 action) {
        AlertDialog dialog;

        // error code 1: no internet connection
        if (exceptionWithTitle.getErrorCode() == 1) {
            String title = getString(R.string.no_internet_message_title);
            String message = getString(R.string.internet_required_to_change_account);
            dialog = MessageBoxHelper.create(getContext(), title, message, null, false, true, action);
        } else {
            dialog = MessageBoxHelper.create(getContext(), exceptionWithTitle.getTitle(), exceptionWithTitle.getMessage(), null, false, true, action);
        }
        showAlert(dialog);
    }

    /**
     * On sync failure, a message that data was not saved is shown. Its positive button logs out
     * anyway and its negative button does nothing, so the user stays logged in.
     */
    private void onSynchronize(@Nullable ExceptionWithTitle exceptionWithTitle) {
        hideSustainedProgress();
        if (exceptionWithTitle == null) {
            logOut();
            return;
        }

        MessageBoxHelper.show(getActivity(),
                              getString(R.string.no_internet_message_title),
                              getString(R.string.data_wasnt_saved),
                              (dialog, which) -> logOut(),
                              true,
                              (dialog, which) -> {
                              });

    }
}
