package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for Bearer State acknowledgements. It receives the response and error details with the
 * transition time and transaction id.
 */
public interface BearerStateAckListener {

    /**
     * Called when an acknowledgement for a Bearer State request is received.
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
    public void onAckReceived(final BearerStateResponse response, int transitionTime,
                                                int transactionId, ErrorResponse error);
}
