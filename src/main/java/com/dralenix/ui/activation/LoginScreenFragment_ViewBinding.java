/*
 * Connects LoginScreenFragment's two EditText fields and two click handlers to views found in a
 * source view, then clears them again on unbind. Each click listener is a
 * DebouncingOnClickListener that forwards to logIn or onForgotPasswordButton. unbind may run only
 * once, because it nulls target at the end and a second call then throws.
 */
package com.dralenix.ui.activation;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class LoginScreenFragment_ViewBinding<T extends LoginScreenFragment> implements Unbinder {
  protected T target;

  private View view2131624403;

  private View view2131624402;

  public LoginScreenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the member being bound, so a failed required lookup can report which
    // field or method it was for.
    target.emailEdiText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEdiText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_button, "method 'logIn'");
    view2131624403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPasswordButton, "method 'onForgotPasswordButton'");
    view2131624402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailEdiText = null;
    target.passwordEditText = null;

    // The kept button views have their listeners removed, so they no longer hold references back
    // to target.
    view2131624403.setOnClickListener(null);
    view2131624403 = null;
    view2131624402.setOnClickListener(null);
    view2131624402 = null;

    this.target = null;
  }
}
