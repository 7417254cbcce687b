/*
 * Binds SelectWindowDialog's list view and forwards row taps to onSelect with the tapped position.
 * unbind detaches the listener and clears the field, and throws if called a second time.
 */
package com.dralenix.ui.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class SelectWindowDialog_ViewBinding<T extends SelectWindowDialog> implements Unbinder {
  protected T target;

  private View windowsListViewView;

  public SelectWindowDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The list id must exist in the inflated view, or the lookup throws.
    view = Utils.findRequiredView(source, R.id.windowsListView, "field 'windowsListView' and method 'onSelect'");
    target.windowsListView = Utils.castView(view, R.id.windowsListView, "field 'windowsListView'", ListView.class);
    windowsListViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSelect(position);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.windowsListView = null;

    ((AdapterView<?>) windowsListViewView).setOnItemClickListener(null);
    windowsListViewView = null;

    this.target = null;
  }
}
