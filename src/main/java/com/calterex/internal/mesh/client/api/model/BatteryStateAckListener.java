package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for Battery State acknowledgements. It receives the response and error details together
 * with the transition time and transaction id.
 */
public interface BatteryStateAckListener {

    /**
     * Called when an acknowledgement for a Battery State request is received.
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
    public void onAckReceived(final BatteryStateResponse response, int transitionTime,
                                                int transactionId, ErrorResponse error);
}
