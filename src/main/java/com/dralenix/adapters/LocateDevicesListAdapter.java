/*
 * Lists mesh bulbs as rows, each with a name label and a locate button, and passes taps on either
 * one to a single registered Callbacks along with the bulb's device id. Rows are recycled through
 * a ViewHolder kept in each row's tag. updateData swaps the backing list and redraws.
 */
package com.dralenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.models.beon.BeonBulb;

import java.util.List;

public class LocateDevicesListAdapter extends BaseAdapter {

    /**
     * Stored as given to the constructor or to updateData, and read again on every getCount,
     * getItem and getView call.
     */
    private List<BeonBulb> meshDevices;

    private LayoutInflater inflater = null;

    /**
     * Null until setOnLocateButtonClick is called. Each click handler checks it at click time, so
     * while it is null, taps do nothing.
     */
    private Callbacks listener;

    /*
     * use view holder pattern to optimize performance of selector for List View
     */
    private static class ViewHolder {
        final Button locateButton;
        final TextView labelTextView;

        public ViewHolder(View view) {
            super();
            labelTextView = (TextView) view.findViewById(R.id.bulbNameTextView);
            locateButton = (Button) view.findViewById(R.id.locateButton);
        }
    }

    public LocateDevicesListAdapter(Activity a, List<BeonBulb> meshDevices) {
        this.meshDevices = meshDevices;
        this.inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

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
        // The row id is just the position, so an id names a different bulb after updateData
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        // Only a fresh row is inflated and given a holder. A recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.row_locate_device, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final BeonBulb beonBulb = meshDevices.get(position);

        holder.labelTextView.setText(beonBulb.getName());
        // Handlers are set again on every bind, so a recycled row reports the bulb now at this
        // position and not the one it showed before.
        holder.labelTextView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNameLabelClick(beonBulb.getDeviceId());
            }
        });

        holder.locateButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLocateButtonClick(beonBulb.getDeviceId());
            }
        });
        return view;
    }

    /**
     * One listener serves both the locate button and the name label.
     */
    public void setOnLocateButtonClick(Callbacks listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and notifies, so the list view asks for the count again and rebinds the
     * visible rows.
     */
    public void updateData(List<BeonBulb> nameTypes) {
        this.meshDevices = nameTypes;
        notifyDataSetChanged();
    }

    public interface Callbacks {
        void onLocateButtonClick(Integer deviceID);
        void onNameLabelClick(Integer deviceID);
    }

}
