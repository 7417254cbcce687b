/*
 * Screen shown while Bluetooth is off; it closes itself as soon as Bluetooth is on. On each resume
 * it finishes at once if MeshServiceHelper reports Bluetooth on. Otherwise it registers a receiver
 * for adapter state changes that finishes on STATE_ON, and onPause unregisters that receiver. The
 * enable button asks BluetoothManager to turn Bluetooth on, or finishes if it already is on.
 */
package com.dralenix.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.BluetoothManager;

public class BluetoothOffActivity extends ServiceOffActivity {
    private static final String TAG = "BluetoothOffActivity";

    //receivers
    private BroadcastReceiver bluetoothServiceStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLabel.setText(R.string.bluetooth_service_title_label);
        subTitleLabel.setText(R.string.bluetooth_service_subtitle_label);
        statusLabel.setText(R.string.bluetooth_service_status_label);
        enableButton.setText(R.string.bluetooth_service_button_title);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so if Bluetooth was switched on elsewhere while this screen was
        // in the background, the screen closes on return.
        if(MeshServiceHelper.getInstance().getBluetoothServiceState()){
            finish();
        } else {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Bluetooth off Screen");
            bluetoothServiceStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A broadcast without the state extra yields ERROR and is skipped.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && state != BluetoothAdapter.ERROR){
                        onBluetoothServiceStateChanged(state);
                    }
                }
            };
            registerReceiver(bluetoothServiceStateReceiver ,new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers resumes that took the finish branch and registered nothing;
        // unregistering a receiver that isn't registered throws IllegalArgumentException.
        if(bluetoothServiceStateReceiver != null){
            unregisterReceiver(bluetoothServiceStateReceiver);
            bluetoothServiceStateReceiver = null;
        }
    }

    @Override
    public void onEnableButtonClick() {
        if(!MeshServiceHelper.getInstance().getBluetoothServiceState()) {
            BluetoothManager.turnOn(this);
        } else {
            finish();
        }
    }

    private void onBluetoothServiceStateChanged(int state) {
        // Intermediate states are ignored: STATE_TURNING_ON changes nothing, and only the later
        // STATE_ON broadcast finishes the screen.
        if (state == BluetoothAdapter.STATE_ON) {
            finish();
        }
    }

}
