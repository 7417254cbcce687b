/*
 * Connects the next button in the layout to UnexpectedInitErrorScreen.onNextButtonClick through a
 * debouncing click listener. unbind removes that listener and clears the target, and a second
 * unbind throws IllegalStateException.
 */
package com.dralenix.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class UnexpectedInitErrorScreen_ViewBinding<T extends UnexpectedInitErrorScreen> implements Unbinder {
  protected T target;

  /**
   * The bound button is kept so that unbind can detach its listener.
   */
  private View view2131624166;

  public UnexpectedInitErrorScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nextButton, "method 'onNextButtonClick'");
    view2131624166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131624166.setOnClickListener(null);
    view2131624166 = null;

    this.target = null;
  }
}
