/*
 * Builds an AttentionMessage from a message's Bundle, or a logged CsrErrorMessage when the Bundle
 * is null or lacks either key.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.AttentionMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class AttentionMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        int deviceId = message.getDeviceId();
        // DeviceIdSrc must be present, but the device id itself comes from the message and not
        // from the Bundle.
        if (data!=null && data.containsKey("DeviceIdSrc") && data.containsKey("ATTRACTATT")) {
            boolean attractAttention = data.getBoolean("ATTRACTATT");
            model = new AttentionMessage(deviceId, requestId, what, attractAttention, 0);
        } else {
            // The error text carries the message's string form and is logged before it is wrapped
            // in the error model.
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(deviceId, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
