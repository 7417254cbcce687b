/*
 * Holds the BLE retry count, resend interval, mesh service and the device manager's message
 * subject for code that sends mesh requests. The service starts null and is supplied later through
 * setMeshService, and cancelRequest forwards a transaction id to it only once one is set.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.managers.DeviceManager;
import com.calterex.csrmesh2.MeshService;

import rx.subjects.PublishSubject;

public class CommunicationManager {
    protected Integer bleRetryCount;
    protected Integer bleResendInterval;

    protected MeshService meshService;
    protected DeviceManager deviceManager;
    protected PublishSubject<CsrMeshMessage> csrMessageReceiver;


    public CommunicationManager(DeviceManager deviceManager, Integer bleRetryCount, Integer bleResendInterval) {
        this.deviceManager = deviceManager;

        this.bleRetryCount = bleRetryCount;
        this.bleResendInterval = bleResendInterval;

        // The subject is read once at construction and the field is not refreshed afterwards.
        this.csrMessageReceiver = deviceManager.getCsrMessageReceiver();
    }


    public MeshService getMeshService() {
        return meshService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }


    public Integer getBleRetryCount() {
        return bleRetryCount;
    }

    public void setBleRetryCount(Integer bleRetryCount) {
        this.bleRetryCount = bleRetryCount;
    }

    public Integer getBleResendInterval() {
        return bleResendInterval;
    }

    public void setBleResendInterval(Integer bleResendInterval) {
        this.bleResendInterval = bleResendInterval;
    }


    /**
     * This does nothing while no service is set, so cancelling before setMeshService, or after it
     * was set to null, is not an error.
     */
    protected void cancelRequest(int transactionId) {
        if (meshService != null) {
            meshService.cancelTransaction(transactionId);
        }
    }
}
