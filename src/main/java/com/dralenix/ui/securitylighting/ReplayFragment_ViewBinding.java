/*
 * Binds ReplayFragment's scheduleView field and routes help button clicks to showHelpShift. It
 * keeps the fragment and the help button so that unbind can clear both.
 */
package com.dralenix.ui.securitylighting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.ScheduleView;

public class ReplayFragment_ViewBinding<T extends ReplayFragment> implements Unbinder {
  protected T target;

  private View view2131624072;

  public ReplayFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.scheduleView = Utils.findRequiredViewAsType(source, R.id.scheduleView, "field 'scheduleView'", ScheduleView.class);
    view = Utils.findRequiredView(source, R.id.helpButton, "method 'showHelpShift'");
    view2131624072 = view;
    // A DebouncingOnClickListener drops rapid repeat clicks, so one tap opens help once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpShift();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scheduleView = null;

    // Detaching the listener stops the button from holding a reference to the fragment.
    view2131624072.setOnClickListener(null);
    view2131624072 = null;

    this.target = null;
  }
}
