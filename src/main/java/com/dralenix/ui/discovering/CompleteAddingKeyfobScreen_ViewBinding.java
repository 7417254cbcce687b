/*
 * Attaches the keyfob success screen's search-again and done buttons to searchAgain and done.
 * Unbind clears both listeners and references, so the views no longer point back to the fragment.
 * Both ids must be in the layout, or construction throws.
 */
package com.dralenix.ui.discovering;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class CompleteAddingKeyfobScreen_ViewBinding<T extends CompleteAddingKeyfobScreen> implements Unbinder {
  protected T target;

  private View searchAgainButton;

  private View doneButton;

  public CompleteAddingKeyfobScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.searchAgainButton, "method 'searchAgain'");
    searchAgainButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'done'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    searchAgainButton.setOnClickListener(null);
    searchAgainButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;

    this.target = null;
  }
}
