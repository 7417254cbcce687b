/*
 * Connects SignUpScreenFragment to its inflated layout by looking up each required view by id and
 * assigning it to the matching field. It also wires the create-account button to createAccount
 * through a debouncing click listener, and fills the color and string fields from resources.
 * unbind clears those references and the listener. It can run only once per binding; a second call
 * throws IllegalStateException.
 */
package com.dralenix.ui.activation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class SignUpScreenFragment_ViewBinding<T extends SignUpScreenFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the create-account button so unbind can remove its click listener.
   */
  private View view2131624481;

  public SignUpScreenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing view or one of the wrong type makes binding fail, with
    // the quoted field name in the error.
    target.emailEdiText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEdiText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    target.reEnteredPasswordEditText = Utils.findRequiredViewAsType(source, R.id.re_entered_password_edit_text, "field 'reEnteredPasswordEditText'", EditText.class);
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.phone_number_edit_text, "field 'phoneNumberEditText'", EditText.class);
    target.termOfUseLinkTextView = Utils.findRequiredViewAsType(source, R.id.termOfUseLink, "field 'termOfUseLinkTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_account_button, "method 'createAccount'");
    view2131624481 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
    // sign-ups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAccount();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The color is resolved against the context's theme.
    target.lightGrayColor = Utils.getColor(res, context.getTheme(), R.color.naming_screen_light_gray_text);
    target.termOfUseLinkSelection = res.getString(R.string.termOfUseLinkSelection);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailEdiText = null;
    target.passwordEditText = null;
    target.reEnteredPasswordEditText = null;
    target.phoneNumberEditText = null;
    target.termOfUseLinkTextView = null;

    view2131624481.setOnClickListener(null);
    view2131624481 = null;

    this.target = null;
  }
}
