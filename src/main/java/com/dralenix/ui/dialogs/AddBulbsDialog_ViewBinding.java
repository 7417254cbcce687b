/*
 * Connects a dialog's view fields to views found under a given root view, and lets the dialog drop
 * those references again when its views go away.
 */
package com.dralenix.ui.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

/**
 * Binds recyclerView and errorMessage; unbind clears both.
 */
public class AddBulbsDialog_ViewBinding<T extends AddBulbsDialog> implements Unbinder {
  protected T target;

  public AddBulbsDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field when the id is missing or the view
    // is not of the expected class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.errorMessage, "field 'errorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.errorMessage = null;

    this.target = null;
  }
}
