/*
 * Sends actuator model messages to one device through the cloud gateway. Each method hands a fixed
 * model name, message name and reply class to ModelMessageSender.post, which builds the path,
 * sends the request, returns its id and later calls the listeners. The methods only adapt their
 * typed ack listener to the sender's AckListener by a method reference, passing null when none is
 * given, so the sender skips the ack call.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesCallback;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckListener;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;

/**
 * Api provides a public interface to the Mesh Actuator Model. Each call returns the request id
 * that the listeners are later called with.
 */
public class ActuatorApi {

    public int getTypes(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                        Integer multiple, Integer repeats, ActuatorGetTypesRequest request,
                        RequestSentListener requestSentListener, final ActuatorTypesCallback ackListener) {
        // ack is passed as null, so no ack query parameter is sent and a reply is always awaited;
        // it is read as ActuatorTypesResponse.
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "actuator", "get_types", applicationCode,
                multiple, repeats, null, request, ActuatorTypesResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }

    public int getValue(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                        Integer multiple, Integer repeats, ActuatorGetValueAckRequest request,
                        RequestSentListener requestSentListener, final ActuatorValueAckListener ackListener) {
        // Shares ActuatorValueAckResponse and the listener type with setValue, so one listener can
        // serve both.
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "actuator", "get_value_ack", applicationCode,
                multiple, repeats, null, request, ActuatorValueAckResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }

    /**
     * With ack false the value is sent unacknowledged: only requestSentListener is called.
     */
    public int setValue(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                        Integer multiple, Integer repeats, boolean ack, ActuatorSetValueRequest request,
                        RequestSentListener requestSentListener, final ActuatorValueAckListener ackListener) {
        // The primitive ack is boxed, so the ack query parameter is always sent, as true or false;
        // only false skips the reply.
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "actuator", "set_value", applicationCode,
                multiple, repeats, ack, request, ActuatorValueAckResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }
}
