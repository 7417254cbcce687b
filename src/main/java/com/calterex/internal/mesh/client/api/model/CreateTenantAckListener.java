package com.calterex.internal.mesh.client.api.model;

/**
 * Interface to be implemented to get the response 
 *
 */
public interface CreateTenantAckListener {

	/**
	 * Interface should be implemented to collect the response from the Create Tenant API call
	 * 
	 * @param response CreateTenantResponse
	 * @param transactionId Transaction Id returned in the response of web-service call
	 * @param retryCount Retry count corresponds to the number of attempts in case of failed API calls
	 * @param errorResponse ErrorResponse
	 */
    public void onAckReceived(CreateTenantResponse response, int transactionId, int retryCount, ErrorResponse errorResponse);

}
