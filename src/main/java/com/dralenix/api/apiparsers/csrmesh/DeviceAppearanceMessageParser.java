/*
 * Turns an appearance report's Bundle into a DeviceAppearanceMessage holding the raw appearance
 * bytes, the short name and the UUID hash, or into a logged CsrErrorMessage.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class DeviceAppearanceMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        // DeviceIdSrc is not required and no device id is read, so the error model uses device id
        // 0 and the request id is used only on the error path.
        if (data!=null && data.containsKey("APPEARANCE") && data.containsKey("UUIDHASH31") && data.containsKey("SHORTNAME")) {
            int uuidHash = data.getInt("UUIDHASH31");
            // getByteArray and getString return null if the stored value has another type.
            byte[] appearance = data.getByteArray("APPEARANCE");
            String shortName = data.getString("SHORTNAME");
            model = new DeviceAppearanceMessage(what, appearance, shortName, uuidHash);
        } else {
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(0, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
