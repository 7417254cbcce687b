/*
 * Connects the conflict screen's all-off and all-on buttons to turnOffAwayMode and turnOnAwayMode.
 * No fields of the target are bound; the two button views are kept only so that unbind can detach
 * their listeners and drop every reference to the fragment.
 */
package com.dralenix.ui.securitylighting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class SecurityLightingConflictScreen_ViewBinding<T extends SecurityLightingConflictScreen> implements Unbinder {
  protected T target;

  private View view2131624442;

  private View view2131624443;

  public SecurityLightingConflictScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.allOffButton, "method 'turnOffAwayMode'");
    view2131624442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnOffAwayMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.allOnButton, "method 'turnOnAwayMode'");
    view2131624443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnOnAwayMode();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws rather than clearing already-null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener is removed before its view reference is dropped.
    view2131624442.setOnClickListener(null);
    view2131624442 = null;
    view2131624443.setOnClickListener(null);
    view2131624443 = null;

    this.target = null;
  }
}
