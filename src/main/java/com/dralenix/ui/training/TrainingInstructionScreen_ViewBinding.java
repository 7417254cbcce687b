/*
 * Butter Knife binding for TrainingInstructionScreen. The constructor looks up the title and five
 * hint TextViews by id, failing if any is missing or not a TextView. Debounced clicks on
 * begin_training_button go to openTrainingScreen. unbind clears every field it set, detaches the
 * listener and then drops the target, so a second call throws.
 */
package com.dralenix.ui.training;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TrainingInstructionScreen_ViewBinding<T extends com.dralenix.ui.training.TrainingInstructionScreen> implements Unbinder {
  protected T target;

  private View view2131624491;

  public TrainingInstructionScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.hint0 = Utils.findRequiredViewAsType(source, R.id.hint_0, "field 'hint0'", TextView.class);
    target.hint1 = Utils.findRequiredViewAsType(source, R.id.hint_1, "field 'hint1'", TextView.class);
    target.hint2 = Utils.findRequiredViewAsType(source, R.id.hint_2, "field 'hint2'", TextView.class);
    target.hint3 = Utils.findRequiredViewAsType(source, R.id.hint_3, "field 'hint3'", TextView.class);
    target.hint4 = Utils.findRequiredViewAsType(source, R.id.hint_4, "field 'hint4'", TextView.class);
    // The button view is kept only so unbind can later detach its listener; it is never assigned
    // to a fragment field.
    view = Utils.findRequiredView(source, R.id.begin_training_button, "method 'openTrainingScreen'");
    view2131624491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTrainingScreen();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");



    // All six view fields are set to null, so the fragment stops referencing the views this
    // binding looked up.
    target.titleTextView = null;
    target.hint0 = null;
    target.hint1 = null;
    target.hint2 = null;
    target.hint3 = null;
    target.hint4 = null;

    view2131624491.setOnClickListener(null);
    view2131624491 = null;

    this.target = null;
  }
}
