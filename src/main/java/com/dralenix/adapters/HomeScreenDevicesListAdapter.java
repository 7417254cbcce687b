/*
 * ListView adapter that binds each MeshDevice to a bulb_settings_row row, using a ViewHolder
 * cached in the row's tag. BeonBulb devices get the bulb icon, battery and offline handling; every
 * other device is shown as a key fob with both indicators hidden. Clicks on a bulb's offline label
 * go to the listener set through setOnOfflineClickListener.
 */
package com.dralenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.listeners.SimpleOnClickListener;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.views.BatteryView;

import java.util.List;

/**
 * Rows for every device of the network: bulbs with their offline label and low power battery,
 * key fobs with their icon only. Holds the caller's list, so rows follow it on
 * notifyDataSetChanged.
 */
public class HomeScreenDevicesListAdapter extends BaseAdapter {

    private List<MeshDevice> meshDevices;
    private LayoutInflater inflater = null;
    /**
     * This may be null, in which case offline label clicks do nothing. It is read when the click
     * happens, so setting it later also covers rows already bound.
     */
    private SimpleOnClickListener onOfflineClickListener;

    public HomeScreenDevicesListAdapter(Activity activity, List<MeshDevice> meshDevices) {
        this.meshDevices = meshDevices;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return meshDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return meshDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no view to reuse. Otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bulb_settings_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MeshDevice device = meshDevices.get(position);
        holder.labelTextView.setText(device.getName());

        if (device instanceof BeonBulb) {
            setBulbView(holder, (BeonBulb) device);
        } else {
            // Both indicators are hidden explicitly, because a reused row may have shown them for
            // a bulb.
            holder.deviceIcon.setImageResource(R.drawable.keyfob_gray_icon);
            holder.offlineLabel.setVisibility(View.INVISIBLE);
            holder.batteryView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void setBulbView(ViewHolder holder, BeonBulb bulb) {
        holder.deviceIcon.setImageResource(R.drawable.bulb_gray_icon);

        // The battery view is refreshed only when the unit reports a level, and a null level skips
        // it.
        Integer batteryLevel = bulb.getBeonUnit().getBatteryLevel();
        if (batteryLevel != null) {
            holder.batteryView.refreshView(batteryLevel, bulb.getBeonUnit().isCharging());
        }

        // The battery shows only for an online bulb in low power state.
        if (bulb.isOffline()) {
            holder.offlineLabel.setVisibility(View.VISIBLE);
            holder.batteryView.setVisibility(View.INVISIBLE);
            // The click listener is set again on every bind. The lambda checks the field at click
            // time.
            holder.offlineLabel.setOnClickListener(view -> {
                if (onOfflineClickListener != null) {
                    onOfflineClickListener.onClick();
                }
            });
        } else {
            holder.offlineLabel.setVisibility(View.INVISIBLE);
            // For an online bulb, the battery is visible only while the unit is in low power
            // state.
            holder.batteryView.setVisibility(bulb.getBeonUnit().lowPowerState() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOnOfflineClickListener(SimpleOnClickListener onOfflineClickListener) {
        this.onOfflineClickListener = onOfflineClickListener;
    }

    /**
     * Holds the four child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    private static class ViewHolder {
        public final TextView labelTextView;
        public final TextView offlineLabel;
        public final BatteryView batteryView;
        public final ImageView deviceIcon;

        public ViewHolder(View view) {
            labelTextView = (TextView) view.findViewById(R.id.text);
            offlineLabel = (TextView) view.findViewById(R.id.offlineLabel);
            batteryView = (BatteryView) view.findViewById(R.id.battery_view);
            deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon);
        }
    }

}
