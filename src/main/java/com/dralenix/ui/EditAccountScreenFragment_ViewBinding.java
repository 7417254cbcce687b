/*
 * Binds the account screen's two `EditText` fields and its log-out and change-password buttons
 * onto the fragment, and undoes that binding in `unbind`. The constructor looks up each view in
 * `source` and wires the two button clicks to the fragment's methods. `unbind` clears the fields
 * and listeners and marks the binding as cleared.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class EditAccountScreenFragment_ViewBinding<T extends EditAccountScreenFragment> implements Unbinder {
  protected T target;

  /**
   * The button views are held so that `unbind` can detach their click listeners.
   */
  private View view2131624199;

  private View view2131624198;

  public EditAccountScreenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type fails here, and the description string names the
    // field in the error.
    target.emailEdiText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'emailEdiText'", EditText.class);
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.phone_number_edit_text, "field 'phoneNumberEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log_out_button, "method 'logOutButton'");
    view2131624199 = view;
    // The debouncing listener drops rapid repeated clicks, so one tap starts only one synchronize.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logOutButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password_button, "method 'showChangePasswordScreen'");
    view2131624198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showChangePasswordScreen();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to `unbind` fails here, because `target` is set to null at the end of the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailEdiText = null;
    target.phoneNumberEditText = null;

    view2131624199.setOnClickListener(null);
    view2131624199 = null;
    view2131624198.setOnClickListener(null);
    view2131624198 = null;

    this.target = null;
  }
}
