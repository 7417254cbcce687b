/*
 * Wraps a timeout notice as a CsrTimeoutMessage that carries only the device, request and what
 * ids; it reads no Bundle and has no error path.
 */
package com.dralenix.api.apiparsers.csrmesh;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.CsrTimeoutMessage;

public class CsrTimeoutMessageParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        CsrMeshMessage model;
        int what = message.getWhat();
        int requestId = message.getRequestId();
        int deviceId = message.getDeviceId();
        model = new CsrTimeoutMessage(deviceId, requestId, what);
        return model;
    }

}
