/*
 * Popup fragment that names the bulb on which a doorbell sound was detected and lets the user
 * dismiss it by turning on doorbell ignoring. The bulb is found by an int id passed in the
 * fragment arguments and looked up in the network held by DatabaseManager. The generated binding
 * supplies the name view and the "detected on" string, and routes the all-clear button to
 * turnOnDoorbellIgnore.
 */
package com.dralenix.ui.popupscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.DoorbellIgnoreManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;

public class DoorbellDetectedScreen extends MainActivityFragment {

    public static final String TAG = DoorbellDetectedScreen.class.getSimpleName();
    /**
     * Argument key for the id of the detecting bulb; it is read with getInt, so callers must store
     * an int.
     */
    public static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";

    @BindView(R.id.bulbNameTextView)
    TextView bulbNameTextView;
    @BindString(R.string.detected_on)
    String detectedOnString;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.doorbell_detected_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments there is no bulb id, so the name view keeps whatever text the layout
        // gives it.
        if (getArguments() != null) {
            setBulbNameTextView();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Doorbell Detected Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Both sound handlers are overridden with empty bodies so this popup does not react to further
     * alarm or doorbell events.
     */
    @Override
    public void onAlarmSoundEventReceived(SoundEvent soundEvent) {
        // Do nothing.
    }

    @Override
    public void onDoorbellSoundEventReceived(SoundEvent soundEvent) {
        // Do nothing.
    }

    /**
     * Calls getArguments() with no null check and writes to bulbNameTextView, so arguments must be
     * set and the view bound first. A missing key gives id -1, and an id with no bulb leaves the
     * text unchanged. For a bulb named "Hall" the text becomes the detected_on string, a space,
     * then "Hall".
     */
    public void setBulbNameTextView() {
        int bulbId = getArguments().getInt(DEVICE_ID_KEY, -1);
        BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulb(bulbId);

        if (bulb != null) {
            bulbNameTextView.setText(String.format("%s %s", detectedOnString, bulb.getName()));
        }
    }

    /**
     * The generated binding attaches this to allClearButton; ignoring is turned on before goBack
     * leaves the popup.
     */
    @OnClick
    public void turnOnDoorbellIgnore() {
        DoorbellIgnoreManager.getInstance().turnOnIgnore();

        goBack();
    }
}
