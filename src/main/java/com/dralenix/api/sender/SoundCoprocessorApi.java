package com.dralenix.api.sender;

import com.dralenix.api.messages.beon.TransmitCoprocessorMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelAlarmTraining;
import com.dralenix.api.messages.soundcoprocessor.CancelDoorbellTrainingMessage;
import com.dralenix.api.messages.soundcoprocessor.FirmwareUpgradeMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainAlarmMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainDoorbellMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;
import com.dralenix.helpers.MeshParametersValidater;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

/**
 * Builds sound coprocessor requests, wraps each with TransmitCoprocessorMessage.makeRequest and
 * sends it through CsrApi.sendBlockData. The request id from that call is returned, or -1 when
 * parameters fail validation here or there.
 */
public class SoundCoprocessorApi {

    /**
     * Public training defaults. Both fit the 0..255 range checked by the training methods.
     */
    public static final int SOUND_TRAINING_THRESHOLD = 0;
    public static final int SOUND_TRAINING_TIMEOUT = 40;

    /**
     * The default alarm threshold and timeout lie inside 0..255, so the default call passes
     * validation.
     */
    private static final int ALARM_TRAINING_THRESHOLD = 0;
    private static final int ALARM_TRAINING_TIMEOUT = 40;

    /**
     * The default doorbell threshold and timeout lie inside 0..255, so the default call passes
     * validation.
     */
    private static final int DOORBELL_TRAINING_THRESHOLD = 0;
    private static final int DOORBELL_TRAINING_TIMEOUT = 40;

    /**
     * Every request goes through this api, so its device id and data checks apply to all of them.
     */
    CsrApi csrApi;

    public SoundCoprocessorApi(CsrApi csrApi) {
        this.csrApi = csrApi;
    }

    /**
     * Get version information.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int getSoundCoprocessorVersion(int beonId) {
        Logg.ble("deviceId: " + HexString.fromInteger(beonId));

        VersionCoprocessorMessage message = new VersionCoprocessorMessage();
        byte[] data = TransmitCoprocessorMessage.makeRequest(message);

        // The block is sent without acknowledgement. The response has to be matched by the
        // returned request id.
        return csrApi.sendBlockData(beonId, data, false);
    }

    /**
     * Request firmware upgrade.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int firmwareUpgrade(int beonId) {
        Logg.ble("deviceId: " + HexString.fromInteger(beonId));

        FirmwareUpgradeMessage message = new FirmwareUpgradeMessage();
        byte[] data = TransmitCoprocessorMessage.makeRequest(message);

        return csrApi.sendBlockData(beonId, data, false);
    }

    /**
     * Start doorbell training.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int startDoorbellTraining(int beonId) {
        // Uses the default threshold 0 and timeout 40.
        return startDoorbellTraining(beonId, DOORBELL_TRAINING_THRESHOLD, DOORBELL_TRAINING_TIMEOUT);
    }

    /**
     * Start doorbell training.
     * @param beonId Beon id.
     * @param threshold Use the specified threshold. Valid values 0..255
     * @param timeout Training timeout. Valid values 0..255
     * @return Request id for further responses recognition.
     */
    public int startDoorbellTraining(int beonId, int threshold, int timeout) {

        int requestId;
        // Both values must fit in one unsigned byte. A value of 256 or -1 gives -1 without sending
        // anything.
        if (!MeshParametersValidater.validateByte(threshold, 0, 255) ||
                !MeshParametersValidater.validateByte(timeout, 0, 255)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(beonId) +
                    " threshold: " + threshold + " timeout: " + timeout);
            requestId = -1;
        } else {
            // The beon id is not checked here. sendBlockData returns -1 if it is invalid.
            Logg.ble("deviceId: " + HexString.fromInteger(beonId) + " threshold: " + threshold +
                    " timeout: " + timeout);

            TrainDoorbellMessage message = new TrainDoorbellMessage(threshold, timeout);
            byte[] data = TransmitCoprocessorMessage.makeRequest(message);

            requestId = csrApi.sendBlockData(beonId, data, false);
        }
        return requestId;
    }

    /**
     * Cancel doorbell training.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int cancelDoorbellTraining(int beonId) {
        Logg.ble("deviceId: " + HexString.fromInteger(beonId));

        CancelDoorbellTrainingMessage message = new CancelDoorbellTrainingMessage();
        byte[] data = TransmitCoprocessorMessage.makeRequest(message);

        return csrApi.sendBlockData(beonId, data, false);
    }

    /**
     * Get doorbell information.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int getDoorbellInfo(int beonId) {
        Logg.ble("deviceId: " + HexString.fromInteger(beonId));

        GetDoorbellInformationMessage message = new GetDoorbellInformationMessage();
        byte[] data = TransmitCoprocessorMessage.makeRequest(message);

        return csrApi.sendBlockData(beonId, data, false);
    }

    /**
     * Set doorbell information.
     * @param beonId Beon id.
     * @param trigger0Threshold The trigger 0 threshold to set. Valid values 0..255
     * @return Request id for further responses recognition.
     */
    public int setDoorbellInfo(int beonId, int trigger0Threshold) {

        int requestId;
        // The threshold must lie in 0..255. Anything else returns -1 and nothing is sent.
        if (!MeshParametersValidater.validateByte(trigger0Threshold, 0, 255)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(beonId) +
                    " threshold: " + trigger0Threshold);
            requestId = -1;
        } else {
            Logg.ble("deviceId: " + HexString.fromInteger(beonId) +
                    " threshold: " + trigger0Threshold);

            // Only trigger 0's threshold is carried by this message.
            SetDoorbellInformationMessage message = new SetDoorbellInformationMessage(trigger0Threshold);
            byte[] data = TransmitCoprocessorMessage.makeRequest(message);

            requestId = csrApi.sendBlockData(beonId, data, false);
        }
        return requestId;
    }

    /**
     * Start alarm training.
     */
    public void startAlarmTraining() {
        startAlarmTraining(ALARM_TRAINING_THRESHOLD);
    }

    /**
     * Start alarm training.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int startAlarmTraining(int beonId) {
            // Uses the default alarm threshold 0 and timeout 40.
            return startAlarmTraining(beonId, ALARM_TRAINING_THRESHOLD, ALARM_TRAINING_TIMEOUT);
        }

    /**
     * Start alarm training.
     * @param beonId Beon id.
     * @param threshold Use the specified threshold. Valid values 0..255
     * @param timeout Training timeout. Valid values 0..255
     * @return Request id for further responses recognition.
     */
    public int startAlarmTraining(int beonId, int threshold, int timeout) {

        int requestId;
        // Both values must fit in one unsigned byte. An out-of-range value returns -1 and nothing
        // is sent.
        if (!MeshParametersValidater.validateByte(threshold, 0, 255) ||
                !MeshParametersValidater.validateByte(timeout, 0, 255)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(beonId) +
                    " threshold: " + threshold + " timeout: " + timeout);
            requestId = -1;
        } else {
            Logg.ble("deviceId: " + HexString.fromInteger(beonId) +
                    " threshold: " + threshold + " timeout: " + timeout);

            // The threshold and timeout are handed over exactly as validated.
            TrainAlarmMessage message = new TrainAlarmMessage(threshold, timeout);
            byte[] data = TransmitCoprocessorMessage.makeRequest(message);

            requestId = csrApi.sendBlockData(beonId, data, false);
        }

        return requestId;
    }

    /**
     * Cancel alarm training.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int cancelAlarmTraining(int beonId) {
        Logg.ble("deviceId: " + HexString.fromInteger(beonId));

        CancelAlarmTraining message = new CancelAlarmTraining();
        byte[] data = TransmitCoprocessorMessage.makeRequest(message);

        // Like the other requests here, this one is sent unacknowledged. The device id is checked
        // only inside sendBlockData.
        return csrApi.sendBlockData(beonId, data, false);
    }

    /**
     * Get alarm information.
     * @param beonId Beon id.
     * @return Request id for further responses recognition.
     */
    public int getAlarmInfo(int beonId) {
        Logg.ble("deviceId: " + HexString.fromInteger(beonId));

        GetAlarmInformationMessage message = new GetAlarmInformationMessage();
        byte[] data = TransmitCoprocessorMessage.makeRequest(message);

        return csrApi.sendBlockData(beonId, data, false);
    }

    /**
     * Set the three alarm information fields.
     * @param beonId Beon id.
     * @param trigger1Threshold Threshold to set. Valid values 0..255
     * @param trigger2Threshold Number of triggers to set. Valid values 0..255
     * @param trigger3Threshold Total trigger time to set. Valid values 0..255
     * @return Request id for further responses recognition.
     */
    public int setAlarmInfo(int beonId, int trigger1Threshold, int trigger2Threshold, int trigger3Threshold) {
        int requestId;
        // All three values must lie in 0..255. One bad value rejects the whole request and sends
        // nothing.
        if (!MeshParametersValidater.validateByte(trigger1Threshold, 0, 255) ||
                !MeshParametersValidater.validateByte(trigger2Threshold, 0, 255) ||
                !MeshParametersValidater.validateByte(trigger3Threshold, 0, 255)) {
            // The log names the fields threshold, numberOfTriggers and totalTriggerTime, in the
            // order the message receives them.
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(beonId) +
                    " threshold: " + trigger1Threshold + " numberOfTriggers: " + trigger2Threshold +
                    " totalTriggerTime: " + trigger3Threshold);
            requestId = -1;
        } else {
            Logg.ble("deviceId: " + HexString.fromInteger(beonId) +
                    " threshold: " + trigger1Threshold + " numberOfTriggers: " + trigger2Threshold +
                    " totalTriggerTime: " + trigger3Threshold);

            // The argument order must match the order of the trigger parameters. The message keeps
            // the three values positionally.
            SetAlarmInformationMessage message = new SetAlarmInformationMessage(trigger1Threshold,
                    trigger2Threshold, trigger3Threshold);
            byte[] data = TransmitCoprocessorMessage.makeRequest(message);

            requestId = csrApi.sendBlockData(beonId, data, false);
        }
        return requestId;
    }
}
