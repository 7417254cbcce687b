package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for the Get Sites call. The response carries one page of sites plus its paging values.
 */
public interface GetSitesAckListener {
	
	/**
	 * Interface should be implemented to collect the response from the Sites API call
	 * 
	 * @param response GetSitesResponse
	 * @param transactionId Transaction Id returned in the response of web-service call
	 * @param retryCount Retry count corresponds to the number of attempts in case of failed API calls
	 * @param errorResponse ErrorResponse
	 */
    public void onAckReceived(GetSitesResponse response, int transactionId, int retryCount, ErrorResponse errorResponse);

}
