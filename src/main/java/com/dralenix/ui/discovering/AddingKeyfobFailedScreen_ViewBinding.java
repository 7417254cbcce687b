/*
 * Connects the failure screen's try-again and help buttons to its searchAgain and openHelpShift
 * methods, and undoes that in unbind. The constructor must get an inflated view holding both ids,
 * because a missing view throws. Unbind may run only once.
 */
package com.dralenix.ui.discovering;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class AddingKeyfobFailedScreen_ViewBinding<T extends AddingKeyfobFailedScreen> implements Unbinder {
  protected T target;

  private View tryAgainButton;

  private View helpMeButton;

  public AddingKeyfobFailedScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tryAgainButton, "method 'searchAgain'");
    tryAgainButton = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpMeButton, "method 'openHelpShift'");
    helpMeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openHelpShift();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    tryAgainButton.setOnClickListener(null);
    tryAgainButton = null;
    helpMeButton.setOnClickListener(null);
    helpMeButton = null;

    this.target = null;
  }
}
