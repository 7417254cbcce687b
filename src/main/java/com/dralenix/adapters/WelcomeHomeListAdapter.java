/*
 * Shows the bulbs of a home, one row each, with a name, a gray bulb icon, an offline label and a
 * battery indicator. getView binds the name and passes the row to setBulbView, which chooses
 * between the offline and online display for that bulb. Taps on the offline label go to a single
 * listener that the host registers with setOnOfflineClickListener. The bulb list is kept by
 * reference, so its current contents decide what the adapter reports.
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

public class WelcomeHomeListAdapter extends BaseAdapter {

    /**
     * Stored as given; getCount, getItem and getView all read this same list at call time.
     */
    private List<BeonBulb> meshDevices;
    private LayoutInflater inflater = null;
    private SimpleOnClickListener onOfflineClickListener;

    public WelcomeHomeListAdapter(Activity activity, List<BeonBulb> meshDevices) {
        super();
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

        if (convertView == null) {
            // Passing the parent with false applies the row XML's layout parameters without adding
            // the row to the parent, since the list adds it itself.
            convertView = inflater.inflate(R.layout.bulb_settings_row, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BeonBulb bulb = meshDevices.get(position);
        holder.labelTextView.setText(bulb.getName());
        setBulbView(holder, bulb);

        return convertView;
    }

    private void setBulbView(ViewHolder holder, MeshDevice device) {
        if (device instanceof BeonBulb) {
            BeonBulb bulb = (BeonBulb) device;

            holder.deviceIcon.setImageResource(R.drawable.bulb_gray_icon);

            // A null level skips the refresh, so a recycled row keeps whatever the battery view
            // showed for its previous bulb. The visibility checks below still apply.
            Integer batteryLevel = bulb.getBeonUnit().getBatteryLevel();
            if (batteryLevel != null) {
                holder.batteryView.refreshView(batteryLevel, bulb.getBeonUnit().isCharging());
            }

            // Offline rows show the label and hide the battery. Online rows hide the label and
            // show the battery only in the low power state.
            if (bulb.isOffline()) {
                holder.offlineLabel.setVisibility(View.VISIBLE);
                holder.batteryView.setVisibility(View.INVISIBLE);
                // The listener field is read when the tap happens, so a listener set after the
                // rows were bound is still reached, and a null one makes the tap do nothing.
                holder.offlineLabel.setOnClickListener(view -> {
                    if (onOfflineClickListener != null) {
                        onOfflineClickListener.onClick();
                    }
                });
            } else {
                holder.offlineLabel.setVisibility(View.INVISIBLE);
                if (bulb.getBeonUnit().lowPowerState()) {
                    holder.batteryView.setVisibility(View.VISIBLE);
                } else {
                    holder.batteryView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnOfflineClickListener(SimpleOnClickListener onOfflineClickListener) {
        this.onOfflineClickListener = onOfflineClickListener;
    }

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
