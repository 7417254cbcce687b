/*
 * Connects a SynchronizationScreen to its inflated layout. The constructor finds the device list
 * and the process label by id in the given root view and assigns them to the target's fields;
 * unbind nulls them. After the first unbind the target reference is gone, so calling it again
 * throws IllegalStateException.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class SynchronizationScreen_ViewBinding<T extends SynchronizationScreen> implements Unbinder {
  protected T target;

  public SynchronizationScreen_ViewBinding(T target, View source) {
    this.target = target;

    // A view that is missing or not of the expected type fails here, and the error message names
    // the field.
    target.devicesList = Utils.findRequiredViewAsType(source, R.id.devices_list, "field 'devicesList'", ListView.class);
    target.processLabel = Utils.findRequiredViewAsType(source, R.id.process_label, "field 'processLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.devicesList = null;
    target.processLabel = null;

    this.target = null;
  }
}
