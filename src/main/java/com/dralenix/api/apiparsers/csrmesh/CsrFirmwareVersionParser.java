/*
 * Reads the minor and major firmware version numbers from a Bundle into a
 * CsrFirmwareVersionMessage, falling back to a logged CsrErrorMessage when a key is missing.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrFirmwareVersionMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class CsrFirmwareVersionParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        int deviceId = message.getDeviceId();
        if (data!=null && data.containsKey("DeviceIdSrc") && data.containsKey("FWVERMIN") && data.containsKey("FWVERMAJ")) {
            // fwVer holds the minor part; the constructor takes minor before major, so swapping
            // the arguments would invert the version.
            int fwVer = data.getInt("FWVERMIN");
            int fwVerMaj = data.getInt("FWVERMAJ");
            model = new CsrFirmwareVersionMessage(deviceId, requestId, what, fwVer, fwVerMaj);
        } else {
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(deviceId, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
