package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileAckListener;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.RequestCompletedListener;

/**
 * The Config Gateway API is exposed as a static java class in the Platform API. It
 * gives access to the gateway profile and removes the network of the
 * <code>MeshService</code> from the gateway.
 * <p>
 * The API functions are executed by sending requests to the cloud and return a
 * mesh request ID. The acks are received via listeners and forwarded as
 * <code>Message</code>s to the handler of the <code>MeshService</code>. If the
 * request failed, message 228 is sent with the request id
 * (<code>MESHREQUESTID</code>) and the error code (<code>ERRORCODE</code>).
 */
public class ConfigGatewayApi {
    /**
     * Simple access to the CSRmesh Cloud REST API via the MeshApi Base.
     */
    private static final MeshApi gatewayClient = new MeshApi();

    /**
     * Not implemented yet: only checks the REST parameters.
     *
     * @param broadcast_options the broadcast options
     * @return always 0
     */
    public static int newDeviceBroadcast(String broadcast_options) {
        MeshService.getInstance().checkRestParams();
        return 0;
    }

    /**
     * Not implemented yet: only checks the REST parameters.
     *
     * @param operation The operation start or stop to modify the device status.
     * @return always 0
     */
    public static int statusNewDeviceBroadcast(String operation) {
        MeshService.getInstance().checkRestParams();
        return 0;
    }

    /**
     * Returns the metadata associated with this gateway, such as the gateway UUID
     * and the server base path for all REST API calls associated with the given
     * mesh. This API call returns a gateway profile object. The object contains
     * the UUID of the gateway.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 512</code><br>
     * <code>msg.data</code> : Gateway UUID object is located in
     * <code>msg.data</code> object with the key <code>GWUUID</code>
     * <code>gw_cgi_basepath</code> Base url service will have key
     * <code>GWBPATH</code> <br>
     *
     * @return mesh request ID - positive value to identify the request
     */
    public static int gatewayProfile() {

        try {
            return gatewayClient.getGatewayProfile(MeshService.getInstance().getApplicationCode(),
                    new GetGatewayProfileAckListener() {

                        @Override
                        public void onAckReceived(GetGatewayProfileResponse event_data, int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            // The success bundle holds GWUUID, GWBPATH and MESHREQUESTID, with no
                            // CLOUDSTATUSCODE.
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putString("GWUUID", event_data.getGwUuid());
                                b.putString("GWBPATH", event_data.getGwCgiBasepath());

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(512);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {
                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 512);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (com.calterex.internal.mesh.client.api.ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Removes the network with the mesh ID of the <code>MeshService</code>.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 513</code><br>
     * <code>msg.data</code> : Gateway Status object is located in
     * <code>msg.data</code> object with the key <code>GWSTATUS</code>
     * <code>mesh_request_id</code> will be there with key
     * <code>MESHREQUESTID</code> <br>
     *
     * @return mesh request ID - positive value to identify the request
     */
    public static int removeNetwork() {

        try {
            // The mesh to remove is the MeshService's current mesh id, read at the time of the
            // call.
            return gatewayClient.deleteMesh(MeshService.getInstance().getApplicationCode(),
                    MeshService.getInstance().getMeshId(), new RequestCompletedListener() {

                        @Override
                        public void onRequestCompleted(int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {

                            Message msg;
                            Bundle b = new Bundle();
                            b.putInt("MESHREQUESTID", mesh_request_id);

                            // The delete has no response body, so success is decided by
                            // error_response being null. GWSTATUS then carries cloud_status_code.
                            if (error_response == null) {
                                b.putInt("GWSTATUS", cloud_status_code);
                                msg = Message.obtain(MeshService.getInstance().getMessageHandler(), 513);
                            } else {
                                // Message.obtain(handler, what) works like
                                // handler.obtainMessage(what). This 228 bundle has no
                                // EXPECTEDMESSAGE. ERRORCODE is omitted when the error has no
                                // status code, and this path has no 520 default.
                                msg = Message.obtain(MeshService.getInstance().getMessageHandler(), 228);
                                if (error_response.getStatusCode() != null) {
                                    b.putInt("ERRORCODE", error_response.getStatusCode());
                                }
                            }

                            msg.setData(b);
                            msg.sendToTarget();

                        }
                    });
        } catch (com.calterex.internal.mesh.client.api.ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

}
