/*
 * Android compound view that extends the light controller with a battery indicator and a bulb
 * name, using its own layout and a light range of 28 to 144. inflate wires up the inherited seek
 * bar, power button, progress bar and offline label plus the two extra views. init then calls
 * refreshViews so the battery state and name show at once. A light level message for this device
 * updates both the CSR unit and the Beon unit's power outage level, and getSavedLightLevel reads
 * that level back.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.models.beon.BeonBulb;

public class LightControllerWithBatteryView extends LightControllerView {

    private BatteryView batteryView;
    private TextView bulbName;

    public LightControllerWithBatteryView(Context context) {
        super(context);
    }

    public LightControllerWithBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightControllerWithBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Assigns the inherited controls from this layout and attaches the parent's listeners to them,
     * alongside the battery view and name label that only this subclass has.
     */
    @Override
    protected void inflate() {
        inflate(getContext(), R.layout.bulb_light_controller_with_battery, this);

        lightLevelSeekBar = (SeekBar) findViewById(R.id.lightSeekBar);
        powerStateButton = (ImageButton) findViewById(R.id.light_switcher);
        batteryView = (BatteryView) findViewById(R.id.battery_view);
        bulbName = (TextView) findViewById(R.id.bulb_name);
        progressBar = (ProgressBar) findViewById(R.id.light_controller_progress_bar);
        offlineLabel = (TextView) findViewById(R.id.offlineLabel);

        powerStateButton.setOnClickListener(onButtonClickListener);
        lightLevelSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // With the minimum of 28 the bar's maximum is 144 - 28 = 116 steps, and the bar starts
        // disabled.
        lightLevelSeekBar.setMax(144 - getMinLightLevel());
        lightLevelSeekBar.setEnabled(false);

        batteryView.setVisibility(VISIBLE);
    }

    @Override
    protected int getSavedLightLevel() {
        int savedLightLevel = device.getBeonUnit().getPowerOutageLightLevel().intValue();
        // A level outside 28..144, such as 10 or 200, is replaced by 144, which is also written
        // back as the unit's desired level before it is returned.
        if (savedLightLevel < 28 || savedLightLevel > 144) {
            savedLightLevel = 144;
            device.getBeonUnit().setDesiredLightLevel((float) savedLightLevel);
        }
        return savedLightLevel;
    }

    @Override
    protected int getMinLightLevel() {
        return 28;
    }

    @Override
    protected void onLightLevelReceived(CsrLightLevelMessage responseMessage) {
        // Messages carrying another device's id are ignored.
        if (responseMessage.getDeviceId() == device.getDeviceId()) {
            device.getCsrUnit().setLightLevel(responseMessage.getLightLevel());
            // Storing the reported level as the power outage level is what makes
            // getSavedLightLevel return it later.
            device.getBeonUnit().setPowerOutageLightLevel((float) responseMessage.getLightLevel());
            refreshViews();
        }
    }

    @Override
    protected synchronized void refreshViews() {
        super.refreshViews();

        // The indicator is made INVISIBLE rather than GONE while offline, so the layout keeps its
        // space.
        if (device.isOffline()) {
            batteryView.setVisibility(INVISIBLE);
        } else {
            batteryView.setVisibility(VISIBLE);
        }

        refreshBatteryLevel();
        refreshDeviceName();
    }

    protected void refreshDeviceName() {
        bulbName.setText(device.getName());
    }

    protected void refreshBatteryLevel() {
        Integer batteryLevel = device.getBeonUnit().getBatteryLevel();
        Integer acState = device.getBeonUnit().getAcState();

        // Nothing is redrawn until both values are known, and any AC state above 0 is passed as
        // true.
        if (batteryLevel != null && acState != null) {
            batteryView.refreshView(batteryLevel, acState > 0);
        }
    }

    @Override
    public void init(CsrCommunicationManager csrCommunicationManager, BeonCommunicationManager beonCommunicationManager, BeonBulb device) {
        super.init(csrCommunicationManager, beonCommunicationManager, device);
        // Refreshes only after the parent has stored the device, since every refresh step reads
        // it.
        refreshViews();
    }
}
