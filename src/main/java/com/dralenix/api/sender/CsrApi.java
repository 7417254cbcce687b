package com.dralenix.api.sender;

import com.dralenix.exeptions.NullMeshServiceException;
import com.dralenix.helpers.MeshParametersValidater;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.AttentionModelApi;
import com.calterex.csrmesh2.BearerModelApi;
import com.calterex.csrmesh2.ConfigModelApi;
import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmesh2.FirmwareModelApi;
import com.calterex.csrmesh2.LightModelApi;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmesh2.PingModelApi;
import com.calterex.csrmesh2.PowerModelApi;
import com.calterex.csrmesh2.PowerState;

/**
 * Beon communication api.
 */
public class CsrApi {

    /**
     * Can be null. associateDevice, setLightLevel and setPowerState throw NullMeshServiceException
     * in that case.
     */
    private MeshService meshService;
    /**
     * Default retry count. The unacknowledged set calls restore the service from it after sending.
     */
    private Integer retryCount;
    Integer resendInterval;

    /**
     * Creates the api.
     *
     * @param meshService    CSR mesh service object.
     * @param retryCount     Default retry count.
     * @param resendInterval Default interval between resends.
     */
    public CsrApi(MeshService meshService, Integer retryCount, Integer resendInterval) {
        // The api only keeps this reference. The retry and resend settings changed later are made
        // on this shared service object.
        this.meshService = meshService;
        this.retryCount = retryCount;
        this.resendInterval = resendInterval;
    }

    /**
     * Set device update required flag.
     *
     * @param deviceId Device id.
     * @return Request id for further responses recognition.
     */
    public int setUpdateRequired(int deviceId) {

        int requestId;
        if (!MeshParametersValidater.validateDeviceId(deviceId)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
            requestId = -1;
        } else {
            FirmwareModelApi.setUpdateRequired(deviceId);
            // FirmwareModelApi.setUpdateRequired gives no request id here, so the negated device
            // id is returned instead. For example, 0x8001 becomes -32769.
            requestId = -deviceId;

            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
        }

        return requestId;
    }

    /**
     * Get device version information.
     *
     * @param deviceId Device id.
     * @return Request id for further responses recognition.
     */
    public int getVersionInfo(int deviceId) {
        int requestId;
        if (!MeshParametersValidater.validateDeviceId(deviceId)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
            requestId = -1;
        } else {
            requestId = FirmwareModelApi.getVersionInfo(deviceId);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
        }
        return requestId;
    }

    /**
     * Associate the provided hash with a new device.
     *
     * @param hash Device hash.
     * @return Request id for further responses recognition.
     */
    public int associateDevice(int hash) throws NullMeshServiceException {
        if (meshService == null) {
            Logg.e("Mesh Service == null!");
            throw new NullMeshServiceException("NullMeshServiceException");
        }

        int newId = DatabaseManager.getInstance().generateNewId();
        // The new id is taken from the database before the request and passed to the service. The
        // value returned is the service's request id, not that new device id.
        final int requestId = meshService.associateDevice(hash, 0, false, newId);

        Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(newId) +
                " hash: " + HexString.fromInteger(hash));

        return requestId;
    }

    /**
     * Restore a device to its factory settings.
     *
     * @param deviceId Device id.
     * @return Request id for further responses recognition.
     */
    public int resetDevice(int deviceId) {
        int requestId;
        if (!MeshParametersValidater.validateDeviceId(deviceId)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
            requestId = -1;
        } else {
            ConfigModelApi.resetDevice(deviceId);
            // ConfigModelApi.resetDevice gives no request id here, so the negated device id is
            // returned as the request id.
            requestId = -deviceId;

            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
        }
        return requestId;
    }

    /**
     * Requests a light level response from a device.
     *
     * @param deviceId Device id.
     * @return Request id for further responses recognition.
     */
    public int getLightLevel(int deviceId) {

        int requestId;
        if (!MeshParametersValidater.validateDeviceId(deviceId)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
            requestId = -1;
        } else {
            requestId = LightModelApi.getState(deviceId);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
        }

        return requestId;
    }

    /**
     * Sets the light level.
     *
     * @param deviceId   Device id.
     * @param lightLevel Desired light level. Range 0..255
     * @param ack        True if want to get response.
     * @return Request id for further responses recognition.
     */
    public int setLightLevel(int deviceId, int lightLevel, boolean ack) throws NullMeshServiceException {
        // This check comes before parameter validation. A null service throws even when the
        // arguments are invalid.
        if (meshService == null) {
            Logg.e("Mesh Service == null!");
            throw new NullMeshServiceException("NullMeshServiceException");
        }

        int requestId;
        if (!MeshParametersValidater.validateDeviceId(deviceId) || !MeshParametersValidater.validateByte(lightLevel, 0, 255)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " lightLevel: " + lightLevel + " ack: " + ack);
            requestId = -1;
        } else {
            if (ack) {
                // With an acknowledged set, the service's retry count and resend interval are left
                // untouched.
                requestId = LightModelApi.setLevel(deviceId, (byte) lightLevel, ack);
            } else {
                // Retry count and resend interval live on the shared service, not on the single
                // request. They are lowered just for this send, so setLevel must stay between the
                // lowering and the restore.
                meshService.setRetryCount(0);
                meshService.setResendInterval(100);
                // The cast keeps the low eight bits. A level of 200 goes out as the signed byte
                // -56, which is 0xC8.
                requestId = LightModelApi.setLevel(deviceId, (byte) lightLevel, ack);
                // The service is left at one less than the configured count. With retryCount 3, it
                // is set to 2.
                meshService.setRetryCount(retryCount - 1);
                meshService.setResendInterval(resendInterval);
            }

            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " lightLevel: " + lightLevel + " ack: " + ack);
        }
        return requestId;
    }

    /**
     * Requests a power state response from a device.
     *
     * @param deviceId Device id.
     * @return Request id for further responses recognition.
     */
    public int getPowerState(int deviceId) {
        int requestId;
        if (!MeshParametersValidater.validateDeviceId(deviceId)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
            requestId = -1;
        } else {
            requestId = PowerModelApi.getState(deviceId);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
        }

        return requestId;
    }

    /**
     * Sets the power state.
     *
     * @param deviceId Device id.
     * @param state    Desired power state.
     * @param ack      True if want to get response.
     * @return Request id for further responses recognition.
     */
    public int setPowerState(int deviceId, PowerState state, boolean ack) throws NullMeshServiceException {
        int requestId;
        // A null service throws without logging. Parameter validation only runs once the service
        // is present.
        if (meshService == null) {
            throw new NullMeshServiceException("NullMeshServiceException");
        } else if (!MeshParametersValidater.validateDeviceId(deviceId)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " state: " + state + " ack: " + ack);
            requestId = -1;
        } else {
            if (ack) {
                requestId = PowerModelApi.setState(deviceId, state, ack);
            } else {
                // This is the same temporary lowering as in setLightLevel. setState must run
                // before the configured values are restored.
                meshService.setRetryCount(0);
                meshService.setResendInterval(100);
                requestId = PowerModelApi.setState(deviceId, state, ack);
                meshService.setRetryCount(retryCount - 1);
                meshService.setResendInterval(resendInterval);
            }

            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " state: " + state + " ack: " + ack);

        }
        return requestId;
    }

    /**
     * Send a block of data to the device.
     *
     * @param deviceId Device id.
     * @param data     Data to send.
     * @param ack      True if want to get response.
     * @return Request id for further responses recognition.
     */
    public int sendBlockData(int deviceId, byte[] data, boolean ack) {
        if (meshService == null) {
            Logg.e("meshService == null");
        }

        int requestId;
        // This is the check that SoundCoprocessorApi relies on, since that class sends to its beon
        // id without validating it.
        if (!MeshParametersValidater.validateDeviceId(deviceId) || !MeshParametersValidater.validateData(data)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " data: " + HexString.fromBytes(data) + " ack: " + ack);
            requestId = -1;
        } else {
            requestId = DataModelApi.sendData(deviceId, data, ack);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " data: " + HexString.fromBytes(data) + " ack: " + ack);
        }
        return requestId;
    }

    /**
     * Requests the bearer state from a device.
     *
     * @param deviceId Device id.
     * @return Request id for further responses recognition.
     */
    public int getBearerState(int deviceId) {
        // The device id is not validated here. The request id comes straight from the library,
        // with no -1 path.
        int requestId = BearerModelApi.getState(deviceId);
        Logg.ble("requestId: " + requestId + "deviceId: " + HexString.fromInteger(deviceId));

        return requestId;
    }

    /**
     * Sets the bearer state of the device.
     *
     * @param deviceId       Device id.
     * @param bearerParam1   First bearer parameter.
     * @param bearerParam2   Second bearer parameter.
     * @param bearerParam3   Third bearer parameter.
     * @return Request id for further responses recognition.
     */
    public int setBearerState(int deviceId, int bearerParam1, int bearerParam2, int bearerParam3) {
        // The three bearer parameters go to the library as given and are not logged.
        int requestId = BearerModelApi.setState(deviceId, bearerParam1, bearerParam2, bearerParam3);
        Logg.ble("requestId: " + requestId + "deviceId: " + HexString.fromInteger(deviceId));

        return requestId;
    }

    /**
     * Gets the current mesh network parameters from a device.
     *
     * @param deviceId Device id.
     * @return Request id for further responses recognition.
     */
    public int getParameters(int deviceId) {
        int requestId = ConfigModelApi.getParameters(deviceId);
        Logg.ble("requestId: " + requestId + "deviceId: " + HexString.fromInteger(deviceId));

        return requestId;
    }

    /**
     * Updates the device with new mesh network parameters.
     *
     * @param deviceId    Device id.
     * @param txInterval  The interval to transmit advertisements.
     * @param txDuration  The duration to transmit advertisements.
     * @param rxDutyCycle Receiver duty cycle.
     * @param txPower     Transmit power.
     * @param ttl         The default TTL for mesh messages.
     * @return Request id for further responses recognition.
     */
    public int setParameters(int deviceId, int txInterval, int txDuration, int rxDutyCycle, int txPower, int ttl) {
        // The network parameters are passed through unchecked. Only the log line records them.
        int requestId = ConfigModelApi.setParameters(deviceId, txInterval, txDuration, rxDutyCycle, txPower, ttl);
        Logg.ble("requestId: " + requestId + "deviceId: " + HexString.fromInteger(deviceId) + " txInterval: " +
                txInterval + " txDuration: " + txDuration + " rxDutyCycle: " + rxDutyCycle + " txPower: " + txPower +
                " ttl: " + ttl);

        return requestId;
    }

    /**
     * Sets the attention state.
     *
     * @param deviceId         Device id.
     * @param attractAttention Boolean on or off.
     * @param duration         Duration to enable.
     * @return Request id for further responses recognition.
     */
    public int setAttention(int deviceId, boolean attractAttention, int duration) {
        // Nothing here checks the id or the duration. The library's request id is returned as is.
        int requestId = AttentionModelApi.setState(deviceId, attractAttention, duration);
        Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " attractAttention: " + attractAttention +
                " duration: " + duration);

        return requestId;
    }

    /**
     * Pings a specified device.
     *
     * @param deviceId The remote device id to ping.
     * @param rspTtl   The TTL value for the ping response.
     * @return Request id for further responses recognition.
     */
    public int ping(int deviceId, int rspTtl) {
        // The ping payload is always these three bytes. Only the device and the response TTL vary.
        byte[] data = new byte[]{0x01, 0x02, 0x03};
        // The cast keeps the low eight bits of rspTtl. A value of 200 goes out as -56.
        int requestId = PingModelApi.request(deviceId, data, (byte) rspTtl);
        Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " rspTTL: " + rspTtl);

        return  requestId;
    }
}
