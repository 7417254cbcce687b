/*
 * Wires a DeviceAddingScreen to its layout with ButterKnife: the constructor looks up the device
 * list and progress label by id and stores them on the target. unbind clears both fields and the
 * target, and a second call throws.
 */
package com.dralenix.ui.discovering;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class DeviceAddingScreen_ViewBinding<T extends DeviceAddingScreen> implements Unbinder {
  protected T target;

  public DeviceAddingScreen_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view is missing or is not of the given type, so a layout without these ids
    // fails at bind time.
    target.devicesList = Utils.findRequiredViewAsType(source, R.id.devices_list, "field 'devicesList'", ListView.class);
    target.processLabel = Utils.findRequiredViewAsType(source, R.id.process_label, "field 'processLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devicesList = null;
    target.processLabel = null;
  }
}
