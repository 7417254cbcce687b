/*
 * Butter Knife binding for DoorbellResponseIntro. The constructor finds the required beginButton
 * in the inflated view and sends its debounced clicks to openTrainingScreen. unbind removes that
 * listener and clears both stored references.
 */
package com.dralenix.ui.training;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class DoorbellResponseIntro_ViewBinding<T extends com.dralenix.ui.training.DoorbellResponseIntro> implements Unbinder {
  protected T target;

  private View view2131624505;

  public DoorbellResponseIntro_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.beginButton, "method 'openTrainingScreen'");
    view2131624505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTrainingScreen();
      }
    });
  }

  @Override
  public void unbind() {
    // Rejects a second unbind, because target is set to null at the end of the first call.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");



    view2131624505.setOnClickListener(null);
    view2131624505 = null;

    this.target = null;
  }
}
