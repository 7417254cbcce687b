/*
 * Sends light-model commands to a single device or group over whichever bearer the MeshService
 * singleton reports as active, and returns a message id for each request. Every public method
 * switches on that bearer. Bluetooth calls go straight to BleLightApi. Cloud calls first run
 * checkRestParams, then fill a request model and hand it, with two listeners, to one shared
 * LightModelApi2 client. Cloud replies arrive later through those listeners, which turn them into
 * Android Messages carrying a Bundle and post them to the service's message handler: code 207 for
 * a light state, 230 for a white level and 228 for a missing or failed reply. Tenant, site and
 * mesh ids and the application code are read from the service on each cloud call.
 */
package com.calterex.csrmesh2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.LightModelApi2;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightState;
import com.calterex.internal.mesh.client.api.model.LightStateAckListener;
import com.calterex.internal.mesh.client.api.model.LightStateResponse;
import com.calterex.internal.mesh.client.api.model.LightWhite;
import com.calterex.internal.mesh.client.api.model.LightWhiteAckListener;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.BleLightApi;

/**
 * Light model commands, sent over the active bearer (Bluetooth or cloud).
 */
public class LightModelApi {

    /**
     * One cloud client is shared by every method and every call. Each cloud request passes its own
     * listener pair to it, so replies are routed through those per-request listeners rather than
     * through fields kept in this class.
     */
    private final static LightModelApi2 cloudClient = new LightModelApi2();

    /**
     * Model number of the light model. Unlike the limits below, it is declared without final.
     */
    public static int MODEL_NUMBER = 0x0014;

    /**
     * Colour and level limits are 255, the largest value of one 8-bit component, which is what
     * Color.red, green, blue and alpha each return.
     */
    public static final int MAX_RED = 255;
    public static final int MAX_GREEN = 255;
    public static final int MAX_BLUE = 255;
    public static final int MAX_LEVEL = 255;
    public static final int MAX_WHITE_LEVEL = 255;
    /**
     * Temperature and timing limits are 0xffff (65535), the largest unsigned 16-bit value. The
     * methods below forward caller values unchanged and never compare them with any of these
     * limits.
     */
    public static final int MAX_COLOR_TEMPERATURE = 0xffff;
    public static final int MAX_DURATION = 0xffff;
    public static final int MAX_SUSTAIN = 0xffff;
    public static final int MAX_DECAY = 0xffff;

    /**
     * Set the colour and level of a Light.
     * <p/>
     * Over the cloud, a received light state is passed to the service's message
     * handler; a failed request is reported to it as an error message.
     *
     * @param deviceId     The id of the device or group to send the request to.
     * @param colour       The colour; its alpha component is used as the light level.
     * @param transmitTime The colour duration.
     * @param ackRequired  {@code true} if this message needs a response as confirmation.
     *
     * @return msgId The message Id for the request.
     * @throws CloudApiException
     */
    public static int setRgb(final int deviceId, final int colour,
            final int transmitTime, final boolean ackRequired) {
        
        // Starts as -1, the int value of 0xFFFFFFFF. Both bearer branches either assign it or
        // throw, and the default branch throws, so any value that reaches the return statement
        // came from a bearer API.
        int msgId = 0xFFFFFFFF;
        
        // The bearer is read once per call, so one call never mixes bearers. A value other than
        // BLUETOOTH or CLOUD falls to the default branch and throws IllegalStateException; a null
        // bearer makes the enum switch itself throw NullPointerException.
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // The colour int is split into its four 8-bit parts. For 0x80FF4000 that gives red
                // 255, green 64, blue 0 and alpha 128, and the alpha 128 is sent as the light
                // level.
                msgId = BleLightApi.setRgb(deviceId, Color.red(colour), 
                        Color.green(colour), Color.blue(colour), 
                        Color.alpha(colour), transmitTime, ackRequired);
                break;
            case CLOUD:
                // Runs before the request model is built, so if it throws, nothing is sent and no
                // listener is handed to the client.
                MeshService.getInstance().checkRestParams();

                final LightSetRgbRequest cloudLightSetRgbRequest = new LightSetRgbRequest();
                // Alpha doubles as the level on both bearers, so a colour written as a plain
                // 0xRRGGBB literal such as 0xFF0000 has alpha 0 and requests level 0.
                final int lightLevel = Color.alpha(colour);
                cloudLightSetRgbRequest.setLevel(lightLevel);
                cloudLightSetRgbRequest.setRed(Color.red(colour));
                cloudLightSetRgbRequest.setGreen(Color.green(colour));
                cloudLightSetRgbRequest.setBlue(Color.blue(colour));
                // transmitTime goes into the colour-duration field unchanged; no unit conversion
                // happens here.
                cloudLightSetRgbRequest.setColorDuration(transmitTime);

                try {
                    // Unlike the send listeners in the other methods, this one posts a message on
                    // every send notification, not only on failure. That message is code 228 and
                    // carries the request id and the expected reply code 207.
                    final RequestSentListener rsl = new RequestSentListener() {

                        @Override
                        public void onRequestSent(int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            final Bundle bundle = new Bundle();
                            bundle.putInt("MESHREQUESTID", meshRequestId);
                            bundle.putInt("EXPECTEDMESSAGE", 207);
                            // A status code from the error body, when present, fills ERRORCODE
                            // first.
                            if (ackInfo != null) {
                                if (ackInfo.getStatusCode() != null) {
                                    bundle.putInt("ERRORCODE", ackInfo.getStatusCode().intValue());
                                }
                            }
                            // An HTTP status other than 200 or 202 then overwrites ERRORCODE, so
                            // the transport status wins. For example, ackInfo status 3 with HTTP
                            // 500 leaves ERRORCODE 500, while HTTP 202 with no ackInfo leaves no
                            // ERRORCODE at all.
                            if (httpResponse != 200 && httpResponse != 202) {
                                bundle.putInt("ERRORCODE", httpResponse);
                            }
                            // obtainMessage takes a pooled Message aimed at the service handler.
                            // The Bundle must be attached before sendToTarget, because after that
                            // call the message belongs to the handler's queue.
                            final Message m = MeshService.getInstance().getMessageHandler()
                                    .obtainMessage(228);
                            m.setData(bundle);
                            // sendToTarget queues the message, so it is handled on the handler's
                            // own thread, whichever thread ran this callback.
                            m.sendToTarget();
                        }
                    };

                    // A non-null response becomes a 207 message describing the light state. A null
                    // response becomes a 228 report that names 207 as the expected reply.
                    final LightStateAckListener lsal = new LightStateAckListener() {
                        @Override
                        public void onAckReceived(LightStateResponse lsr, int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            if (lsr != null) {
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(207);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                // Only the first entry of the response's state list is forwarded;
                                // any further entries are dropped.
                                final LightState lightState = lsr.getState().get(0);
                                bundle.putInt("DeviceIdSrc", lightState.getDeviceId());
                                // Power travels as the ordinal of the response's power enum, so
                                // the receiver must decode it by that enum's declaration order.
                                bundle.putInt("POWERSTATE", lightState.getPower().ordinal());
                                bundle.putInt("LEVEL", lightState.getLevel());
                                bundle.putInt("RED", lightState.getRed());
                                bundle.putInt("GREEN", lightState.getGreen());
                                bundle.putInt("BLUE", lightState.getBlue());
                                bundle.putInt("COLORTEMP", lightState.getColorTemperature());
                                bundle.putInt("SUPPORTS", lightState.getSupports());
                                m.setData(bundle);
                                m.sendToTarget();
                            } else {
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                bundle.putInt("EXPECTEDMESSAGE", 207);
                                // Of all the failure reports in this class, only this one copies
                                // an error status into ERRORCODE. The other ack listeners send 228
                                // with just the request id and the expected code.
                                if (ackInfo != null && ackInfo.getStatusCode() != null) {
                                    bundle.putInt("ERRORCODE", ackInfo.getStatusCode().intValue());
                                }
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                m.setData(bundle);
                                m.sendToTarget();
                            }
                        }
                    };

                    // The ids read from the service are passed as decimal strings. The client's
                    // return value becomes this method's result, while the light state itself
                    // arrives later through lsal.
                    msgId = cloudClient.setRgb(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            1, 
                            1,
                            ackRequired, cloudLightSetRgbRequest, rsl, lsal);

                } catch (ApiException ex) {
                    // ApiException is rethrown as CloudApiException carrying only its message.
                    // setRgb declares no throws clause, so CloudApiException must be unchecked and
                    // callers are not forced to catch it.
                    throw new CloudApiException(ex.getMessage());
                }

                break;
            default:
                // Reached for any bearer other than BLUETOOTH or CLOUD, before anything is sent.
                throw new IllegalStateException("No bearer selected.");
        }

        return msgId;
    }

    /**
     * Get Light parameters.
     * <p/>
     * Over the cloud, a received light state is passed to the service's message
     * handler; a missing response is reported to it as an error message.
     *
     * @param deviceId The ID of the device or group to send the request to.
     *
     * @return msgId The message Id for the request.
     */
    public static int getState(final int deviceId) {

        // Same bearer dispatch as setRgb, but this is a read: no request model and no ackRequired
        // flag are involved, and the answer comes back only through the ack listener.
        int msgId = 0xFFFFFFFF;
        
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                msgId = BleLightApi.getState(deviceId);
                break;
            case CLOUD:
                MeshService.getInstance().checkRestParams();

                try {

                    // Send notifications are received here and ignored, so a failed HTTP send
                    // produces no 228 message from this listener. Any error report comes from the
                    // ack listener's null branch.
                    final RequestSentListener rsl = new RequestSentListener() {

                        @Override
                        public void onRequestSent(int customCode, int meshRequestId, ErrorResponse ackInfo) {
                        }
                    };

                    // Reply handling follows setRgb's ack listener. A state becomes a 207 message
                    // with source id, power ordinal, level, RGB, colour temperature and supports.
                    final LightStateAckListener lsal = new LightStateAckListener() {
                        @Override
                        public void onAckReceived(LightStateResponse lsr, int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            if (lsr != null) {
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(207);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                // As in setRgb, only the first entry of the state list is
                                // reported.
                                final LightState lightState = lsr.getState().get(0);
                                bundle.putInt("DeviceIdSrc", lightState.getDeviceId());
                                bundle.putInt("POWERSTATE", lightState.getPower().ordinal());
                                bundle.putInt("LEVEL", lightState.getLevel());
                                bundle.putInt("RED", lightState.getRed());
                                bundle.putInt("GREEN", lightState.getGreen());
                                bundle.putInt("BLUE", lightState.getBlue());
                                bundle.putInt("COLORTEMP", lightState.getColorTemperature());
                                bundle.putInt("SUPPORTS", lightState.getSupports());
                                m.setData(bundle);
                                m.sendToTarget();
                            } else {
                                // A null response is reported as 228 with the request id and
                                // expected code 207, but without ERRORCODE.
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                bundle.putInt("EXPECTEDMESSAGE", 207);
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                m.setData(bundle);
                                m.sendToTarget();
                            }
                        }
                    };

                    // The ids and the two fixed integer arguments match the other cloud calls, but
                    // there is no request body and no ack flag.
                    msgId = cloudClient.getState(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            1, 
                            1,
                            rsl, lsal);

                } catch (ApiException ex) {
                    // Client failures are wrapped the same way as in setRgb, keeping only the
                    // message.
                    throw new CloudApiException(ex.getMessage());
                }

                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return msgId;
    }

    /**
     * Set Colour Temperature.
     * <p/>
     * Over the cloud, a received light state is passed to the service's message
     * handler; a missing response is reported to it as an error message.
     *
     * @param deviceId         The ID of the device or group to send the request to.
     * @param colorTemperature The light colour temperature.
     * @param tempDuration     the time period taken for the current colour temperature
     *                         to reach the colour temperature specified.
     *
     * @return msgId The message Id for the request.
     */
    public static int setColorTemperature(final int deviceId, int colorTemperature, int tempDuration) {

        // Temperature and duration reach either bearer as given. This method has no ackRequired
        // parameter and passes none to the cloud client, so any cloud reply is handled by the ack
        // listener.
        int msgId = 0xFFFFFFFF;
        
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                msgId = BleLightApi.setColorTemperature(deviceId, colorTemperature, tempDuration);
                break;
            case CLOUD:
                MeshService.getInstance().checkRestParams();

                // The request model carries only the temperature and its transition duration;
                // colour and level are left out.
                final LightSetColorTempRequest lightSetColorTempRequest = new LightSetColorTempRequest();
                lightSetColorTempRequest.setColorTemperature(colorTemperature);
                lightSetColorTempRequest.setTempDuration(tempDuration);

                try {

                    // As in getState, send notifications are accepted and ignored.
                    final RequestSentListener rsl = new RequestSentListener() {

                        @Override
                        public void onRequestSent(int customCode, int meshRequestId, ErrorResponse ackInfo) {
                        }
                    };

                    // A reply to a temperature change is the full light state posted as 207, so
                    // the handler reads the new value from COLORTEMP.
                    final LightStateAckListener lsal = new LightStateAckListener() {
                        @Override
                        public void onAckReceived(LightStateResponse lsr, int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            if (lsr != null) {
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(207);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                // Only the first state entry is forwarded, as in the other state
                                // listeners.
                                final LightState lightState = lsr.getState().get(0);
                                bundle.putInt("DeviceIdSrc", lightState.getDeviceId());
                                bundle.putInt("POWERSTATE", lightState.getPower().ordinal());
                                bundle.putInt("LEVEL", lightState.getLevel());
                                bundle.putInt("RED", lightState.getRed());
                                bundle.putInt("GREEN", lightState.getGreen());
                                bundle.putInt("BLUE", lightState.getBlue());
                                bundle.putInt("COLORTEMP", lightState.getColorTemperature());
                                bundle.putInt("SUPPORTS", lightState.getSupports());
                                m.setData(bundle);
                                m.sendToTarget();
                            } else {
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                // The expected code is 207 because a light-state reply was
                                // awaited.
                                bundle.putInt("EXPECTEDMESSAGE", 207);
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                m.setData(bundle);
                                m.sendToTarget();
                            }
                        }
                    };

                    // Only the client method, the request body and the listeners differ from the
                    // other cloud calls here.
                    msgId = cloudClient.setColorTemp(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            1, 
                            1,
                            lightSetColorTempRequest, rsl, lsal);

                } catch (ApiException ex) {
                    // ApiException becomes CloudApiException, as in the methods above.
                    throw new CloudApiException(ex.getMessage());
                }

                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return msgId;
    }


    /**
     * Set Light level.
     *
     * @param deviceId    The ID of the device or group to send the request to.
     * @param level       The overall intensity of the Light, [0..255].
     * @param ackRequired {@code true} if this message needs a response as confirmation.
     * @return msgId The message Id for the request.
     */
    public static int setLevel(final int deviceId, int level, final boolean ackRequired) {

        // Sets only the overall intensity. The level is forwarded unchanged on both bearers, and
        // nothing here clamps it to the documented 0..255.
        int msgId = 0xFFFFFFFF;

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                msgId = BleLightApi.setLevel(deviceId, level, ackRequired);
                break;
            case CLOUD:
                MeshService.getInstance().checkRestParams();

                final LightSetLevelRequest lightSetLevelRequest = new LightSetLevelRequest();
                // The request model holds only the level; colour and temperature fields are not
                // set.
                lightSetLevelRequest.setLevel(level);

                try {

                    final RequestSentListener rsl = new RequestSentListener() {

                        @Override
                        public void onRequestSent(int customCode, int meshRequestId, ErrorResponse ackInfo) {
                        }
                    };

                    // Even though only the level changes, the reply handled here is the whole
                    // light state, reported as 207.
                    final LightStateAckListener lsal = new LightStateAckListener() {
                        @Override
                        public void onAckReceived(LightStateResponse lsr, int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            if (lsr != null) {
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(207);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                final LightState lightState = lsr.getState().get(0);
                                bundle.putInt("DeviceIdSrc", lightState.getDeviceId());
                                bundle.putInt("POWERSTATE", lightState.getPower().ordinal());
                                bundle.putInt("LEVEL", lightState.getLevel());
                                bundle.putInt("RED", lightState.getRed());
                                bundle.putInt("GREEN", lightState.getGreen());
                                bundle.putInt("BLUE", lightState.getBlue());
                                bundle.putInt("COLORTEMP", lightState.getColorTemperature());
                                bundle.putInt("SUPPORTS", lightState.getSupports());
                                m.setData(bundle);
                                m.sendToTarget();
                            } else {
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                bundle.putInt("EXPECTEDMESSAGE", 207);
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                m.setData(bundle);
                                m.sendToTarget();
                            }
                        }
                    };

                    // ackRequired is forwarded to the cloud client as well as to BleLightApi, so
                    // the caller decides on either bearer whether a confirmation is requested.
                    msgId = cloudClient.setLevel(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            1,
                            1,
                            ackRequired, lightSetLevelRequest, rsl, lsal);

                } catch (ApiException ex) {
                    // The error is wrapped the same way, keeping only the message.
                    throw new CloudApiException(ex.getMessage());
                }

                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return msgId;
    }

    /**
     * Set Power Level.
     * <p/>
     * Set Light power state and level.
     *
     * @param deviceId    the device id
     * @param power       the power
     * @param preset      the level
     * @param duration    the duration
     * @param sustain     the sustain
     * @param decay       the decay
     * @param ackRequired {@code true} if this message needs a response as confirmation.
     * @return msgId The message Id for the request.
     */
    public static int setPowerLevel(final int deviceId, final PowerState power, int preset,
            int duration, int sustain, int decay, final boolean ackRequired) {

        // Carries a power state and a preset level together with duration, sustain and decay
        // timings, all forwarded unchanged to the chosen bearer.
        int msgId = 0xFFFFFFFF;

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                msgId = BleLightApi.setPowerLevel(deviceId, power, preset,
                        duration, sustain, decay, ackRequired);
                break;
            case CLOUD:
                MeshService.getInstance().checkRestParams();

                final LightSetPowerLevelRequest cloudLightSetPowerLevelRequest = new LightSetPowerLevelRequest();
                // Maps the caller's PowerState to the cloud model's Power by ordinal, so both
                // enums must list their constants in the same order. A PowerState whose ordinal is
                // past the end of Power.values() throws ArrayIndexOutOfBoundsException here,
                // before anything is sent.
                cloudLightSetPowerLevelRequest.setPower(LightSetPowerLevelRequest.Power.values()[power.ordinal()]);
                // The preset parameter is what the cloud request stores as its level.
                cloudLightSetPowerLevelRequest.setLevel(preset);
                // duration fills the level-duration field; sustain and decay follow it unchanged.
                cloudLightSetPowerLevelRequest.setLevelDuration(duration);
                cloudLightSetPowerLevelRequest.setSustain(sustain);
                cloudLightSetPowerLevelRequest.setDecay(decay);

                try {

                    // An callback that gets notified when a http request has been sent.
                    final RequestSentListener rsl = new RequestSentListener() {

                        @Override
                        public void onRequestSent(int customCode, int meshRequestId, ErrorResponse ackInfo) {
                        }
                    };

                    final LightStateAckListener lsal = new LightStateAckListener() {
                        @Override
                        public void onAckReceived(LightStateResponse lsr, int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            if (lsr != null) {
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(207);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                // The reply is the first state entry, as in the other light-state
                                // listeners.
                                final LightState lightState = lsr.getState().get(0);
                                bundle.putInt("DeviceIdSrc", lightState.getDeviceId());
                                // Power comes back as an ordinal, the reverse of the ordinal
                                // mapping used to build the request.
                                bundle.putInt("POWERSTATE", lightState.getPower().ordinal());
                                bundle.putInt("LEVEL", lightState.getLevel());
                                bundle.putInt("RED", lightState.getRed());
                                bundle.putInt("GREEN", lightState.getGreen());
                                bundle.putInt("BLUE", lightState.getBlue());
                                bundle.putInt("COLORTEMP", lightState.getColorTemperature());
                                bundle.putInt("SUPPORTS", lightState.getSupports());
                                m.setData(bundle);
                                m.sendToTarget();
                            } else {
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                bundle.putInt("EXPECTEDMESSAGE", 207);
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                m.setData(bundle);
                                m.sendToTarget();
                            }
                        }
                    };

                    // ackRequired and the power-level request go to the client in the same
                    // positions setRgb and setLevel use.
                    msgId = cloudClient.setPowerLevel(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            1,
                            1,
                            ackRequired, cloudLightSetPowerLevelRequest, rsl, lsal);

                } catch (ApiException ex) {
                    // ApiException is rethrown as CloudApiException with its message only.
                    throw new CloudApiException(ex.getMessage());
                }

                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return msgId;
    }

    /**
     * Set WhiteLevel.
     *
     * @param deviceId    The ID of the device or group to send the request to.
     * @param lightLevel  the light level
     * @param durationMs  the duration ms
     * @param reliable    the reliable
     * @return int .
     * @throws CloudApiException the cloud api exception
     */
    public static int setWhite(final int deviceId, int lightLevel, final int durationMs, final boolean reliable) {

        // Sets the white channel level over a duration. The reliable flag takes the place
        // ackRequired has elsewhere and is forwarded unchanged to the chosen bearer.
        int msgId = 0xFFFFFFFF;

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                msgId = BleLightApi.setWhite(deviceId, lightLevel, durationMs, reliable);
                break;
            case CLOUD:
                MeshService.getInstance().checkRestParams();

                // lightLevel and durationMs fill the request as given, with no conversion from
                // milliseconds.
                final LightSetWhiteRequest lightSetWhiteRequest = new LightSetWhiteRequest();
                lightSetWhiteRequest.setLevel(lightLevel);
                lightSetWhiteRequest.setDuration(durationMs);

                try {

                    final RequestSentListener rsl = new RequestSentListener() {

                        @Override
                        public void onRequestSent(int customCode, int meshRequestId, ErrorResponse ackInfo) {
                        }
                    };

                    // Replies here are white-level responses, not light states. They are posted as
                    // 230 with just the source id and WHITELEVEL, and a null reply reports 230 as
                    // the expected code.
                    final LightWhiteAckListener lsal = new LightWhiteAckListener() {
                        @Override
                        public void onAckReceived(LightWhiteResponse lsr, int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            if (lsr != null) {
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(230);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                // Only the first white entry is forwarded.
                                final LightWhite lightWhite = lsr.getWhite().get(0);
                                bundle.putInt("DeviceIdSrc", lightWhite.getDeviceId());
                                bundle.putInt("WHITELEVEL", lightWhite.getLevel());
                                m.setData(bundle);
                                m.sendToTarget();
                            } else {
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                bundle.putInt("EXPECTEDMESSAGE", 230);
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                m.setData(bundle);
                                m.sendToTarget();
                            }
                        }
                    };

                    // reliable is passed in the position where the other set calls pass
                    // ackRequired.
                    msgId = cloudClient.setWhite(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            1,
                            1,
                            reliable, lightSetWhiteRequest, rsl, lsal);

                } catch (ApiException ex) {
                    // A client failure surfaces as CloudApiException, as in the other methods.
                    throw new CloudApiException(ex.getMessage());
                }
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return msgId;
    }

    /**
     * Get white level
     *
     * @param deviceId The ID of the device or group to send the request to.
     * @return msgId The message Id for the request.
     */
    public static int getWhite(final int deviceId) {

        // Read counterpart of setWhite. It sends no request body and no ack flag, and its replies
        // are handled exactly like setWhite's.
        int msgId = 0xFFFFFFFF;

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                msgId = BleLightApi.getWhite(deviceId);
                break;
            case CLOUD:
                MeshService.getInstance().checkRestParams();

                try {

                    // Send notifications are ignored, as in the other read methods.
                    final RequestSentListener rsl = new RequestSentListener() {

                        @Override
                        public void onRequestSent(int customCode, int meshRequestId, ErrorResponse ackInfo) {
                        }
                    };

                    // A white response is posted as 230 carrying the source id and WHITELEVEL.
                    final LightWhiteAckListener lsal = new LightWhiteAckListener() {
                        @Override
                        public void onAckReceived(LightWhiteResponse lsr, int httpResponse, int meshRequestId, ErrorResponse ackInfo) {
                            if (lsr != null) {
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(230);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                final LightWhite lightWhite = lsr.getWhite().get(0);
                                bundle.putInt("DeviceIdSrc", lightWhite.getDeviceId());
                                bundle.putInt("WHITELEVEL", lightWhite.getLevel());
                                m.setData(bundle);
                                m.sendToTarget();
                            } else {
                                final Bundle bundle = new Bundle();
                                bundle.putInt("MESHREQUESTID", meshRequestId);
                                // Expected code 230 lets the handler tell a failed white request
                                // from a failed light-state request, whose reports name 207.
                                bundle.putInt("EXPECTEDMESSAGE", 230);
                                final Message m = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                m.setData(bundle);
                                m.sendToTarget();
                            }
                        }
                    };

                    // Same ids and fixed arguments as getState, but this calls the client's
                    // white-level read.
                    msgId = cloudClient.getWhite(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            1,
                            1,
                            rsl, lsal);

                } catch (ApiException ex) {
                    // The ApiException message is kept and the exception is rethrown as
                    // CloudApiException.
                    throw new CloudApiException(ex.getMessage());
                }
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return msgId;
    }

}
