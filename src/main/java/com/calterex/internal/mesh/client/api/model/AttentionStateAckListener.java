package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for Attention State acknowledgements. It receives the response and error details along
 * with the transition time and transaction id as plain ints.
 */
public interface AttentionStateAckListener {

    /**
     * Called when an acknowledgement for an Attention State request is received.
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
    public void onAckReceived(final AttentionStateResponse response, int transitionTime,
                                                int transactionId, ErrorResponse error);
}
