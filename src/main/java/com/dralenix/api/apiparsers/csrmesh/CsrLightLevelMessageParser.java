/*
 * Builds a CsrLightLevelMessage from the level and power state in a Bundle, or a logged
 * CsrErrorMessage if either key or DeviceIdSrc is absent.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class CsrLightLevelMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        int deviceId = message.getDeviceId();
        if (data!=null && data.containsKey("DeviceIdSrc") && data.containsKey("LEVEL") && data.containsKey("POWERSTATE")) {
            // Masking keeps both values in 0-255: a stored -1 becomes 255, and 256 becomes 0.
            int level = 0xff & data.getInt("LEVEL");
            int powerState = 0xff & data.getInt("POWERSTATE");
            model = new CsrLightLevelMessage(deviceId, requestId, what, level, powerState);
        } else {
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(deviceId, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
