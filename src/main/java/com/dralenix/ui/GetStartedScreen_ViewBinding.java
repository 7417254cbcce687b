/*
 * Connects the two clickable views of the layout to showDeviceDiscoverScreen and goDraleNix on the
 * target, and keeps the views so unbind can detach them again.
 */
package com.dralenix.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class GetStartedScreen_ViewBinding<T extends GetStartedScreen> implements Unbinder {
  protected T target;

  private View view2131624252;

  private View view2131624137;

  public GetStartedScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks this id; the text names the binding in that
    // failure.
    view = Utils.findRequiredView(source, R.id.get_started_button, "method 'showDeviceDiscoverScreen'");
    view2131624252 = view;
    // A debouncing listener drops extra clicks arriving in quick succession, so one tap triggers
    // one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeviceDiscoverScreen();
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
    // Unbinding is allowed once; target is cleared at the end, so a second call throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");


    // Clearing listeners and references stops the views from holding the fragment after unbinding.
    view2131624252.setOnClickListener(null);
    view2131624252 = null;
    view2131624137.setOnClickListener(null);
    view2131624137 = null;

    this.target = null;
  }
}
