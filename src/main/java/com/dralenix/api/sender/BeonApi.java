/*
 * Encodes requests for a device and sends them as block data through CsrApi. Each method logs the
 * device and its arguments, builds the payload from a message class or parser, and calls
 * sendBlockData with false as the third argument. Methods that build no message object return
 * sendBlockData's int result. Setters that build a message object discard that result and return
 * the object instead. Bad arguments make those setters throw IllegalArgumentException. getRecords,
 * setRecords, getReplaySchedule and setReplaySchedule log and return -1 instead.
 */
package com.dralenix.api.sender;

import com.dralenix.api.apiparsers.beon.AwayModeMessageParser;
import com.dralenix.api.apiparsers.beon.BlockIndexMessageParser;
import com.dralenix.api.apiparsers.beon.BootloaderLockMessageParser;
import com.dralenix.api.apiparsers.beon.DoorbellSequenceMessageParser;
import com.dralenix.api.apiparsers.beon.FactoryResetMessageParser;
import com.dralenix.api.apiparsers.beon.SlowFadeMessageParser;
import com.dralenix.api.apiparsers.beon.TimeMessageParser;
import com.dralenix.api.apiparsers.beon.WelcomeHomeMessageParser;
import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.BeonFirmwareMessage;
import com.dralenix.api.messages.beon.BlockIndexMessage;
import com.dralenix.api.messages.beon.BootloaderLockMessage;
import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.beon.StatsMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.helpers.MeshParametersValidater;
import com.dralenix.models.beon.BeonTime;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.util.concurrent.TimeUnit;

public class BeonApi {

    /**
     * The transport for every request. All methods send through this one instance, and the class
     * holds no other state.
     */
    CsrApi csrApi;

    public BeonApi(CsrApi csrApi) {
        this.csrApi = csrApi;
    }

    /**
     * A factory reset needs no parameters, so the payload comes straight from
     * FactoryResetMessageParser with no validation.
     */
    public int factoryReset(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));

        byte[] message = FactoryResetMessageParser.createMessage();

        return csrApi.sendBlockData(deviceId, message, false);
    }

    /**
     * Like the other parameterless requests below, this builds a fixed request from InfoMessage
     * and passes the send result back unchanged.
     */
    public int getInfo(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));

        byte[] message = InfoMessage.getRequest();

        return csrApi.sendBlockData(deviceId, message, false);
    }

    /**
     * A fixed request from BeonFirmwareMessage. Nothing beyond the device id is involved.
     */
    public int getFirmwareVersion(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));

        byte[] message = BeonFirmwareMessage.getRequest();

        return csrApi.sendBlockData(deviceId, message, false);
    }

    public int getBeonStats(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));

        byte[] message = StatsMessage.makeGetRequest();

        return csrApi.sendBlockData(deviceId, message, false);
    }

    public int getStatus(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));

        byte[] message = StatusMessage.makeGetRequest();

        return csrApi.sendBlockData(deviceId, message, false);
    }

    /**
     * ignore is checked with validateByte bounds 0 and 1. A rejected value is logged with the same
     * fields and then throws IllegalArgumentException.
     */
    public BootloaderLockMessage setBootloaderLock(int deviceId, int ignore) {
        if (!MeshParametersValidater.validateByte(ignore, 0, 1)) {
            String errorMessage = "Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "ignore: " + ignore;

            Logg.ble(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "ignore: " + ignore);

        // Only 1 maps to a true lock flag; 0 gives false.
        BootloaderLockMessage lockMessage = new BootloaderLockMessage(ignore == 1);

        byte[] message = BootloaderLockMessageParser.createMessageData(lockMessage);

        // The int from sendBlockData is dropped here, as in the other setters, so callers cannot
        // see the send result.
        csrApi.sendBlockData(deviceId, message, false);

        return lockMessage;
    }

    public WelcomeHomeMessage sendWelcomeHome(int deviceId, int seconds) {
        // seconds passes 1 rather than 0 as its lower bound to validateByte, unlike the other byte
        // checks in this class.
        if (!MeshParametersValidater.validateByte(seconds, 1, 255)) {
            String errorMessage = "Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "seconds: " + seconds;

            Logg.ble(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "seconds: " + seconds);

        WelcomeHomeMessage welcomeHomeMessage = new WelcomeHomeMessage(seconds);

        byte[] message = WelcomeHomeMessageParser.createGetMessageData(welcomeHomeMessage);

        csrApi.sendBlockData(deviceId, message, false);

        return welcomeHomeMessage;
    }

    /**
     * state is checked with bounds 0 and 1 and passed to AwayModeMessage as an int.
     * setBootloaderLock, by contrast, converts its value to a boolean.
     */
    public AwayModeMessage setAwayMode(int deviceId, int state) {
        if (!MeshParametersValidater.validateByte(state, 0, 1)) {
            String errorMessage = "Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "state: " + state;

            Logg.ble(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "state: " + state);

        AwayModeMessage awayModeMessage = new AwayModeMessage(state);

        byte[] message = AwayModeMessageParser.createSetMessageData(awayModeMessage);

        csrApi.sendBlockData(deviceId, message, false);

        return awayModeMessage;
    }

    /**
     * Same pattern as setAwayMode, but the bytes come from SlowFadeMessageParser.createSetRequest.
     */
    public SlowFadeMessage setSlowFade(int deviceId, int state) {
        if (!MeshParametersValidater.validateByte(state, 0, 1)) {
            String errorMessage = "Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "state: " + state;

            Logg.ble(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "state: " + state);

        SlowFadeMessage slowFadeMessage = new SlowFadeMessage(state);

        byte[] message = SlowFadeMessageParser.createSetRequest(slowFadeMessage);

        csrApi.sendBlockData(deviceId, message, false);

        return slowFadeMessage;
    }

    /**
     * Only sends the request for the device time. The caller gets sendBlockData's int, not the
     * time itself.
     */
    public int getTime(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));

        byte[] message = TimeMessage.getRequest();

        return csrApi.sendBlockData(deviceId, message, false);
    }

    public TimeMessage setTime(int deviceId, BeonTime time) {
        // time is dereferenced before the range check, so it must not be null.
        int seconds = time.getTimeInSeconds();
        // The accepted range is one week of seconds. TimeUnit.DAYS.toSeconds(7) is 604800, so 0
        // through 604799 pass and 604800 is rejected.
        if (seconds < 0 || seconds >= TimeUnit.DAYS.toSeconds(7)) {
            String errorMessage = "Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "time: " + time;

            Logg.ble(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "time: " + time);

        TimeMessage timeMessage = new TimeMessage(time);

        byte[] message = TimeMessageParser.createSetMessageData(timeMessage);

        csrApi.sendBlockData(deviceId, message, false);
        
        return timeMessage;
    }

    public int getDoorbellSequence(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));

        byte[] message = DoorbellSequenceMessage.getRequest();

        return csrApi.sendBlockData(deviceId, message, false);
    }

    public DoorbellSequenceMessage setDoorbellSequence(int deviceId, int delay, int timeout) {
        // delay and timeout are checked separately with the same bounds, 0 and 255. If either
        // fails, the call is rejected and both values are logged.
        if (!MeshParametersValidater.validateByte(delay, 0, 255) || !MeshParametersValidater.validateByte(timeout, 0, 255)) {
            String errorMessage = "Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "delay: " + delay + " " +
                    "timeout: " + timeout;

            Logg.ble(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "delay: " + delay + " " +
                "timeout: " + timeout);

        DoorbellSequenceMessage doorbellSequenceMessage = new DoorbellSequenceMessage(delay, timeout);

        byte[] message = DoorbellSequenceMessageParser.createSetMessageData(doorbellSequenceMessage);

        csrApi.sendBlockData(deviceId, message, false);

        return doorbellSequenceMessage;
    }

    public BlockIndexMessage setBlockIndex(int deviceId, int block, int maxRecords, int blockOffset) {
        // blockOffset is bounded by the maxRecords argument rather than a constant. With
        // maxRecords 5, the third check becomes validateByte(blockOffset, 0, 5). Because ||
        // short-circuits, the offset is not checked when block or maxRecords already failed.
        if (!MeshParametersValidater.validateByte(block, 0, 6) || !MeshParametersValidater.validateByte(maxRecords, 0, 17) || !MeshParametersValidater.validateByte(blockOffset, 0, maxRecords)) {
            String errorMessage = "Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "blockId: " + block + " " +
                    "maxRecords: " + maxRecords + " " +
                    "blockOffset: " + blockOffset;

            Logg.ble(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "blockId: " + block + " " +
                "maxRecords: " + maxRecords + " " +
                "blockOffset: " + blockOffset);

        BlockIndexMessage blockIndexMessage = new BlockIndexMessage(block, maxRecords, blockOffset);

        byte[] message = BlockIndexMessageParser.createSetMessageData(blockIndexMessage);

        csrApi.sendBlockData(deviceId, message, false);

        return blockIndexMessage;
    }

    /**
     * Unlike the setters above, bad input does not throw here. The method logs and returns -1, so
     * callers must test the result.
     */
    public int getRecords(int deviceId, int blockIndex, int startingRecordIndex) {
        // The block bound of 6 matches setBlockIndex, and the record bound of 17 matches the
        // maxRecords bound there.
        if (!
                MeshParametersValidater.validateByte(blockIndex, 0, 6) ||
                        !MeshParametersValidater.validateByte(startingRecordIndex, 0, 17)
                ) {
            Logg.ble("Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "blockId: " + blockIndex + " " +
                    "startingRecordIndex: " + startingRecordIndex);
            return -1;
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "blockId: " + blockIndex + " " +
                "startingRecordIndex: " + startingRecordIndex);

        byte[] message = RecordsMessage.makeGetRequest(blockIndex, startingRecordIndex);

        return csrApi.sendBlockData(deviceId, message, false);
    }

    public int setRecords(int deviceId, byte[] data) {
        // data goes through validateData before it is sent. The log prints it as hex whether it is
        // rejected or accepted.
        if (!MeshParametersValidater.validateData(data)) {
            Logg.ble("Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "records: " + HexString.fromBytes(data));
            return -1;
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "records: " + HexString.fromBytes(data));

        // RecordsMessage wraps the raw record bytes into a set request; nothing in this method
        // looks at their layout.
        byte[] message = RecordsMessage.makeSetRequest(data);

        return csrApi.sendBlockData(deviceId, message, false);
    }

    public int getReplaySchedule(int deviceId, int dayOfWeek) {
        // dayOfWeek is checked with bounds 0 and 6. A day outside them is logged and returns -1
        // without sending anything.
        if (!MeshParametersValidater.validateByte(dayOfWeek, 0, 6)) {
            Logg.ble("Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "day: " + dayOfWeek);
            return -1;
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "day: " + dayOfWeek);

        byte[] message = ScheduleMessage.makeGetRequest(dayOfWeek);

        return csrApi.sendBlockData(deviceId, message, false);
    }

    public int setReplaySchedule(int deviceId, int dayOfWeek, byte[] data) {
        // Both the day and the bitmap must pass. Because || short-circuits, data is not validated
        // when the day is already out of range, but the log still prints it as hex.
        if (!MeshParametersValidater.validateByte(dayOfWeek, 0, 6) || !MeshParametersValidater.validateData(data)) {
            Logg.ble("Invalid params - " +
                    "deviceId: " + HexString.fromInteger(deviceId) + " " +
                    "day: " + dayOfWeek + " " +
                    "bitmap: " + HexString.fromBytes(data));
            return -1;
        }

        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " " +
                "day: " + dayOfWeek + " " +
                "bitmap: " + HexString.fromBytes(data));

        // ScheduleMessage.makeSetRequest joins the day and the bitmap into one payload, which is
        // sent like every other request, with false as the final argument.
        byte[] message = ScheduleMessage.makeSetRequest(dayOfWeek, data);

        return csrApi.sendBlockData(deviceId, message, false);
    }
}
