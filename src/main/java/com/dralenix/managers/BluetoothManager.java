/*
 * Asks the user to enable Bluetooth through the system request intent; the result returns to the
 * activity's onActivityResult tagged with REQUEST_ENABLE_BT.
 */
package com.dralenix.managers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothManager {
    public static final int REQUEST_ENABLE_BT = 1;

    public static void turnOn(Activity activity){
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }
}
