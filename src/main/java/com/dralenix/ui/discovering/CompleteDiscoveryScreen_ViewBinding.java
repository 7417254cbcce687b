/*
 * Connects CompleteDiscoveryScreen to its layout. The constructor looks up the device list and
 * next button by id and stores them in the screen's fields, loads cantResolveText, and attaches
 * debouncing click listeners that call goNext and searchAgain. unbind reverses this by clearing
 * the view fields and listeners, and it may be called only once.
 */
package com.dralenix.ui.discovering;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class CompleteDiscoveryScreen_ViewBinding<T extends CompleteDiscoveryScreen> implements Unbinder {
  protected T target;

  private View nextButtonView;

  private View searchAgainButtonView;

  public CompleteDiscoveryScreen_ViewBinding(final T target, View source) {
    this.target = target;

    // Each description string names the field or method that needs the view with that id.
    target.devicesList = Utils.findRequiredViewAsType(source, R.id.devices_list, "field 'devicesList'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'goNext'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchAgainButton, "method 'searchAgain'");
    searchAgainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAgain();
      }
    });
    target.cantResolveText = source.getResources().getString(R.string.resolve_init_issue_error);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null, because the end of unbind sets it so, and therefore
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.devicesList = null;
    target.nextButton = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    searchAgainButtonView.setOnClickListener(null);
    searchAgainButtonView = null;

    this.target = null;
  }
}
