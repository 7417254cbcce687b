package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for the Create Site call. It gets the site ID, or an ErrorResponse together with the
 * retry count.
 */
public interface CreateSiteAckListener {
	
	/**
	 * Interface should be implemented to collect the response from the Create Site API call
	 * 
	 * @param response CreateSiteResponse
	 * @param transactionId Transaction Id returned in the response of web-service call
	 * @param retryCount Retry count corresponds to the number of attempts in case of failed API calls
	 * @param errorResponse ErrorResponse
	 */
    public void onAckReceived(CreateSiteResponse response, int transactionId, int retryCount, ErrorResponse errorResponse);

}
