/*
 * Builds the CSR, Beon and sound-coprocessor managers from one device manager and keeps them in
 * step with a single mesh service and shared BLE retry settings. Each service or setting change is
 * copied into all three managers, and into the service itself when one is present. Setting the
 * service to null also pushes a BridgeDisconnectMessage onto the device manager's subject, which
 * observableForAllMessages exposes to subscribers.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.BridgeDisconnectMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.DeviceManager;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.MeshService;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.subjects.PublishSubject;

public class MeshCommunicationManager {
    public static final int BLE_RETRY_COUNT = 2;
    public static final int BLE_RESEND_INTERVAL = 6000;
    /**
     * For example, 6000 ms times 2 gives 12000 ms, which is 12 seconds; toSeconds truncates any
     * remainder.
     */
    public static final int BLE_MESSAGE_TIMEOUT_SECONDS = (int) TimeUnit.MILLISECONDS.toSeconds(BLE_RESEND_INTERVAL * BLE_RETRY_COUNT);


    protected PublishSubject<CsrMeshMessage> csrMessageReceiver;
    protected DeviceManager deviceManager;
    protected SubscriptionList subscriptions = new SubscriptionList();
    protected MeshService meshService = null;
    /**
     * Field initialisers run before the constructor body, so the sub-managers are built with these
     * defaults of 2 and 6000.
     */
    private Integer bleRetryCount = BLE_RETRY_COUNT;
    private Integer bleResendInterval = BLE_RESEND_INTERVAL;

    private CsrCommunicationManager csrCommunicationManager;
    private BeonCommunicationManager beonCommunicationManager;
    private SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager;

    public MeshCommunicationManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
        this.csrMessageReceiver = deviceManager.getCsrMessageReceiver();

        this.csrCommunicationManager = new CsrCommunicationManager(deviceManager, bleRetryCount, bleResendInterval);
        this.beonCommunicationManager = new BeonCommunicationManager(deviceManager, bleRetryCount, bleResendInterval);
        this.soundCoprocessorCommunicationManager = new SoundCoprocessorCommunicationManager(deviceManager, bleRetryCount, bleResendInterval);
    }


    public void setMeshService(MeshService meshService) {
        Logg.v("service: " + meshService);

        // Network settings are pushed only when a stored network and a service both exist.
        // Otherwise setNetworkSettingsToService can apply them later.
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (network != null && meshService != null) {
            meshService.setNetworkPassPhrase(network.getPasskey());
            // The service is given one less than the stored count, so the default 2 becomes 1. The
            // other two setters that touch the service use the same offset.
            meshService.setRetryCount(getBleRetryCount() - 1);
            meshService.setResendInterval(getBleResendInterval());
        }

        // A null service is still stored and passed on, which turns cancelRequest in each
        // sub-manager into a no-op.
        this.meshService = meshService;
        this.csrCommunicationManager.setMeshService(this.meshService);
        this.beonCommunicationManager.setMeshService(this.meshService);
        this.soundCoprocessorCommunicationManager.setMeshService(this.meshService);

        // A null service is treated as a lost bridge, and subscribers learn of it through the
        // shared subject.
        if (meshService == null) {
            csrMessageReceiver.onNext(new BridgeDisconnectMessage());
        }
    }

    /**
     * The network must not be null once a service is set. Without a service, this only logs an
     * error.
     */
    public void setNetworkSettingsToService(MeshNetwork network) {
        if (meshService == null) {
            Logg.e("mesh service == null");
        } else {
            String passkey = network.getPasskey();
            meshService.setNetworkPassPhrase(passkey);
            meshService.setRetryCount(getBleRetryCount() - 1);
            meshService.setResendInterval(getBleResendInterval());
        }
    }


    public Integer getBleResendInterval() {
        return bleResendInterval;
    }

    public void setBleResendInterval(Integer bleResendInterval) {
        this.bleResendInterval = bleResendInterval;
        csrCommunicationManager.setBleResendInterval(bleResendInterval);
        beonCommunicationManager.setBleResendInterval(bleResendInterval);
        soundCoprocessorCommunicationManager.setBleResendInterval(bleResendInterval);

        // While no service is set, the new interval is kept here and applied by setMeshService
        // when a network is stored.
        if (meshService != null)
            meshService.setResendInterval(bleResendInterval);
    }

    public Integer getBleRetryCount() {
        return bleRetryCount;
    }

    public void setBleRetryCount(Integer bleRetryCount) {
        this.bleRetryCount = bleRetryCount;
        // The value is unboxed here, so a null count fails only when a service is present.
        if (meshService != null)
            meshService.setRetryCount(bleRetryCount - 1);
        csrCommunicationManager.setBleRetryCount(bleRetryCount);
        beonCommunicationManager.setBleRetryCount(bleRetryCount);
        soundCoprocessorCommunicationManager.setBleRetryCount(bleRetryCount);
    }


    public CsrCommunicationManager getCsrCommunicationManager() {
        return csrCommunicationManager;
    }

    public BeonCommunicationManager getBeonCommunicationManager() {
        return beonCommunicationManager;
    }

    public SoundCoprocessorCommunicationManager getSoundCoprocessorCommunicationManager() {
        return soundCoprocessorCommunicationManager;
    }


    /**
     * Each subscriber is attached straight to the PublishSubject, so it sees only messages emitted
     * after it subscribes.
     */
    public Observable<CsrMeshMessage> observableForAllMessages() {
        return Observable.create(csrMessageReceiver::subscribe);
    }
}
