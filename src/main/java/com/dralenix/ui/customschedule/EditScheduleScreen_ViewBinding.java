/*
 * Connects EditScheduleScreen's view fields and click handlers to the inflated layout, and removes
 * that connection on unbind. The constructor looks up each required id in source and stores the
 * typed views in the screen's fields. It also keeps each clickable view in its own field so the
 * listener can be removed later. Each radio button and its enclosing cell call the same pair of
 * screen methods, so tapping any part of a row takes the same path. unbind may run only once;
 * afterwards the screen's view fields are null.
 */
package com.dralenix.ui.customschedule;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class EditScheduleScreen_ViewBinding<T extends EditScheduleScreen> implements Unbinder {
  protected T target;

  private View autoScheduleRadioButtonView;
  private View customScheduleRadioButtonView;
  private View autoScheduleCellView;
  private View customScheduleCellView;
  private View iButtonView;

  /**
   * findRequiredView throws if an id is absent, so the layout must contain all seven ids bound
   * here.
   */
  public EditScheduleScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.autoScheduleRadioButton, "field 'autoScheduleRadioButton' and method 'onAutoScheduleRadioButtonClick'");
    target.autoScheduleRadioButton = Utils.castView(view, R.id.autoScheduleRadioButton, "field 'autoScheduleRadioButton'", RadioButton.class);
    autoScheduleRadioButtonView = view;
    // Debounced listener: a second click arriving before the first has been handled is dropped,
    // which keeps a double tap from opening two prompts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAutoScheduleRadioButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.customScheduleRadioButton, "field 'customScheduleRadioButton' and method 'onCustomScheduleRadioButtonClick'");
    target.customScheduleRadioButton = Utils.castView(view, R.id.customScheduleRadioButton, "field 'customScheduleRadioButton'", RadioButton.class);
    customScheduleRadioButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCustomScheduleRadioButtonClick();
      }
    });
    target.bulbNameTextView = Utils.findRequiredViewAsType(source, R.id.bulbNameTextView, "field 'bulbNameTextView'", TextView.class);
    target.scheduleIsCustomizedLabel = Utils.findRequiredViewAsType(source, R.id.scheduleIsCustomizedLabel, "field 'scheduleIsCustomizedLabel'", TextView.class);
    // The cell has no field on the screen; it is kept here only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.autoScheduleCell, "method 'turnOnScheduleLearning'");
    autoScheduleCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.turnOnScheduleLearning();
      }
    });
    view = Utils.findRequiredView(source, R.id.customScheduleCell, "method 'showBuildScheduleScreen'");
    customScheduleCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showBuildScheduleScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.i_button, "method 'showHelpInfo'");
    iButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showHelpInfo();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.autoScheduleRadioButton = null;
    target.customScheduleRadioButton = null;
    target.bulbNameTextView = null;
    target.scheduleIsCustomizedLabel = null;

    // Listeners are removed so the views stop holding the anonymous classes that reference the
    // screen.
    autoScheduleRadioButtonView.setOnClickListener(null);
    autoScheduleRadioButtonView = null;
    customScheduleRadioButtonView.setOnClickListener(null);
    customScheduleRadioButtonView = null;
    autoScheduleCellView.setOnClickListener(null);
    autoScheduleCellView = null;
    customScheduleCellView.setOnClickListener(null);
    customScheduleCellView = null;
    iButtonView.setOnClickListener(null);
    iButtonView = null;

    this.target = null;
  }
}
