/*
 * Connects a SlowFadeScreen to its inflated layout. The constructor finds the list and header
 * views by id in the given root view and stores them in the target's fields; unbind sets those
 * fields back to null. The target reference is dropped after the first unbind, so a second call
 * throws IllegalStateException.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.HeaderView;

public class SlowFadeScreen_ViewBinding<T extends SlowFadeScreen> implements Unbinder {
  protected T target;

  public SlowFadeScreen_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, with the field name included in the
    // error message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.light_controllers_list, "field 'listView'", ListView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", HeaderView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.headerView = null;

    this.target = null;
  }
}
