package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionStateAckListener;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;

/**
 * Api provides a public interface to the Mesh Attention Model.
 */
public class AttentionApi {

    /**
     * Sets the attention state of a device; returns the request id the listeners are called with.
     */
    public int sendRequest(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                           Integer multiple, Integer repeats, AttentionSetStateRequest request,
                           RequestSentListener requestSentListener, final AttentionStateAckListener ackListener) {
        return ModelMessageSender.post(tenantId, siteId, meshId, deviceId, "attention", "set_state", applicationCode,
                multiple, repeats, null, request, AttentionStateResponse.class, requestSentListener,
                ackListener == null ? null : ackListener::onAckReceived);
    }
}
