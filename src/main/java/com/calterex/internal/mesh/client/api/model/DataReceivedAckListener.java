package com.calterex.internal.mesh.client.api.model;

/**
 * Interface to be implemented to get the response from the data APIs.
 *
 */
public interface DataReceivedAckListener {

	/**
	 * Interface should be implemented to collect the response from the data APIs.
	 *
	 * @param response DataReceivedResponse object
	 * @param transactionId Transaction Id returned in the response of web-service call
	 * @param retryCount Retry count corresponds to the number of attempts in case of failed API calls
	 * @param errorResponse ErrorResponse
	 */
    public void onAckReceived(DataReceivedResponse response, int transactionId, int retryCount, ErrorResponse errorResponse);

}
