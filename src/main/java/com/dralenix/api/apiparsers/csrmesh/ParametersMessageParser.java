/*
 * Collects five transmit and receive settings from a Bundle into a ParametersMessage, or a logged
 * CsrErrorMessage when any of those keys or DeviceIdSrc is missing.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.ParametersMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class ParametersMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        int deviceId = message.getDeviceId();
        // Every key must be present; a single missing one rejects the whole Bundle instead of
        // filling in a default.
        if (data!=null
                && data.containsKey("DeviceIdSrc")
                && data.containsKey("TXINTERVAL")
                && data.containsKey("TXDURATION")
                && data.containsKey("RXDUTYCYCLE")
                && data.containsKey("TXPOWER")
                && data.containsKey("TTL")) {
            int txInterval = data.getInt("TXINTERVAL");
            int txDuration = data.getInt("TXDURATION");
            int rxDutyCycle = data.getInt("RXDUTYCYCLE");
            int txPower = data.getInt("TXPOWER");
            int ttl = data.getInt("TTL");
            // The arguments follow the order read above; all are ints, so the compiler cannot
            // catch two swapped settings.
            model = new ParametersMessage(deviceId, requestId, what, txInterval, txDuration, rxDutyCycle, txPower, ttl);
        } else {
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(deviceId, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
