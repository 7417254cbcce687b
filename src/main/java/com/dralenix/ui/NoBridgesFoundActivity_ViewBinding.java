/*
 * Binds NoBridgesFoundActivity's views. The constructor looks up each required view by id in
 * source, casts it into the target's public fields, and gives the troubleshoot and try-again views
 * debounced click listeners that call the activity's handlers. unbind clears these fields and
 * listeners and fails if called a second time.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class NoBridgesFoundActivity_ViewBinding<T extends NoBridgesFoundActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener; the field on target alone is nulled.
   */
  private View troubleshootView;

  private View tryAgainView;

  public NoBridgesFoundActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws with this description when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.troubleshoot, "field 'troubleShootTextView' and method 'onTroubleshootButtonClick'");
    target.troubleShootTextView = Utils.castView(view, R.id.troubleshoot, "field 'troubleShootTextView'", TextView.class);
    troubleshootView = view;
    // Butter Knife's debouncing listener drops clicks that follow too quickly after one already
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTroubleshootButtonClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.try_again, "field 'tryAgainTextView' and method 'onTryAgainButtonClick'");
    target.tryAgainTextView = Utils.castView(view, R.id.try_again, "field 'tryAgainTextView'", TextView.class);
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTryAgainButtonClick(clickedView);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_indicator, "field 'progressBar'", ProgressBar.class);
    target.resetBtTextView = Utils.findRequiredViewAsType(source, R.id.reset_bt_textview, "field 'resetBtTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.troubleShootTextView = null;
    target.tryAgainTextView = null;
    target.progressBar = null;
    target.resetBtTextView = null;

    troubleshootView.setOnClickListener(null);
    troubleshootView = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;

    // A null target is what marks the bindings as cleared.
    this.target = null;
  }
}
