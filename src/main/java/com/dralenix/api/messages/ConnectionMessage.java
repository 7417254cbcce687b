/*
 * Wraps an integer code and an optional Bundle received from the Bluetooth or mesh service, and
 * exposes typed readers for the Bundle's extras. Both constructors store the fields and then log
 * getString(), which switches on the code and calls the matching readers, so every reader must
 * handle a null or incomplete Bundle. Each reader returns null when its key is absent, which keeps
 * "not reported" apart from false or zero.
 */
package com.dralenix.api.messages;

import android.os.Bundle;
import android.os.Message;

import com.dralenix.utils.Logg;

/**
 * Base class for messages between bluetooth and mesh service
 */

public class ConnectionMessage {
    // Messages
    public static final int MESSAGE_SERVICE_INACTIVE = 3;

    private static final String TAG = ConnectionMessage.class.getSimpleName();

    public static final int MESSAGE_BLUETOOTH_SERVICE_STATE_CHANGED = 0x804;

    public static final int MESSAGE_LOCATION_SERVICE_STATE_CHANGED = 0x803;

    public static final int MESSAGE_MESH_SERVICE_STATE_CHANGED = 0x802;

    public static final int MESSAGE_BRIDGE_CONNECTED = 0x801;
    /**
     * Codes 2, 3 and 5 are in the small-number range that getString describes as disconnected,
     * disconnect complete and connect timeout. The 0x801 to 0x804 codes cover the bridge
     * connection and service state changes.
     */
    public static final int MESSAGE_BRIDGE_DISCONNECTED = 2;
    public static final int MESSAGE_BRIDGE_CONNECT_TIMEOUT = 5;

    // Extra values
    public static final String EXTRA_BLUETOOTH_SERVICE_STATE = "EXTRA_BLUETOOTH_STATE";
    public static final String EXTRA_LOCATION_SERVICE_STATE = "EXTRA_LOCATION_SERVICE_STATE";
    public static final String EXTRA_MESH_SERVICE_STATE = "EXTRA_MESH_SERVICE_STATE";
    public static final String EXTRA_NEW_SESSION_FLAG = "EXTRA_NEW_SESSION_FLAG";

    private int what;
    private Bundle data;

    public ConnectionMessage(int what, Bundle data) {
        this.what = what;
        this.data = data;
        // Logging runs only after both fields are set, because getString reads what and data.
        Logg.ble(getString());
    }

    public ConnectionMessage(Message message) {
        this.what = message.what;
        this.data = message.getData();
        Logg.ble(getString());
    }

    public int what() {
        return what;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * Reads the DEVICEADDRESS extra and strips every colon, so a colon-separated address comes
     * back as one unbroken string. Returns null when the Bundle or the key is missing.
     */
    public String getDeviceAddress() {
        String deviceAddress = null;
        if (data != null && data.containsKey("DEVICEADDRESS")) {
            deviceAddress = data.getString("DEVICEADDRESS");
            // For unification "deviceAddress" without separating symbols.
            if (deviceAddress != null) {
                deviceAddress = deviceAddress.replace(":", "");
            }
        }

        return deviceAddress;
    }

    /**
     * The return is boxed so that null means the extra is absent, because Bundle.getInt alone
     * would report 0 for a missing key.
     */
    public Integer getNumConnections() {
        if (data != null && data.containsKey("NUMCONNECTIONS")) {
            return data.getInt("NUMCONNECTIONS");
        }

        return null;
    }

    public Boolean getMeshServiceState() {
        if (data != null && data.containsKey(EXTRA_MESH_SERVICE_STATE)) {
            return data.getBoolean(EXTRA_MESH_SERVICE_STATE);
        }

        return null;
    }

    public Boolean getBluetoothServiceState() {
        if (data != null && data.containsKey(EXTRA_BLUETOOTH_SERVICE_STATE)) {
            return data.getBoolean(EXTRA_BLUETOOTH_SERVICE_STATE);
        }

        return null;
    }

    public Boolean getLocationServiceState() {
        if (data != null && data.containsKey(EXTRA_LOCATION_SERVICE_STATE)) {
            return data.getBoolean(EXTRA_LOCATION_SERVICE_STATE);
        }

        return null;
    }

    public Boolean isNewSession() {
        if (data != null && data.containsKey(EXTRA_NEW_SESSION_FLAG)) {
            return data.getBoolean(EXTRA_NEW_SESSION_FLAG);
        }

        return null;
    }

    public String getString() {
        String infoString;
        // Codes 1 and 4 have no named constant here but still get their own text, and unknown
        // codes fall back to printing the raw code and Bundle.
        switch (what) {
            case 1:
                infoString = "CONNECTED deviceAddress: " + getDeviceAddress() + " numConnections: " + getNumConnections();
                break;

            case 2:
                infoString = "DISCONNECTED numConnections: " + getNumConnections();
                break;

            case 3:
                infoString = "DISCONNECT COMPLETE";
                break;

            case 4:
                infoString = "REQUEST BT";
                break;

            case 5:
                infoString = "CONNECT TIMEOUT numConnections: " + getNumConnections();
                break;

            case 0x801:
                // Uses getDeviceAddress like code 1 but reports the new-session flag instead of a
                // connection count.
                infoString = "CONNECTED bridge Address: " + getDeviceAddress() + " newSessionFlag: " + isNewSession();
                break;

            case 0x802:
                infoString = "MESH service state changed: " + getMeshServiceState();
                break;

            case 0x803:
                infoString = "LOCATION service state changed: " + getLocationServiceState();
                break;

            case 0x804:
                infoString = "BLUETOOTH service state changed: " + getBluetoothServiceState();
                break;

            default:
                infoString = "what: " + what + " data: " + data;
        }

        return infoString;
    }
}
