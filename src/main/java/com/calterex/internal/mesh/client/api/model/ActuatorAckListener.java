package com.calterex.internal.mesh.client.api.model;

/**
 * Interface to be implemented to get a ConfigInfoResponse.
 *
 */
public interface ActuatorAckListener {

	/**
	 * Interface should be implemented to collect a ConfigInfoResponse.
	 *
	 * @param response ConfigInfoResponse object
	 * @param transactionId Transaction Id returned in the response of web-service call
	 * @param retryCount Retry count corresponds to the number of attempts in case of failed API calls
	 * @param errorResponse ErrorResponse
	 */
    public void onAckReceived(ConfigInfoResponse response, int transactionId, int retryCount, ErrorResponse errorResponse);

}
