/*
 * Turns a bridge-disconnect message moving through an Rx stream into a thrown
 * BridgeDisconnectedError, and lets every other CsrMeshMessage pass without effect.
 */
package com.dralenix.api.rxutils;

import com.dralenix.api.messages.BridgeDisconnectMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BridgeDisconnectedError;
import com.dralenix.utils.Logg;

import rx.functions.Action1;

public class BridgeDisconnectCatcher implements Action1<CsrMeshMessage> {

    private static final String TAG = "BridgeDisconnectCatcher";

    @Override
    public void call(CsrMeshMessage meshMessage){
        if(meshMessage instanceof BridgeDisconnectMessage){
            Logg.d(TAG, "Bridge is disconnected");
            // The message is thrown rather than returned because Action1.call returns nothing;
            // RetryWithDelay and OfflineCatcher both treat this error type specially.
            throw new BridgeDisconnectedError();
        }
    }
}
