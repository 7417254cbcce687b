/*
 * Butter Knife binding for TrainFailedScreen. The constructor fills the title and status TextView
 * fields from the inflated view, failing if either is absent or of another type. Debounced clicks
 * on train_again_button go to trainAgain.
 */
package com.dralenix.ui.training;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TrainFailedScreen_ViewBinding<T extends com.dralenix.ui.training.TrainFailedScreen> implements Unbinder {
  protected T target;

  private View view2131624485;

  public TrainFailedScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.train_again_button, "method 'trainAgain'");
    view2131624485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trainAgain();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed. The local copy of target is used to null both view fields, so
    // the fragment no longer references those views once the binding is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");



    target.titleTextView = null;
    target.status = null;

    view2131624485.setOnClickListener(null);
    view2131624485 = null;

    this.target = null;
  }
}
