package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for the Get Gateway Profile call. The response holds the gateway UUID and CGI base
 * path; errorResponse holds any failure.
 */
public interface GetGatewayProfileAckListener {

	/**
	 * Interface should be implemented to collect the response from the Get Gateway Profile API call
	 *
	 * @param response GetGatewayProfileResponse
	 * @param transactionId Transaction Id returned in the response of web-service call
	 * @param retryCount Retry count corresponds to the number of attempts in case of failed API calls
	 * @param errorResponse ErrorResponse
	 */
    public void onAckReceived(GetGatewayProfileResponse response, int transactionId, int retryCount, ErrorResponse errorResponse);

}
