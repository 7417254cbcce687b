/*
 * Sends a ping to one mesh device over HTTP and reports the outcome through two listeners.
 * sendPing builds the device-scoped path and the query and header maps, then hands them with the
 * request body to the shared ApiClient, and returns the int that invokeApi gives back. The
 * response callback reports HTTP failures and acceptance to the RequestSentListener. A 202 reply
 * carries a link that AckRequestSender follows with a second request. That reply, or a direct 200
 * reply, is decoded into a PingResponseResponse for the PingResponseAckListener.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.http.ApiClient.ApiCallback;
import com.calterex.internal.mesh.client.http.ApiClient.ApiResponse;
import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponseAckListener;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Api provides a public interface to the Mesh Ping Model.
 *
 */
public class PingApi {

    /**
     * Sends a ping request to a given device.
     *
     * @param tenantId
     *            The Tenant ID.
     *
     * @param siteId
     *            The Site ID.
     *
     * @param meshId
     *            The Mesh ID.
     *
     * @param deviceId
     *            The Device ID.
     *
     * @param applicationCode
     *            The application code, sent as the CsrmeshApplicationCode header.
     *
     * @param multiple
     *            Sent as the "multiple" query parameter. A value above 1 marks the request as a
     *            group message when the acknowledgement is fetched.
     *
     * @param repeats
     *            Sent as the "repeats" query parameter.
     *
     * @param pingRequest
     *            Body of the HttpPost request.
     * @param requestSentListener
     *            This listener will return the call back information for HTTP request and
     *            response.
     * @param ackListener
     *            This listener will return the information of ack message.
     * @return The request ID for this post request.
     */
    public int sendPing(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                        Integer multiple, Integer repeats, PingRequestRequest pingRequest,
                        final RequestSentListener requestSentListener,
                        final PingResponseAckListener ackListener) {

        // The same client object is later handed to AckRequestSender, so for a 202 reply the
        // follow-up fetch goes through the client that sent the ping.
        ApiClient apiClientInstance = ApiClient.getInstance();

        // The base URL is held in a local and reused for the follow-up fetch. Below, each id is
        // turned into text with toString, so all four ids must be non-null or a
        // NullPointerException is thrown before anything is sent. With escaped ids t1, s1, m1 and
        // d1 the path becomes
        // /tenants/t1/sites/s1/meshes/m1/devices/d1/models/ping/messages/request.
        String baseUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/ping/messages/request".replaceAll(
                "\\{format\\}", "json").replaceAll("\\{"
                + "tenant_id" + "\\}", apiClientInstance.escapeString(tenantId.toString())).replaceAll(
                "\\{" + "site_id" + "\\}", apiClientInstance.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}",
                        apiClientInstance.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}",
                        apiClientInstance.escapeString(deviceId.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Only non-null values become query parameters; for example multiple=3 with repeats=null
        // sends just multiple=3.
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        // header params
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", ""));

        // Removing "mediaType=" and both braces from the template leaves
        // application/vnd.csrmesh.vd07r24+json, the same value put into the Accept header above;
        // this final local lets both callbacks pass it on.
        final String acceptHeader ="{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", "");

        // isAckIncluded is true only when an ack parameter holds the exact text "true", and
        // isAckPresent is true for any ack value; the callback uses the pair to stop after the
        // request-sent report when ack is present but not true.
        final boolean isAckIncluded = (queryParams != null) && (queryParams.get("ack") != null) && queryParams.get("ack").equals("true");
        final  boolean isAckPresent = (queryParams.get("ack") != null);
        final Boolean isGroupMsg;
        // The nested ack callback passes this final copy to AckRequestSender.
        final ApiClient finalApiClientInstance = apiClientInstance;

        // A multiple above 1 marks the acknowledgement fetch as a group message: multiple=3 gives
        // true, while 1, 0 or null give false.
        if (multiple != null && multiple > 1)
            isGroupMsg = true;
        else
            isGroupMsg = false;


        try {
            // The int from invokeApi is returned as is; the listeners are reached only through the
            // callback below.
            return apiClientInstance.invokeApi(baseUrl, path, "POST", queryParams, pingRequest, headerParams,
                    acceptHeader, new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {
                            // The error body is decoded whenever one is present, whatever the
                            // status, and the result goes to every listener call below, so
                            // listeners may receive null.
                            ErrorResponse errorResponse = null;
                            if (apiResponse.errorBody != null) {
                                errorResponse = (ErrorResponse) ApiClient.deserialize(
                                        apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            // Any status other than 200 or 202 ends handling here: the
                            // RequestSentListener gets that status as its code and the ack
                            // listener is never called.
                            if(apiResponse.statusCode!=200 && apiResponse.statusCode!=202) {
                                if (requestSentListener != null) // errorCode
                                    requestSentListener.onRequestSent(apiResponse.statusCode, apiResponse.headers, errorResponse);
                                return;
                            }
                            if (isAckPresent == true && isAckIncluded == false) {
                                if (requestSentListener != null)
                                    requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                                return;
                            }
                            // A 202 means the request was accepted without a result, so the caller
                            // is told with code 0 and the body is read as a ResponseLink that
                            // AckRequestSender uses to fetch the result.
                            if (apiResponse.statusCode == 202) {
                                if (requestSentListener != null)
                                    requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                                ResponseLink asyncResponse;
                                try {
                                    asyncResponse = (ResponseLink) ApiClient.deserialize(apiResponse.body, "",
                                            ResponseLink.class);
                                } catch (ApiException e) {
                                    throw e;
                                }
                                // errorResponse is assigned twice and so cannot be captured by the
                                // nested callback; this final copy carries the first response's
                                // error into the ack report.
                                final ErrorResponse errResponse = errorResponse;
                                final AckRequestSender ackRequestSender = AckRequestSender.getInstance();

                                ackRequestSender.sendAckRequest(finalApiClientInstance, baseUrl,
                                        acceptHeader, headerParams, isGroupMsg, asyncResponse,
                                        apiResponse.headers,
                                        new ApiCallback() {
                                            @Override
                                            public void onResponse(ApiResponse apiResponse) {
                                                // Only a 200 on the follow-up is decoded as the ping
                                                // result; any other status reaches the ack listener
                                                // as a null result with that status as its code.
                                                if (apiResponse.statusCode == 200) {
                                                    PingResponseResponse pingResponseResponse;
                                                    try {
                                                        pingResponseResponse = (PingResponseResponse) ApiClient.deserialize(
                                                                apiResponse.body, "",
                                                                PingResponseResponse.class);
                                                        if (ackListener != null)
                                                            ackListener.onAckReceived(pingResponseResponse, 0,
                                                                    apiResponse.headers,
                                                                    errResponse);
                                                    } catch (ApiException e) {
                                                        throw e;
                                                    }

                                                    return;
                                                } else {
                                                    if (ackListener != null)// errorCode
                                                        ackListener.onAckReceived(null,
                                                                apiResponse.statusCode,
                                                                apiResponse.headers,
                                                                errResponse);
                                                    return;
                                                }
                                            }
                                        });
                            } else if (apiResponse.statusCode == 200) { // Sync response.
                                // A direct 200 already carries the result, so it is decoded and
                                // sent to the ack listener with code 0; the RequestSentListener is
                                // not called on this path.
                                PingResponseResponse pingResponseResponse;
                                try {
                                    pingResponseResponse = (PingResponseResponse) ApiClient.deserialize(
                                            apiResponse.body, "",
                                            PingResponseResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(pingResponseResponse, 0, apiResponse.headers,
                                                errorResponse);
                                } catch (ApiException e) {
                                    throw e;
                                }
                            }
                        }
                    });
        } catch (ApiException e) {
            throw e;
        }
    }
}
