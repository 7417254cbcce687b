package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for Actuator ValueAck acknowledgements. The final on the response parameter does not
 * bind implementations.
 */
public interface ActuatorValueAckListener {

    /**
     * Called when an acknowledgement for an Actuator ValueAck request is received.
     *
     * @param response
     *            Response data.
     * @param transitionTime
     *            Transition time.
     * @param transactionId
     *            The transaction ID.
     * @param error
     *            Error details.
     */
    public void onAckReceived(final ActuatorValueAckResponse response, int transitionTime,
                                                int transactionId, ErrorResponse error);
}
