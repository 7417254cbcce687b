/*
 * Binds the start button to ScrewBulbsScreen.startTestButton and the help label to openHelpShift
 * through debounced click listeners. Both views must exist in the layout or construction throws.
 * unbind removes both listeners, clears the view fields and then the target, after which any
 * further unbind throws.
 */
package com.dralenix.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ScrewBulbsScreen_ViewBinding<T extends ScrewBulbsScreen> implements Unbinder {
  protected T target;

  private View startTestButtonView;
  private View helpShiftLabelView;

  public ScrewBulbsScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.startTestButton, "method 'startTestButton'");
    startTestButtonView = view;
    // Debouncing drops a repeated tap that arrives before the first click is processed, so a quick
    // double tap does not run startTestButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTestButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpShiftLabel, "method 'openHelpShift'");
    helpShiftLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHelpShift();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    startTestButtonView.setOnClickListener(null);
    startTestButtonView = null;
    helpShiftLabelView.setOnClickListener(null);
    helpShiftLabelView = null;

    this.target = null;
  }
}
