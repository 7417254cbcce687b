/*
 * Lists bulbs as rows of SlowFadeSwitcher views, each showing the bulb's name, whether slow fade
 * mode is on, its offline state and a progress indicator. Progress is tracked by device id in
 * inProgressList. Callers change it through startProgressing, stopProgressing, showAllProgressBars
 * and stopAllProgresses, and each real change triggers a redraw. The two listeners set on the
 * adapter are passed to every switcher when it is bound.
 */
package com.dralenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralenix.R;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.views.SlowFadeSwitcher;

import java.util.ArrayList;
import java.util.List;

public class SlowFadeSwitchersAdapter extends BaseAdapter {

    private List<BeonBulb> beonBulbs;
    /**
     * Keyed by device id rather than position, so the progress state follows the bulb even when
     * rows are recycled.
     */
    private List<Integer> inProgressList;

    private SlowFadeSwitcher.OnSlowFadeStateChangedListener onSlowFadeStateChangedListener;
    private SlowFadeSwitcher.OnOfflineButtonClickListener onOfflineButtonClickListener;

    private Context context;
    private LayoutInflater inflater = null;

    /*
     * use view holder pattern to optimize performance of selector for List View
     */
    private static class ViewHolder {
        public final SlowFadeSwitcher slowFadeSwitcher;
        public ViewHolder(View view) {
            slowFadeSwitcher = (SlowFadeSwitcher) view.findViewById(R.id.slow_fade_switcher);
        }
    }

    public SlowFadeSwitchersAdapter(Context c, List<BeonBulb> beonBulbs) {
        this.context = c;
        this.beonBulbs = beonBulbs;
        this.inProgressList = new ArrayList<>();

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnSlowFadeStateChangedListener(SlowFadeSwitcher.OnSlowFadeStateChangedListener listener) {
        this.onSlowFadeStateChangedListener = listener;
    }

    public void setOnOfflineButtonClickListener(SlowFadeSwitcher.OnOfflineButtonClickListener listener) {
        this.onOfflineButtonClickListener = listener;
    }

    /**
     * Clears the list first, so afterwards it holds exactly the current bulbs' ids.
     */
    public void showAllProgressBars() {
        inProgressList.clear();
        for (BeonBulb beonBulb : beonBulbs) {
            inProgressList.add(beonBulb.getDeviceId());
        }
        this.notifyDataSetChanged();
    }

    public void stopAllProgresses() {
        inProgressList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Adds and redraws only when the id is not yet listed, so repeated calls neither duplicate the
     * id nor redraw.
     */
    public void startProgressing(int deviceId) {
        if (!inProgressList.contains(deviceId)) {
            inProgressList.add(deviceId);
            this.notifyDataSetChanged();
        }
    }

    public void stopProgressing(int deviceId) {
        if (inProgressList.contains(deviceId)) {
            // Boxing picks remove(Object). Passing the int would call remove(int index), so device
            // id 5 would remove the sixth entry or throw.
            inProgressList.remove(new Integer(deviceId));
            this.notifyDataSetChanged();
        }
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
            view = inflater.inflate(R.layout.slow_fade_switchers_row, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BeonBulb beonBulb = beonBulbs.get(position);
        SlowFadeSwitcher slowFadeSwitcher = holder.slowFadeSwitcher;

        // Listeners are detached while this bulb's values are loaded and reattached at the end, so
        // nothing these setters might report reaches the listeners during binding.
        slowFadeSwitcher.setOnOfflineButtonClickListener(null);
        slowFadeSwitcher.setOnSlowFadeStateChangedListener(null);
        slowFadeSwitcher.setDeviceId(beonBulb.getDeviceId());
        slowFadeSwitcher.setTitle(beonBulb.getName());
        // Slow fade shows as on only when the mode equals 1; any other value shows off.
        slowFadeSwitcher.setSlowFadeState(beonBulb.getBeonUnit().getSlowFadeMode() == 1);
        slowFadeSwitcher.setOffline(beonBulb.isOffline());
        // Reads inProgressList on every bind, which is why each progress change above calls
        // notifyDataSetChanged.
        slowFadeSwitcher.setInProgress(isDeviceUpdating(beonBulb.getDeviceId()));
        slowFadeSwitcher.setOnOfflineButtonClickListener(onOfflineButtonClickListener);
        slowFadeSwitcher.setOnSlowFadeStateChangedListener(onSlowFadeStateChangedListener);

        return view;
    }

    private boolean isDeviceUpdating(int deviceId) {
        return inProgressList.contains(deviceId);
    }

    /**
     * Returns the first bulb with a matching device id, or null if none matches.
     */
    private BeonBulb getDevice(int deviceId) {
        for (BeonBulb beonBulb : beonBulbs) {
            if (beonBulb.getDeviceId() == deviceId) {
                return beonBulb;
            }
        }
        return null;
    }

}
