package com.calterex.internal.mesh.client.api.model;

/**
 * Delivers the parsed site info with the mesh id, a status code and ack details.
 */
public interface SiteInfoCallback {

    /**
     * This callback method to get the Site Information.
     * Use the information provided in the SiteInfoResponse object to access data specific to Site Information.
     */
    public void onAckReceived(SiteInfoResponse siteInfoResponse, int meshId, int status, ErrorResponse ackInfo);
}
