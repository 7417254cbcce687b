/*
 * Wires MissingDeviceScreen to its layout with Butterknife. The constructor looks up the subtitle
 * TextView and attaches debounced click listeners that call searchAgain and openHelpShift, keeping
 * both clicked views so that unbind can detach them. unbind clears the subtitle field, both
 * listeners and the target, and a second call throws IllegalStateException.
 */
package com.dralenix.ui.discovering;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class MissingDeviceScreen_ViewBinding<T extends MissingDeviceScreen> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners.
   */
  private View view2131624404;

  private View view2131624068;

  public MissingDeviceScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks R.id.subtitle or if that view is not a TextView.
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_bulbs, "method 'searchAgain'");
    view2131624404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpMeButton, "method 'openHelpShift'");
    view2131624068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHelpShift();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subtitle = null;

    view2131624404.setOnClickListener(null);
    view2131624404 = null;
    view2131624068.setOnClickListener(null);
    view2131624068 = null;

    this.target = null;
  }
}
