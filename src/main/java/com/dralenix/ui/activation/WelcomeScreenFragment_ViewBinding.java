/*
 * Wires three views of the welcome layout to their handler methods on WelcomeScreenFragment, each
 * through a debouncing click listener. It keeps each view so unbind can detach its listener. It
 * sets no fields on the fragment, since the fragment declares no bound fields. unbind throws
 * IllegalStateException when called a second time.
 */
package com.dralenix.ui.activation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class WelcomeScreenFragment_ViewBinding<T extends WelcomeScreenFragment> implements Unbinder {
  protected T target;

  private View view2131624481;

  private View view2131624403;

  private View view2131624137;

  public WelcomeScreenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same local view variable is reused for each lookup, while the per-button fields keep the
    // references that unbind needs.
    view = Utils.findRequiredView(source, R.id.create_account_button, "method 'createAccount'");
    view2131624481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'goToLoginScreen'");
    view2131624403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToLoginScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.beon_marketplace_textview, "method 'goDraleNix'");
    view2131624137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goDraleNix();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Checked before any listener is cleared, so a second call fails at once instead of reaching
    // the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131624481.setOnClickListener(null);
    view2131624481 = null;
    view2131624403.setOnClickListener(null);
    view2131624403 = null;
    view2131624137.setOnClickListener(null);
    view2131624137 = null;

    this.target = null;
  }
}
