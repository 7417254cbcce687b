/*
 * Turns a mesh service message carrying a ping reply into a PingMessage. When the data bundle
 * lacks the expected keys it returns a CsrErrorMessage instead, and it never returns null.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.PingMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

public class PingMessageParser {
    
    public static CsrMeshMessage parseToModel(MeshServiceMessage mes) {

        int what = mes.getWhat();

        int requestId = mes.getRequestId();

        int deviceId = mes.getDeviceId();

        CsrMeshMessage msg;

        Bundle data;

        data = mes.getData();

        // All three keys must be present, so a bundle missing any one of them takes the error
        // branch. DeviceIdSrc is only checked here and is never read.
        if (data != null && data.containsKey("DeviceIdSrc")
                && data.containsKey("PINGRSSI")
                && data.containsKey("PINGTTL")) {
            
            int pingRssi = data.getInt("PINGRSSI", 0);
            
            int pingTTL = data.getInt("PINGTTL", 0);

            // The constructor takes the TTL before the RSSI, the reverse of the order in which
            // they are read above.
            msg = new PingMessage(deviceId, requestId, what, pingTTL, pingRssi);
            
        } else {
            
            String error = "Wrong data format: " + mes.getString();
            
            Logg.e(error);

            msg = new CsrErrorMessage(deviceId, requestId, what, error);
        }


        return msg;

    }

}
