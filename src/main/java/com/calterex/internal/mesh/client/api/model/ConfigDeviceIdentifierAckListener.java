package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for Config DeviceIdentifier acknowledgements. It receives the response and error
 * details with the transition time and transaction id.
 */
public interface ConfigDeviceIdentifierAckListener {

    /**
     * Called when an acknowledgement for a Config DeviceIdentifier request is received.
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
    public void onAckReceived(final ConfigDeviceIdentifierResponse response, int transitionTime,
                                                int transactionId, ErrorResponse error);
}
