package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for the Get Tenants call. The response carries one page of tenants plus its paging
 * values.
 */
public interface GetTenantsAckListener {

	/**
	 * Interface should be implemented to collect the response from the Get Tenants API call
	 *
	 * @param response GetTenantsResponse
	 * @param transactionId Transaction Id returned in the response of web-service call
	 * @param retryCount Retry count corresponds to the number of attempts in case of failed API calls
	 * @param errorResponse ErrorResponse
	 */
    public void onAckReceived(GetTenantsResponse response, int transactionId, int retryCount, ErrorResponse errorResponse);

}
