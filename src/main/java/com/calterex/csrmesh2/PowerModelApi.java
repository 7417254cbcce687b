/*
 * Reads, sets or toggles the power state of a mesh device or group over whichever bearer the bound
 * MeshService has active, and returns the request id from that bearer. Bluetooth calls go to
 * LePowerCommands. Cloud calls first run checkRestParams, then go through PowerApi using the
 * tenant, site and mesh id held by the service. All three cloud paths handle replies the same way:
 * the first state in a non-null response is posted to the service's Handler as message 208. A NONE
 * bearer throws IllegalStateException in each method.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.PowerApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerState2;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateAckListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.LePowerCommands;

/**
 * Defines a client API for accessing the mesh power model.
 */
public final class PowerModelApi{

    public static int MODEL_NUMBER = 19;

    private static final PowerApi apiClient = new PowerApi();


    /**
     * The destination hash goes to the cloud as a decimal string, so 0x1234 is sent as "4660". The
     * returned int is the id the chosen bearer assigns to the request.
     */
    public static int getState(final int mDestDeviceHash){
        int powerRequest;
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH: {
                powerRequest = LePowerCommands.getState(mDestDeviceHash);
                break;
            }
            case CLOUD: {
                MeshService.getInstance().checkRestParams();
                // A new PowerApi is built on each call here, while setState and toggleState reuse
                // the shared apiClient.
                PowerApi powerApi = new PowerApi();
                try {
                    powerRequest = powerApi.getPowerState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", mDestDeviceHash), MeshService.getInstance().getApplicationCode(), Integer.valueOf(1), Integer.valueOf(1),
                            new RequestSentListener() {
                                @Override
                                public void onRequestSent(int status, int id, ErrorResponse info) {

                                }
                            }, new PowerStateAckListener() {
                        @Override
                        public void onAckReceived(PowerStateResponse powerState2, int deviceId, int requestId, ErrorResponse info) {

                            // A null response posts nothing, so a Handler waiting for message 208
                            // gets no reply for that request.
                            if (powerState2 != null) {
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(208);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                // Only the first element of the state list is used; any further
                                // entries are not reported.
                                PowerState2 ps2 = powerState2.getState().get(0);
                                data.putInt("DeviceIdSrc", ps2.getDeviceId());
                                // The state is passed as its enum ordinal masked to one byte, so
                                // ordinal 1 arrives as the byte 1.
                                data.putByte("POWERSTATE", (byte) (ps2.getState().ordinal() & 0xff));
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            }
            default: {
                throw new IllegalStateException("No bearer selected.");
            }

        }
        return powerRequest;
    }

    /**
     *  Set the state of the power model in the destination device.
     * @param mDestDeviceHash the destination DeviceId/Hash.
     * @param state Set the device power state.
     * @return An assigned mesh request Id used to reference the request.
     */
    public static int setState(final int mDestDeviceHash, final PowerState state, final boolean ack){
        // The ack flag is passed unchanged to whichever bearer is active.
        int request;
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH: {
                request = LePowerCommands.setState(mDestDeviceHash, state, ack);
                break;
            }
            case CLOUD: {
                MeshService.getInstance().checkRestParams();
                PowerSetStateRequest powerSetStateRequest = new PowerSetStateRequest();
                // The conversion goes by position, so PowerState and PowerSetStateRequest.State
                // must list their constants in the same order. For example, ordinal 2 selects
                // State.values()[2], and an ordinal past the end of State throws
                // ArrayIndexOutOfBoundsException.
                powerSetStateRequest.setState(PowerSetStateRequest.State.values()[state.ordinal()]);
                try {
                    request = apiClient.setPowerState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", mDestDeviceHash), MeshService.getInstance().getApplicationCode(), Integer.valueOf(1), Integer.valueOf(1), Boolean.valueOf(ack), powerSetStateRequest, new RequestSentListener() {
                        @Override
                        public void onRequestSent(int status, int id, ErrorResponse info) {

                        }
                    }, new PowerStateAckListener() {
                        @Override
                        public void onAckReceived(PowerStateResponse powerState2, int deviceId, int requestId, ErrorResponse info) {
                            if (powerState2 != null) {
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(208);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                PowerState2 ps2 = powerState2.getState().get(0);
                                data.putInt("DeviceIdSrc", ps2.getDeviceId());
                                data.putByte("POWERSTATE", (byte) (ps2.getState().ordinal() & 0xff));
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    // The ApiException's message is kept, but the exception itself is not.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            }
            default: {
                throw new IllegalStateException("No bearer selected.");
            }
        }
        return request;
    }

    /**
     * Toggles the power state.
     *
     * @param groupId The destination id.
     */
    public static int toggleState(final int groupId, final boolean ack) {
        // The group id is formatted with "%d" just like a device hash, so 0x8001 goes out as
        // "32769".
        int powerState;
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH: {
                powerState = LePowerCommands.toggleState(groupId, ack);
                break;
            }
            case CLOUD: {
                MeshService.getInstance().checkRestParams();
                try {
                    // Unlike setState, no request body is built here; only the addressing fields
                    // and the ack flag are sent.
                    powerState = apiClient.togglePowerState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", groupId), MeshService.getInstance().getApplicationCode(), Integer.valueOf(1), Integer.valueOf(1), Boolean.valueOf(ack), new RequestSentListener() {
                        @Override
                        public void onRequestSent(int status, int id, ErrorResponse info) {

                        }
                    }, new PowerStateAckListener() {
                        @Override
                        public void onAckReceived(PowerStateResponse powerState2, int deviceId, int requestId, ErrorResponse info) {
                            // Replies use the same message 208 and the same bundle keys as
                            // getState and setState, so one Handler case serves all three.
                            if (powerState2 != null) {
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(208);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                PowerState2 ps2 = powerState2.getState().get(0);
                                data.putInt("DeviceIdSrc", ps2.getDeviceId());
                                data.putByte("POWERSTATE", (byte) (ps2.getState().ordinal() & 0xff));
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            }
            default: {
                throw new IllegalStateException("No bearer selected.");
            }
        }
        // Reached only from the BLUETOOTH and CLOUD branches; every other bearer has already
        // thrown.
        return powerState;
    }
}
