/*
 * Turns a Bundle holding relay, bearer and promiscuous settings into a BearerStateMessage; a null
 * Bundle or any missing key yields a logged CsrErrorMessage.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.BearerStateMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class BearerStateMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        int deviceId = message.getDeviceId();
        // All four keys must exist, but containsKey does not check type, and Bundle.getInt returns
        // 0 for a value that is not an int.
        if (data!=null && data.containsKey("DeviceIdSrc") && data.containsKey("RELAYENABLED") && data.containsKey("BEARERENABLED") && data.containsKey("PROMISCUOUS")) {
            // The values are boxed to Integer for the constructor and are never null here.
            Integer relayEnabled = data.getInt("RELAYENABLED");
            Integer bearerEnabled = data.getInt("BEARERENABLED");
            Integer promiscuous = data.getInt("PROMISCUOUS");
            model = new BearerStateMessage(deviceId, requestId, what, relayEnabled, bearerEnabled, promiscuous);
        } else {
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(deviceId, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
