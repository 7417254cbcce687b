/*
 * Connects AlarmDetectedScreen to its inflated layout by filling the bulbNameTextView field and
 * wiring clicks; unbind clears both so the view tree no longer references the fragment. A second
 * unbind throws IllegalStateException because target is nulled at the end of the first.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class AlarmDetectedScreen_ViewBinding<T extends AlarmDetectedScreen> implements Unbinder {
  protected T target;

  private View viewSource;

  private View allClearButton;

  public AlarmDetectedScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bulbNameTextView = Utils.findRequiredViewAsType(source, R.id.bulbNameTextView, "field 'bulbNameTextView'", TextView.class);
    viewSource = source;
    // The listener sits on the root view itself, so a click anywhere on the screen that no child
    // consumes opens the help page.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.allClearButton, "method 'turnOnAlarmIgnore'");
    allClearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnOnAlarmIgnore();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bulbNameTextView = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
    allClearButton.setOnClickListener(null);
    allClearButton = null;

    this.target = null;
  }
}
