package com.dralenix.ui.popups;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

/**
 * Looks up the checkBox field and the gotItButton from the inflated view and sends debounced
 * clicks to onGotItButtonClick. Both lookups require the views, so a layout without either id
 * fails during construction. unbind clears the field, removes the click listener and drops the
 * target, and calling it a second time throws IllegalStateException.
 */
public class SecurityLightingPopup_ViewBinding<T extends SecurityLightingPopup> implements Unbinder {
  protected T target;

  private View view2131624224;

  public SecurityLightingPopup_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.gotItButton, "method 'onGotItButtonClick'");
    view2131624224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotItButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the field reset work on the same target.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkBox = null;

    view2131624224.setOnClickListener(null);
    view2131624224 = null;

    this.target = null;
  }
}
