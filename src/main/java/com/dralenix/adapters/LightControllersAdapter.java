/*
 * ListView adapter whose rows are LightControllerWithBatteryView instances created in code. Each
 * row is initialized with both communication managers and the bulb at its position. The three
 * refresh methods ignore their message argument and just call notifyDataSetChanged, so visible
 * rows are re-initialized from the bulb objects.
 */
package com.dralenix.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.listeners.SimpleOnClickListener;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.views.LightControllerWithBatteryView;

import java.util.List;

/**
 * One power outage light controller per bulb. The device manager writes every reply into the
 * bulbs before the messages arrive here, so a reply only redraws the rows.
 */
public class LightControllersAdapter extends BaseAdapter {

    /**
     * Used as the context for creating new controller views.
     */
    private Activity activity;
    private List<BeonBulb> beonBulbs;
    private CsrCommunicationManager csrCommunicationManager;
    private BeonCommunicationManager beonCommunicationManager;
    private SimpleOnClickListener onOfflineClickListener;

    public LightControllersAdapter(Activity activity, List<BeonBulb> beonBulbs,
                                   CsrCommunicationManager csrCommunicationManager,
                                   BeonCommunicationManager beonCommunicationManager) {
        this.activity = activity;
        this.beonBulbs = beonBulbs;
        this.csrCommunicationManager = csrCommunicationManager;
        this.beonCommunicationManager = beonCommunicationManager;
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
        LightControllerWithBatteryView lightController = (LightControllerWithBatteryView) convertView;
        if (lightController == null) {
            // No layout is inflated here; a controller view is built directly when there is none
            // to reuse.
            lightController = new LightControllerWithBatteryView(activity);
        }
        // init runs on every bind, including reused views, so a row always shows the bulb now at
        // its position.
        lightController.init(csrCommunicationManager, beonCommunicationManager, beonBulbs.get(position));
        // The listener is passed on at each bind. A new listener reaches a row only when that row
        // is bound again.
        lightController.setOnOfflineClickListener(onOfflineClickListener);
        return lightController;
    }

    public void refreshStatus(StatusMessage statusMessage) {
        // The message is not read. Redrawing is enough, since the bulbs already hold the new
        // status.
        notifyDataSetChanged();
    }

    public void refreshPowerState(CsrPowerStateMessage powerStateMessage) {
        notifyDataSetChanged();
    }

    public void refreshLightLevel(CsrLightLevelMessage lightLevelMessage) {
        notifyDataSetChanged();
    }

    /**
     * Rows already on screen keep their previous listener until they are bound again.
     */
    public void setOnOfflineClickListener(SimpleOnClickListener onOfflineClickListener) {
        this.onOfflineClickListener = onOfflineClickListener;
    }
}
