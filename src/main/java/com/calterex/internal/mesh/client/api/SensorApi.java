/*
 * Sends sensor model messages to one device through the cloud gateway. Each method hands a fixed
 * model name, message name and reply class to ModelMessageSender.post, which builds the request
 * path, posts the request, returns its id and later calls requestSentListener and the ack
 * listener. The methods differ only in message and reply type; each adapts its typed callback to
 * the sender's AckListener by a method reference, or passes null so the sender skips the ack call.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorStateCallback;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypesCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;

/**
 * Api provides a public interface to the Mesh Sensor Model. Each call returns the request id that
 * the listeners are later called with.
 */
public class SensorApi {

    /**
     * No ack query parameter is sent, so a reply is always awaited; it is read as
     * SensorStateResponse, the same type sensorSetState uses, so one SensorStateCallback can serve
     * both.
     */
    public int sensorGetState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                              Integer multiple, Integer repeats, SensorGetStateRequest request,
                              RequestSentListener requestSentListener, final SensorStateCallback ackListener) {
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "sensor", "get_state", applicationCode,
                multiple, repeats, null, request, SensorStateResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }

    /**
     * Reads the reply as SensorTypesResponse; like the other getters it passes a null ack, so the
     * request is treated as acknowledged.
     */
    public int sensorGetTypes(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                              Integer multiple, Integer repeats, SensorGetTypesRequest request,
                              RequestSentListener requestSentListener, final SensorTypesCallback ackListener) {
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "sensor", "get_types", applicationCode,
                multiple, repeats, null, request, SensorTypesResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }

    /**
     * Shares SensorValueResponse and SensorValueCallback with sensorWriteValue, so one callback
     * can handle both a read and an acknowledged write.
     */
    public int sensorReadValue(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                               Integer multiple, Integer repeats, SensorReadValueRequest request,
                               RequestSentListener requestSentListener, final SensorValueCallback ackListener) {
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "sensor", "read_value", applicationCode,
                multiple, repeats, null, request, SensorValueResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }

    /**
     * Sent without an ack parameter, so unlike sensorWriteValue the reply is always awaited and
     * handed to ackListener.
     */
    public int sensorSetState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                              Integer multiple, Integer repeats, SensorSetStateRequest request,
                              RequestSentListener requestSentListener, final SensorStateCallback ackListener) {
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "sensor", "set_state", applicationCode,
                multiple, repeats, null, request, SensorStateResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }

    /**
     * With ack false the value is written unacknowledged: only requestSentListener is called.
     */
    public int sensorWriteValue(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                                Integer multiple, Integer repeats, boolean ack, SensorWriteValueRequest request,
                                RequestSentListener requestSentListener, final SensorValueCallback ackListener) {
        // The primitive ack is boxed and always sent as a query parameter; with false the sender
        // calls only requestSentListener with status 0 and never calls the adapted ackListener,
        // while true waits for the reply.
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "sensor", "write_value", applicationCode,
                multiple, repeats, ack, request, SensorValueResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }
}
