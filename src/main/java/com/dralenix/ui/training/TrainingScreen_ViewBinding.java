/*
 * Binds the fragment's three TextView fields to views found by id in a given view, and clears them
 * again on unbind.
 */
package com.dralenix.ui.training;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TrainingScreen_ViewBinding<T extends TrainingScreen> implements Unbinder {
  protected T target;

  public TrainingScreen_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view found is not a
    // TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.trainingHint = Utils.findRequiredViewAsType(source, R.id.training_hint, "field 'trainingHint'", TextView.class);
    target.progressStatusTextView = Utils.findRequiredViewAsType(source, R.id.progress_status_textView, "field 'progressStatusTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.trainingHint = null;
    target.progressStatusTextView = null;

    this.target = null;
  }
}
