package com.calterex.internal.mesh.client.api.model;

/**
 * Delivers the parsed tenant info with the mesh id, a status code and ack details.
 */
public interface TenantInfoCallback {

    /**
     * This callback method to get the Tenant Information.
     * Use the information provided in the TenantInfoResponse object to access data specific to Tenant Information.
     */
    public void onAckReceived(TenantInfoResponse tenantInfoResponse, int meshId, int status, ErrorResponse ackInfo);
}
