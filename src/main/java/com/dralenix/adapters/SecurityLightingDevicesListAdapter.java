/*
 * Shows each bulb's name with one of three indicators: an "on" image, an "off" text label or an
 * offline label. The choice depends on whether the bulb is offline, on its unit's AC state and,
 * when away mode is on for the screen, also on the unit's away mode. The caller passes the
 * away-mode flag through notifyDataSetChanged(boolean), which stores it before the redraw. setData
 * swaps the list and keeps the current flag. Taps on the offline label go to a single
 * SimpleOnClickListener.
 */
package com.dralenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.listeners.SimpleOnClickListener;
import com.dralenix.models.beon.BeonBulb;

import java.util.List;

/**
 * Shows AC on/off state (taking away mode into account) and an offline label for offline bulbs
 */
public class SecurityLightingDevicesListAdapter extends BaseAdapter {

    private List<BeonBulb> beonBulbs;
    /**
     * False until notifyDataSetChanged(boolean) sets it. Every getView reads it.
     */
    private boolean isAwayModeTurnedOn;
    private SimpleOnClickListener onOfflineClickListener;

    private LayoutInflater inflater = null;
    /**
     * Used only in the constructor, to get the inflater.
     */
    private Activity activity;


    public SecurityLightingDevicesListAdapter(Activity activity, List<BeonBulb> beonBulbs) {
        this.activity = activity;
        this.beonBulbs = beonBulbs;

        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return beonBulbs.size();
    }

    @Override
    public Object getItem(int position) {
        return beonBulbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.bulb_with_ac_state_row, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BeonBulb beonBulb = beonBulbs.get(position);
        holder.labelTextView.setText(beonBulb.getName());
        setStateLabel(holder, beonBulb, isAwayModeTurnedOn);

        return view;
    }

    /**
     * With away mode on, AC 1 and away 1 shows the on image; AC 0 and away 1 shows the off label;
     * any other pair, or either value null, hides both. With away mode off, a null AC hides both,
     * 0 shows off, and any other value, such as 2, counts as on.
     */
    private void setStateLabel(ViewHolder viewHolder, BeonBulb bulbInfo, boolean isAwayModeTurnedOn) {
        boolean offline = bulbInfo.isOffline();

        final TextView turnOnLabelView = viewHolder.turnOnLabelView;
        final ImageView acOnView = viewHolder.acOnView;

        if (offline) {
            markAsOffline(viewHolder);
        } else {
            // Online rows hide the offline label explicitly because a recycled row may have shown
            // it.
            viewHolder.offlineLabel.setVisibility(View.INVISIBLE);

            Integer acState = bulbInfo.getBeonUnit().getAcState();
            Integer awayMode = bulbInfo.getBeonUnit().getAwayMode();
            if (isAwayModeTurnedOn) {
                if (acState != null && awayMode != null) {
                    if (acState == 1 && awayMode == 1) {
                        setStateLabel(true, turnOnLabelView, acOnView);
                    } else if (acState == 0 && awayMode == 1) {
                        setStateLabel(false, turnOnLabelView, acOnView);
                    } else {
                        turnOnLabelView.setVisibility(View.INVISIBLE);
                        acOnView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    turnOnLabelView.setVisibility(View.INVISIBLE);
                    acOnView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (acState == null) {
                    turnOnLabelView.setVisibility(View.INVISIBLE);
                    acOnView.setVisibility(View.INVISIBLE);
                } else if (acState == 0) {
                    setStateLabel(false, turnOnLabelView, acOnView);
                } else {
                    setStateLabel(true, turnOnLabelView, acOnView);
                }
            }
        }
    }

    /**
     * The offline click handler is attached only on this path. The listener field is read when the
     * label is tapped, so a listener set later still takes effect.
     */
    private void markAsOffline(ViewHolder viewHolder) {
        viewHolder.turnOnLabelView.setVisibility(View.INVISIBLE);
        viewHolder.acOnView.setVisibility(View.INVISIBLE);
        viewHolder.offlineLabel.setVisibility(View.VISIBLE);
        viewHolder.offlineLabel.setOnClickListener(v -> {
            if (onOfflineClickListener != null) {
                onOfflineClickListener.onClick();
            }
        });
    }

    /**
     * Exactly one of the two views is visible afterwards: the image when isOn, otherwise the text
     * view.
     */
    private void setStateLabel(boolean isOn, TextView turnOffLabelView, ImageView turnOnLabelView) {
        if (isOn) {
            turnOffLabelView.setVisibility(View.INVISIBLE);
            turnOnLabelView.setVisibility(View.VISIBLE);
        } else {
            turnOffLabelView.setVisibility(View.VISIBLE);
            turnOnLabelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the plain notify, so the away-mode flag from the last notifyDataSetChanged(boolean)
     * call still applies.
     */
    public void setData(List<BeonBulb> beonBulbs) {
        this.beonBulbs = beonBulbs;
        notifyDataSetChanged();
    }

    /**
     * The flag is stored before super is called so that the getView calls in the redraw see the
     * new value.
     */
    public void notifyDataSetChanged(boolean isAwayModeTurnedOn) {
        this.isAwayModeTurnedOn = isAwayModeTurnedOn;
        super.notifyDataSetChanged();
    }

    public void setOnOfflineClickListener(SimpleOnClickListener listener) {
        this.onOfflineClickListener = listener;
    }

    /*
     * use view holder pattern to optimize performance of selector for List View
     */
    private static class ViewHolder {
        public final TextView turnOnLabelView;
        public final ImageView acOnView;
        public final TextView labelTextView;
        public final View offlineLabel;

        public ViewHolder(View view) {
            labelTextView = (TextView) view.findViewById(R.id.text);
            turnOnLabelView = (TextView) view.findViewById(R.id.turn_on_label);
            acOnView = (ImageView) view.findViewById(R.id.ac_on_label);
            offlineLabel = view.findViewById(R.id.offlineLabel);
        }
    }

}
