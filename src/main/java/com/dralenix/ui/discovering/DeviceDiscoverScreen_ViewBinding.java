package com.dralenix.ui.discovering;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

/**
 * Binds a DeviceDiscoverScreen's device list and progress label and turns list item taps into
 * calls to the target's associateDevice with the tapped position. The list view is kept in a field
 * so unbind can remove the click listener as well as clear the fields, and a second unbind throws.
 */
public class DeviceDiscoverScreen_ViewBinding<T extends DeviceDiscoverScreen> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the item click listener.
   */
  private View devicesListView;

  /**
   * target is final because the anonymous click listener captures it.
   */
  public DeviceDiscoverScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the click method so a missing view reports what
    // depended on it.
    view = Utils.findRequiredView(source, R.id.devices_list, "field 'devicesList' and method 'associateDevice'");
    target.devicesList = Utils.castView(view, R.id.devices_list, "field 'devicesList'", ListView.class);
    devicesListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position is forwarded; the row view and id are ignored.
        target.associateDevice(position);
      }
    });
    target.processLabel = Utils.findRequiredViewAsType(source, R.id.process_label, "field 'processLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.devicesList = null;
    target.processLabel = null;

    ((AdapterView<?>) devicesListView).setOnItemClickListener(null);
    devicesListView = null;
  }
}
