package com.calterex.csrmesh2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh_le.ArgumentChecker;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * A Service that implements the Application Controller layer of the mesh stack.
 * <pre>
 * Provides several facilities:
 * 1. Abstracts communication over REST and BLE bearers.
 * 2. Handles associating devices.
 * 3. Handles message retransmission settings.
 * </pre>
 *
 */
public class MeshService extends Service {

    /**
     * Set only in onBind and never cleared. The model API classes reach the service through this
     * field, so the service must be bound before any of them is used.
     */
    private static MeshService instance; // A static instance of this class.
    private final IBinder binder = new LocalBinder();
    private ArgumentChecker meshController; // The Bluetooth Gateway that provides abstraction between BLE and REST.
    /**
     * Starts as NONE, so every BLUETOOTH-only method throws until setBluetoothBearerEnabled or
     * setRestBearerEnabled picks a bearer.
     */
    private Bearer activeBearer = Bearer.NONE;
    private ServerComponent serverComponent;
    private String host;
    private String port;
    private String basePath;
    private String uriScheme;
    private String tenantId;
    private String siteId;
    private String meshId;
    /**
     * Sent with every REST request. Setting it to null makes checkRestParams fail.
     */
    private String applicationCode = "com.calterex.csrmeshdemo2";
    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference to the
     * Handler. Once the Handler is collected, get() yields null and callback messages have no
     * target.
     */
    private WeakReference<Handler> handlerRef; // Weak reference to the Handler that will handle messages.
    private NsdManager nsdManager = null;
    private NsdManager.ResolveListener resolveListener;
    //NSD device discovery
    private NsdManager.DiscoveryListener discoveryListener;
    /**
     * Milliseconds after startBrowsing before stopDiscoveryTask ends the browse.
     */
    public static final int DISCOVERY_TIMEOUT = 3000;

    /**
     * Created along with the service, so the discovery timeout runs on the looper of the thread
     * that created it.
     */
    private Handler handler = new Handler();
    /**
     * Keeps discoverServices and stopServiceDiscovery paired. NsdManager refuses to start a
     * listener that is already active or to stop one that is not.
     */
    private boolean discovering;
    private Runnable stopDiscoveryTask = new Runnable() {
        @Override
        public void run() {
            stopBrowsing();
        }
    };

    /**
     * Creates the mesh controller on the first bind and restarts the NSD manager.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Later binds reuse the existing controller; only onDestroy discards it.
        if (meshController == null) meshController = new ArgumentChecker(this); // If this is the first Client.
        instance = this;
        // Each bind replaces the NsdManager and both listeners, so startBrowsing needs at least
        // one bind first.
        restartNSDManager();
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the gateway whatever the active bearer is, unlike shutDown.
        meshController.shutDown(); // Destroy the gateway.
        meshController = null;
    }

    /**
     * This should be called to clean up prior to garbage collecting. */
     public void shutDown() {
        // Only the BLUETOOTH case releases the gateway. Afterwards the bearer is NONE, so BLE-only
        // calls throw until a bearer is enabled again. A CLOUD bearer stays active.
        switch (activeBearer) {
            case NONE: {
                break;
            }
            case BLUETOOTH: {
                activeBearer = Bearer.NONE;
                meshController.shutDown(); // Destroy the gateway.
                break;
            }
            case CLOUD: {
                break;
            }
        }
    }

    /**
     * Sets the handler that will process the callback messages from the Gateway.
     * @param handler The Handler that will process messages from the Gateway.
     */
    public void setHandler(final Handler handler) {
        // Checked before forwarding, so neither the controller nor handlerRef receives null.
        if (handler == null) {
            throw new IllegalArgumentException("meshMessageHandler can't be null.");
        }
        meshController.setHandler(handler);
        handlerRef = new WeakReference<Handler>(handler);
    }

    /**
     * Sets a reference to the mesh Device Discovery facility. This will be used to implement
     * bearers.
     * @param meshBearer A reference to the discovery facility.
     */
    public void setBearer(final MeshBearer meshBearer) {
        meshController.setBearer(meshBearer);
    }

    /**
     * Process a received BLE advertisement packet.
     * @param mAdvData The advert to process.
     * @param mAdvDataLen The length of the advert to process.
     * @return Returns the type of advertisement.
     */
    public AdvertType processMeshAdvert(final byte[] mAdvData, final int mAdvDataLen) {
        return meshController.processMeshAdvert(mAdvData, mAdvDataLen);
    }

    public AdvertType getMeshAdvertType(final byte[] mAdvData) {
        return meshController.getMeshAdvertType(mAdvData);
    }

    /**
     * Process a received mesh notification.
     * @param data The notification data to process.
     */
    public void processMeshNotification(final byte data[]) {
        meshController.processMeshNotification(data);
    }

    public void setDeviceDiscoveryFilterEnabled(final boolean enable) {
        meshController.setDeviceDiscoveryFilterEnabled(enable);
    }

    /**
     * Starts a device association procedure.
     * @param deviceHash a calculated hash from the device UUID.
     * @param authCode A calculated authorization code.
     * @param mBlink Set to true and the remote device will be identified.
     * @param iv Initialization vector from the advert.
     * @return The value returned by the mesh controller.
     */
    public int associateDevice(final int deviceHash, final long authCode, final boolean mBlink, final int iv) {
        // Arguments are validated before the bearer check, so bad values throw even when the
        // bearer is wrong.
        IdValidator.checkUuidHash(deviceHash);
        IdValidator.checkDeviceId(iv);
        int meshRequestId = 0;
        // A wrong bearer throws IllegalArgumentException here, where the other BLUETOOTH-only
        // methods throw IllegalStateException. The 0 default is never returned because every other
        // case throws.
        switch (activeBearer) {
            case NONE:
            case CLOUD:{
                throw new IllegalArgumentException("Only valid for BLUETOOTH bearer.");
            }
            case BLUETOOTH:{
                meshRequestId = meshController.associateDevice(deviceHash, authCode, mBlink, iv);
                break;
            }
        }
        return meshRequestId;
    }

    /**
     * Switches the identify bit on a device in an unbound state.
     * NB This is used to physically identify the devices in the network before calling @{link associateDevice}
     * @param deviceHash The 16 bit hash derived from the UUID that is broadcast in an unassociated state.
     * @param mBlink Set true to turn identify on and false to turn it off.
     * @param iv The initialization vector broadcast in unbound adverts.
     */
    public void setAttentionPreAssociation(final int deviceHash, final boolean mBlink, final int iv) {
        IdValidator.checkUuidHash(deviceHash);
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                meshController.setAttentionPreAssociation(deviceHash, mBlink, iv);
                break;
            }
        }
    }

    /**
     * Sets the network pass phrase. The mesh id is then regenerated from the network key.
     * @param mNetworkPassPhrase The pass phrase from which the network key is derived.
     */
    public void setNetworkPassPhrase(final String mNetworkPassPhrase) {
        if (mNetworkPassPhrase == null) {
            throw new IllegalArgumentException("passPhrase can't be null.");
        }
        // meshId is refreshed only here, after the controller has the pass phrase. checkRestParams
        // rejects a null meshId, so REST calls need a pass phrase set first.
        meshController.setNetworkPassPhrase(mNetworkPassPhrase);
        meshId = NetKeyUuid.deriveUuid();
    }

    /**
     * Sets the interval over which a message will be resent to an unreachable device.
     * @param timeout Period that will be adhered to between re-try messages. Between 100 and 60000
     * milliseconds.
     */
    public void setResendInterval(final long timeout) {
        // The range is inclusive: 100 and 60000 are accepted, 99 and 60001 are not. The value is
        // checked before the bearer.
        if (timeout < 100L || timeout > 60000L) {
            throw new IllegalArgumentException("Time out value must be between 100 and 60000 ms.");
        }
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                meshController.setResendInterval(timeout);
                break;
            }
        }
    }

    /**
     * Set the address to be used as the Controller address.
     * @param address a 16 bit address. This must be in the range of 0x0001 to 0xFFFF.
     */
    public void setControllerAddress(final int address) {
        // 0 is rejected; the accepted range is 1 to 65535 (0x0001 to 0xFFFF).
        if (address < 1 || address > 65535) {
            throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%04x and 0x%04x.", Integer.valueOf(1), Integer.valueOf(65535)));
        }
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                meshController.setControllerAddress(address);
                break;
            }
        }
    }

    public int getControllerAddress() {
        int controllerAddress = 0;
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                controllerAddress = meshController.getControllerAddress();
                break;
            }
        }
        return controllerAddress;
    }

    /**
     *
     * Sets the number of retries.
     *
     * @param mRetryCount The number of retries. This must be between 0 and 100.
     */
    public void setRetryCount(final int mRetryCount) {
        // Both bounds are inclusive, so 0 means no retries and 100 is the maximum.
        if (mRetryCount < 0 || mRetryCount > 100) {
            throw new IllegalArgumentException(String.format("Number of retries must be between %d and %d.", Integer.valueOf(0), Integer.valueOf(100)));
        }
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                meshController.setRetryCount(mRetryCount);
                break;
            }
        }
    }

    /**
     * Sets a Time To Live value for messages to be transmitted.
     * <pre>The Time To Live is a value which limits the number of jumps (or bridges) a message will be
     * transmitted across.</pre>
     *
     * @param mTtl Number of bridges that a message can be transmitted.
     */
    public void setTTL(final byte mTtl) {
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                // The byte is signed, and masking yields 0 to 255. For example, (byte) 0xC8 is -56
                // and becomes 200.
                meshController.setTtl(mTtl & 0xff);
                break;
            }
        }
    }

    /**
     * Gets the current TTL setting for the Gateway.
     *
     * @return The current ttl setting. Translates to the number of bridges a message can be transmitted.
     */
    public int getTTL() {
        int topTtl = 0;
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                topTtl = meshController.getTtl();
                break;
            }
        }
        return topTtl;
    }

    /**
     * Cancel a transaction.
     *
     * @param transactionId represents a unique identifier previously returned by one of the
     * send... methods.
     */
    public void cancelTransaction(final int transactionId) {
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                meshController.cancelTransaction(transactionId);
                break;
            }
        }
    }

    /**
     * Signals the end of a transaction without needing an acknowledge.
     */
    public void killTransaction(final int transactionId) {
        switch (activeBearer) {
            case NONE:
            case CLOUD: {
                throw new IllegalStateException("Only valid for BLUETOOTH bearer");
            }
            case BLUETOOTH: {
                meshController.killTransaction(transactionId);
                break;
            }
        }
    }

    /**
     * This returns a Hash from a UUID (Universally Unique IDentifier) value.
     * Get Hash value for UUID.
     * @param uuid Get Hash value for UUid.
     * @return Hash value for UUid.
     */
    public static int getDeviceHashFromUuid (UUID uuid) {
        // Static, so it can be used before the service is bound.
        return ArgumentChecker.getDeviceHashFromUuid(uuid);
    }

    /**
     * Get the Hash for a standard short code.
     * @param mShortCode A standard 16 character Short Code.
     * @return A 16 bit hash from the Short Code.
     */
    public static int getDeviceHashFromShortCode (final String mShortCode) {
        if (mShortCode == null) {
            throw new IllegalArgumentException("shortCode cannot be null.");
        }
        return ArgumentChecker.getDeviceHashFromShortCode(mShortCode);
    }

    /**
     * Get the authorization code for a short code.
     * @param mShortCode A standard Short Code.
     * @return The authorization code.
     */
    public static long getAuthorizationCode(final String mShortCode) {
        if (mShortCode == null) {
            throw new IllegalArgumentException("shortCode cannot be null.");
        }
        return ArgumentChecker.getAuthorizationCode(mShortCode);
    }

    /**
     * Starts up the Mesh Gateway for Cloud operation.
     * @param tenantId The tenant ID.
     * @param siteId The site ID.
     */
    public void setRestBearerEnabled(final String tenantId, final String siteId) {
        // A null argument keeps the previously stored id instead of clearing it.
        if (tenantId != null)   this.tenantId = tenantId;
        if (siteId != null)     this.siteId = siteId;
        // Message 7 is sent straight after switching because REST needs no connection step.
        // handlerRef is assigned only in setHandler, so setHandler must be called first.
        switchBearer(Bearer.CLOUD);
        // REST is ready immediately.
        Message.obtain(handlerRef.get(), 7).sendToTarget();
    }

    /**
     * Starts up the Mesh Gateway for BLE local operation. BLE must be enabled prior to using this
     * method.
     * @param bearer A reference to the device discovery facility using the Bluetooth Low Energy bearer.
     */
    public void setBluetoothBearerEnabled(final MeshBearer bearer) {
        if (bearer == null) {
            throw new IllegalArgumentException("Null bearer specified.");
        }
        // The controller must hold the bearer before switchBearer calls enableBluetoothBearer.
        setBearer(bearer);
        switchBearer(Bearer.BLUETOOTH);
    }

    /**
     * Used internally to change from one bearer to another.
     * @param newBearer  The new bearer to be used.
     */
    private void switchBearer(final Bearer newBearer) {
        // Selecting the current bearer again does nothing, so the enable call is not repeated.
        // NONE is never selected here; only shutDown returns to it.
        if (newBearer != activeBearer) {

            activeBearer = newBearer;
            if (activeBearer == Bearer.BLUETOOTH) {
                meshController.enableBluetoothBearer();
            } else if (activeBearer == Bearer.CLOUD){
                meshController.enableCloudBearer();
            }
        }
    }

    public void setRestParams(ServerComponent serverComponent, String host, String port, String basePath, String uriScheme) {
        this.serverComponent = serverComponent;
        this.host = host;
        this.port = port;
        this.basePath = basePath;
        this.uriScheme = uriScheme;
        // UrlType is picked by ServerComponent ordinal, so both enums must list their values in
        // the same order (CNC is 0, CONFIG is 1). The fields are stored before this call, so they
        // stay set if it throws.
        UrlConfig.setUrls(UrlConfig.UrlType.values()[this.serverComponent.ordinal()], this.uriScheme, this.host, this.port, this.basePath);
    }

    private void checkGatewaySettings() {
        // Collects every missing name before throwing. For example, a missing host and port give
        // "|host||port|".
        String err = "";
        if (serverComponent == null) {
            err += "|ServerComponent|";
        }
        if (host == null) {
            err += "|host|";
        }
        if (port == null) {
            err += "|port|";
        }
        if (basePath == null) {
            err += "|base path|";
        }
        if (uriScheme == null) {
            err += "|uri scheme|";
        }
        if (err.length() > 0) {
            throw new IllegalStateException("Gateway settings not configured: " + err);
        }
    }

    /**
     * Returns true only when the gateway settings and the tenant and site ids are all set. meshId
     * and applicationCode are not checked, so checkRestParams can still throw when this returns
     * true.
     */
    public boolean isRestConfigured() {
        boolean valid = false;
        try{
            checkGatewaySettings();
        }catch (IllegalStateException e){
            return valid;
        }
        if ((this.tenantId != null && this.siteId != null)) {
            valid = true;
        }
        return valid;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }


    public Bearer getActiveBearer() {
        return activeBearer;
    }

    public ServerComponent getServerComponent() {
        return serverComponent;
    }

    public String getUriScheme() {
        return uriScheme;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public enum Bearer {
        NONE,
        BLUETOOTH,
        CLOUD
    }

    public enum ServerComponent {
        CNC,
        CONFIG
    }

    /**
     * Used for in-process binding; it hands clients the service object itself.
     */
    public class LocalBinder extends Binder {
        public MeshService getService() {
            return MeshService.this;
        }
    }

    /**
     * Needs setHandler first, since handlerRef is assigned only there. Returns null once the
     * Handler has been collected.
     */
    Handler getMessageHandler() {
        return handlerRef.get();
    }

    static MeshService getInstance() {
        return instance;
    }

    /**
     * Called by the model APIs before every REST request. Unlike checkGatewaySettings, it throws
     * IllegalArgumentException and also requires the tenant id, site id, mesh id and application
     * code.
     */
    void checkRestParams() {
        String err = "";
        if (serverComponent == null) {
            err += "|ServerComponent|";
        }
        if (host == null) {
            err += "|host|";
        }
        if (port == null) {
            err += "|port|";
        }
        if (basePath == null) {
            err += "|base path|";
        }
        if (uriScheme == null) {
            err += "|uri scheme|";
        }
        if (tenantId == null) {
            err += "|tenant id|";
        }
        if (siteId == null) {
            err += "|site id|";
        }
        if (meshId == null) {
            err += "|mesh id (generated from network key)|";
        }
        if (applicationCode == null) {
            err += "|application code|";
        }
        if (err.length() > 0) {
            throw new IllegalArgumentException("REST parameters (" +err+") not set correctly. Have you called to setRestParams method? ");
        }
    }
    public void startBrowsing() {
        if (!discovering) {
            discovering = true;
            // Ended by stopDiscoveryTask after DISCOVERY_TIMEOUT. nsdManager and discoveryListener
            // come from restartNSDManager, which runs on every bind.
            nsdManager.discoverServices("_csrmeshgw._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            handler.postDelayed(stopDiscoveryTask, DISCOVERY_TIMEOUT);
        }
    }

    public void stopBrowsing() {
        if (discovering) {
            discovering = false;
            // The pending stopDiscoveryTask is removed here, so it cannot end a later browse.
            handler.removeCallbacks(stopDiscoveryTask);
            nsdManager.stopServiceDiscovery(discoveryListener);
        }
    }
    public void restartNSDManager(){
        Log.d("MeshService", "Restarting NSD Manager");
        nsdManager = (NsdManager)getApplicationContext().getSystemService(Context.NSD_SERVICE);

        resolveListener = new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                //Called when the resolve fails. Use the error code to debug.
                Log.e("MeshService", "Resolve failed " + errorCode);
                Log.e("MeshService", "service = " + serviceInfo);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d("MeshService", "Resolve Succeeded. " + serviceInfo);

                    // Message 510 carries the resolved gateway name, host and port as strings.
                    Message message = Message.obtain(MeshService.this.handlerRef.get(), 510);
                    Bundle bundle = new Bundle();
                    bundle.putString("GWNAME", serviceInfo.getServiceName());
                    // InetAddress.toString gives "hostname/address", with the hostname part empty
                    // when it is not known.
                    bundle.putString("GWHOST", serviceInfo.getHost().toString());
                    bundle.putString("GWPORT", String.valueOf(serviceInfo.getPort()));
                    message.setData(bundle);
                    message.sendToTarget();
            }
        };


        discoveryListener = new NsdManager.DiscoveryListener() {
            // Called as soon as service discovery begins.
            @Override
            public void onDiscoveryStarted(String regType) {
                Log.d("MeshService", "Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                // A service was found, resolve it.
                Log.d("MeshService", "Service found: " + service);
                // Each found service is resolved with a listener of its own that hands the result to
                // resolveListener, and each success is reported as message 510.
                nsdManager.resolveService(service, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                        resolveListener.onResolveFailed(serviceInfo, errorCode);
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo serviceInfo) {
                        resolveListener.onServiceResolved(serviceInfo);
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                // When the network service is no longer available.
                Log.e("MeshService", "Service lost: " + service);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d("MeshService", "Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e("MeshService", "Discovery failed: Error code: " + errorCode);
                handler.removeCallbacks(stopDiscoveryTask);
                discovering = false;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e("MeshService", "Discovery failed: Error code: " + errorCode);
                nsdManager.stopServiceDiscovery(this);
            }
        };

    }

}
