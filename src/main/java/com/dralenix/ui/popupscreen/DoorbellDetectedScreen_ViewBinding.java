/*
 * Connects a DoorbellDetectedScreen to its inflated layout. The constructor fills the bulb name
 * view and the "detected on" string and routes allClearButton clicks to turnOnDoorbellIgnore.
 * unbind drops those references and the listener.
 */
package com.dralenix.ui.popupscreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class DoorbellDetectedScreen_ViewBinding<T extends DoorbellDetectedScreen> implements Unbinder {
  protected T target;

  private View allClearButton;

  public DoorbellDetectedScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bulbNameTextView = Utils.findRequiredViewAsType(source, R.id.bulbNameTextView, "field 'bulbNameTextView'", TextView.class);
    // findRequiredView throws if the layout lacks allClearButton; the description string names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.allClearButton, "method 'turnOnDoorbellIgnore'");
    allClearButton = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a quick double tap runs turnOnDoorbellIgnore only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.turnOnDoorbellIgnore();
      }
    });
    target.detectedOnString = source.getResources().getString(R.string.detected_on);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bulbNameTextView = null;

    allClearButton.setOnClickListener(null);
    allClearButton = null;

    this.target = null;
  }
}
