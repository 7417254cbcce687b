/*
 * Wires an AwayModePreparationScreen to its layout. The constructor binds the devices list and
 * makes continue_button call turnOnAwayMode. unbind clears the list reference and the button
 * listener.
 */
package com.dralenix.ui.securitylighting;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class AwayModePreparationScreen_ViewBinding<T extends AwayModePreparationScreen> implements Unbinder {
  protected T target;

  private View continueButton;

  public AwayModePreparationScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.devices = Utils.findRequiredViewAsType(source, R.id.away_mode_preparation_devices_list, "field 'devices'", ListView.class);
    // Throws if the layout lacks continue_button, naming turnOnAwayMode in the error message.
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'turnOnAwayMode'");
    continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.turnOnAwayMode();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.devices = null;

    continueButton.setOnClickListener(null);
    continueButton = null;

    this.target = null;
  }
}
