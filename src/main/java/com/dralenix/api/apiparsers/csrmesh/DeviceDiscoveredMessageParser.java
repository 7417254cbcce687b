/*
 * Builds a DeviceDiscoveredMessage from a discovery Bundle holding a UUID, its hash, a signal
 * strength and a TTL, or a logged CsrErrorMessage with device id 0.
 */
package com.dralenix.api.apiparsers.csrmesh;

import android.os.Bundle;
import android.os.ParcelUuid;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;
import com.dralenix.utils.Logg;

import java.util.UUID;

public class DeviceDiscoveredMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        Bundle data = message.getData();
        int what = message.getWhat();
        int requestId = message.getRequestId();
        if (data!=null && data.containsKey("UUID") && data.containsKey("UUIDHASH31")) {
            UUID uuid = null;
            // The cast throws ClassCastException if the value is not a ParcelUuid; a stored null
            // leaves uuid null.
            ParcelUuid parcelUuid = (ParcelUuid) data.getParcelable("UUID");
            if (parcelUuid !=null) uuid = parcelUuid.getUuid();
            int uuidHash = data.getInt("UUIDHASH31");
            // RSSI is not among the checked keys, so an absent value reads as 0, the same default
            // that TTL is given explicitly.
            int rssi = data.getInt("RSSI");
            int ttl = data.getInt("TTL", 0);
            model = new DeviceDiscoveredMessage(what, uuid, uuidHash, rssi, ttl);
        } else {
            String wrongDataFormat = "Wrong data format: "+message.getString();
            Logg.e(wrongDataFormat);
            model = new CsrErrorMessage(0, requestId, what, wrongDataFormat);
        }
        return model;
    }

}
