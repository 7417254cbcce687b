/*
 * Reports a completed association as a DeviceAssociatedMessage holding the device's UUID hash, or
 * a logged CsrErrorMessage if the Bundle lacks DeviceIdSrc or UUIDHASH31.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class DeviceAssociatedMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        int deviceId = message.getDeviceId();
        if (data!=null
                && data.containsKey("DeviceIdSrc")
                && data.containsKey("UUIDHASH31")) {
            int uuidHash = data.getInt("UUIDHASH31");
            // The flag is always true here; a Bundle missing a key goes to the error branch
            // instead.
            model = new DeviceAssociatedMessage(deviceId, requestId, what, uuidHash, true);
        } else {
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(deviceId, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
