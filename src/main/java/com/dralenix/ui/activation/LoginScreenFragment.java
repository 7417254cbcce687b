/*
 * Drives a login screen: it fills the email field from stored preferences, checks the typed email
 * and password, then runs two asynchronous requests in a chain. The first is a login through
 * UserManager, and only when it succeeds does a config update through ParseConfigManager follow,
 * after which the hosting activity starts the main activity. Each request shows a progress dialog
 * whose cancel listener cancels that request by the id the request returned. Results from both
 * callbacks pass through doEventually before onLogin or onConfigUpdate runs, and any failure is
 * shown in a message box.
 */
package com.dralenix.ui.activation;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.dralenix.managers.ParseConfigManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.managers.UserManager;
import com.dralenix.ui.helpers.KeyboardHelper;
import com.dralenix.validators.EmailValidator;
import com.dralenix.validators.PasswordValidator;
import com.dralenix.validators.Validator;

import java.util.Locale;

import rx.functions.Action0;

public class LoginScreenFragment extends ModifyUserActivationActivityFragment {

	public static final String TAG = "LoginScreenFragment";

	@BindView(R.id.email_edit_text)
	EditText emailEdiText;
	@BindView(R.id.password_edit_text)
	EditText passwordEditText;

	/**
	 * Hands the config result to doEventually as an Action0 instead of calling onConfigUpdate
	 * directly from the callback.
	 */
	private Callback getConfigCallback = new Callback() {
		@Override
		public void done(final ExceptionWithTitle e) {
			doEventually(new Action0() {
				@Override
				public void call() {
					onConfigUpdate(e);
				}
			});
		}
	};
	/**
	 * Same pattern for the login result, which reaches onLogin through doEventually.
	 */
	private Callback logInCallback = new Callback() {
		@Override
		public void done(final ExceptionWithTitle e) {
			doEventually(new Action0() {
				@Override
				public void call() {
					onLogin(e);
				}
			});
		}
	};

	/**
	 * Only IME_ACTION_DONE submits the form. Returning false for any other action leaves that
	 * action unconsumed, so the keyboard handles it as usual.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
			boolean handled = false;
			if (i == EditorInfo.IME_ACTION_DONE) {
				logIn();
				handled = true;
			}
			return handled;
		}
	};
	
	@Override
	protected int getRootViewRecourse() {
		return R.layout.login_screen;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		SharedPrefsManager sharedPrefsManager = SharedPrefsManager.getInstance();

		emailEdiText.setText(sharedPrefsManager.getUserName());

		passwordEditText.setOnEditorActionListener(onEditorActionListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalyticsHelper.getInstance().sendScreenName("Login Screen");
	}

	@Override
	public void onPause() {
		super.onPause();
		KeyboardHelper.hideSoftKeyboard(getActivity());
	}

	@OnClick(R.id.login_button)
	public void logIn() {
		// The email is lowercased with Locale.ROOT so the result does not depend on the device
		// language, while the password is kept exactly as typed.
		String email = String.valueOf(emailEdiText.getText()).toLowerCase(Locale.ROOT);
		String password = String.valueOf(passwordEditText.getText());

		Validator validator = validateFields(email, password);
		if (validator.isSuccess()) {
			KeyboardHelper.hideSoftKeyboard(getActivity());
			showSustainedProgress(getString(R.string.wait_message));
			// The cancel listener is attached only after the login starts because it needs the
			// returned request id. If sustainedProgress is null, the request cannot be cancelled
			// from the dialog.
			final int requestId = UserManager.getInstance().login(getContext(), email, password, logInCallback);
			if (sustainedProgress != null) {
				sustainedProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onLoginInterrupt(requestId);
					}
				});
			}
		} else {
			MessageBoxHelper.show(getActivity(), validator.getTITLE(), validator.getExceptionMessage());
		}
	}

	/**
	 * Returns whichever validator ran last, and the caller reads isSuccess and the message from
	 * it. A bad email returns the EmailValidator and never reaches the password check. A good
	 * email returns the PasswordValidator, whose result decides the outcome.
	 */
	private Validator validateFields(String email, String password) {
		Validator validator;

		validator = new EmailValidator();
		if (((EmailValidator) validator).validate(email) == true) {
			validator = new PasswordValidator();
			if (((PasswordValidator) validator).validate(password) != true) {
			}
		}

		return validator;
	}

	private void onUpdateConfigInterrupt(int requestId) {
		ParseConfigManager.getInstance().cancelRequest(requestId);
	}

	private void onLoginInterrupt(int requestId) {
		UserManager.getInstance().cancelRequest(requestId);
	}

	@OnClick(R.id.forgotPasswordButton)
	public void onForgotPasswordButton() {
		// The email is passed on as typed, without the lowercasing that logIn applies.
		String email = String.valueOf(emailEdiText.getText());
		getActivationActivity().showForgotPasswordFragment(email);
	}


	private void onConfigUpdate(final ExceptionWithTitle e) {
		hideSustainedProgress();

		// The main activity starts only here, after both the login and the config update have
		// succeeded.
		if (e == null) {
			getActivationActivity().startMainActivity();
		} else {
			String message = e.getMessage();

			// error code 1: no connection
			if (e.getErrorCode() == 1) {
				message = getString(R.string.no_internet_connection_on_login_error);
			}

			MessageBoxHelper.show(getActivity(), e.getTitle(), message);
		}
	}

	private void onLogin(final ExceptionWithTitle e) {
		// The login dialog is hidden first, so on success a fresh dialog can be shown for the
		// config update.
		hideSustainedProgress();

		if (e == null) {
			//Update Config
			showSustainedProgress(getString(R.string.wait_message));
			// The new dialog's cancel listener cancels the config request by its id, since the
			// login request has already finished.
			final int updateConfig = ParseConfigManager.getInstance().updateConfig(getConfigCallback);
			if (sustainedProgress != null) {
				sustainedProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onUpdateConfigInterrupt(updateConfig);
					}
				});
			}
		} else {

			//Error
			String message = e.getMessage();

			// error code 1: no connection
			if (e.getErrorCode() == 1) {
				message = getString(R.string.no_internet_connection_on_login_error);
			}

			MessageBoxHelper.show(getActivity(), e.getTitle(), message);
		}
	}
}
