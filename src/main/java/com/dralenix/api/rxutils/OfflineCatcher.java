/*
 * An error-side action that reports a device as offline to DeviceManager when an Rx request for
 * that device fails. Failures caused by a missing mesh service or a disconnected bridge are
 * skipped, so they are not blamed on the device.
 */
package com.dralenix.api.rxutils;

import com.dralenix.api.messages.errors.BridgeDisconnectedError;
import com.dralenix.exeptions.NullMeshServiceException;
import com.dralenix.managers.DeviceManager;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import rx.functions.Action1;

public class OfflineCatcher implements Action1<Throwable> {

    private static final String TAG = "OfflineCatcher";

    private Integer deviceId;
    private DeviceManager deviceManager;

    public OfflineCatcher(Integer deviceId, DeviceManager deviceManager){
        this.deviceId = deviceId;
        this.deviceManager = deviceManager;
    }

    @Override
    public void call(Throwable e) {
        // A null deviceId turns reporting off. Transformers.responseObservable boxes an int, so on
        // that path the id is never null.
        if(deviceId != null) {
            boolean isBridgeDisconnectedError = e instanceof BridgeDisconnectedError;
            if (!(e instanceof NullMeshServiceException) && !isBridgeDisconnectedError){
                Logg.e(TAG, "device: " + HexString.fromInteger(deviceId) + " is offline");
                deviceManager.onBulbOfflineDetected(deviceId);
            }
        }
    }
}
