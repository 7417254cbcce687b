/*
 * Wires a DeviceDiscoverScreenUserMode to its layout: the device list and progress label are found
 * by id and assigned to the target's fields. unbind nulls those fields and the target, and throws
 * if it is called again after bindings are cleared.
 */
package com.dralenix.ui.discovering;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class DeviceDiscoverScreenUserMode_ViewBinding<T extends DeviceDiscoverScreenUserMode> implements Unbinder {
  protected T target;

  public DeviceDiscoverScreenUserMode_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if either view is absent or of another type.
    target.devicesList = Utils.findRequiredViewAsType(source, R.id.devices_list, "field 'devicesList'", ListView.class);
    target.processLabel = Utils.findRequiredViewAsType(source, R.id.process_label, "field 'processLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devicesList = null;
    target.processLabel = null;
  }
}
