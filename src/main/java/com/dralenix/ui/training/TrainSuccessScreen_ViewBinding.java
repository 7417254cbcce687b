/*
 * Butter Knife binding for TrainSuccessScreen. The constructor assigns the required title TextView
 * and sends debounced clicks on done_button to goBackToSecurityLightingSettingsScreen. unbind
 * reverses both.
 */
package com.dralenix.ui.training;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TrainSuccessScreen_ViewBinding<T extends com.dralenix.ui.training.TrainSuccessScreen> implements Unbinder {
  protected T target;

  private View view2131624145;

  public TrainSuccessScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.done_button, "method 'goBackToSecurityLightingSettingsScreen'");
    view2131624145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackToSecurityLightingSettingsScreen();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, because target is set to null at the end of the first. The local
    // copy is what clears the fragment's titleTextView field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");



    target.titleTextView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the fragment.
    view2131624145.setOnClickListener(null);
    view2131624145 = null;

    this.target = null;
  }
}
