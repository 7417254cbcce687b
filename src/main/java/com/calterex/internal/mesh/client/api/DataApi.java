package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.DataReceivedAckListener;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponse;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Client for the data model's send_data message. It is the only call here with an ack parameter,
 * and that parameter decides whether a success is parsed or polled at all.
 */
public class DataApi {

    /**
     * Send Data
     * Sends data to the data model of a device.
     *
     * @param tenantId tenant identifier (required)
     * @param siteId site identifier (required)
     * @param meshId mesh identifier (required)
     * @param deviceId device identifier (required)
     * @param applicationCode application code sent in the CsrmeshApplicationCode header
     * @param multiple a value above 1 marks the request as multiple (optional)
     * @param repeats number of times the request should be repeatedly sent (optional)
     * @param ack sent as the ack query parameter; when present and not true, only the requestSentListener is notified (optional)
     * @param request The body of the request contains details of the data to be sent. (optional)
     * @param requestSentListener     Notified with 0 when the request is accepted for asynchronous processing
     *                                or sent without acknowledgement, otherwise with the failing status code,
     *                                together with the parsed error response, if any.
     * @param ackListener             Notified with the parsed response and 0 on a 200 response.
     *                                After a 202 response it is notified with the polled result,
     *                                or with null and the status code if polling did not end with 200.
     * @return the result of invoking the request
     */
    public int sendData(final String tenantId, final String siteId, final String meshId, final String deviceId, final String applicationCode, 
                        final Integer multiple, final Integer repeats, final Boolean ack, final DataSendRequest request, 
                        final RequestSentListener requestSentListener, final DataReceivedAckListener ackListener) {

        // tenantId, siteId, meshId and deviceId must be non-null. The path building calls
        // toString() on each and throws NullPointerException before sending.
        ApiClient apiClient = ApiClient.getInstance();
        String cncUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/data/messages/send_data".replaceAll("\\{format\\}","json")
            .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
            .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
            .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
            .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if (multiple != null && !("null".equals(multiple.toString())))
          queryParams.put("multiple", String.valueOf(multiple));

        if (repeats != null && !("null".equals(repeats.toString())))
          queryParams.put("repeats", String.valueOf(repeats));

        // Boolean.toString gives "true" or "false". A null ack adds no "ack" key.
        if (ack != null && !("null".equals(ack.toString())))
          queryParams.put("ack", String.valueOf(ack));

        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept","{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // This is the same value as the Accept header. It is passed both to invokeApi and to the
        // poll after a 202.
        String acceptHeader = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        // Worked values: ack null gives no key, so both flags are false. ack true gives "true", so
        // both are true. ack false gives "false", so ackPresent is true and ackTrue is false. Only
        // the last case changes the handling below.
        final boolean ackTrue = (queryParams == null || queryParams.get("ack") == null) ? false :
            (queryParams.get("ack").equals("true") ? true: false);
        final boolean ackPresent = queryParams.get("ack") == null ? false : true;
        // A null, 0 or 1 gives false, and 2 or more gives true. The flag is only forwarded to
        // AckRequestSender.
        final Boolean isMultiple = multiple != null ? (multiple > 1 ? true : false) : false;
        Integer result = -1;
        try {
            // The request object is the POST body and may be null.
            result = apiClient.invokeApi(cncUrl,
                                         path, "POST",
                                         queryParams,
                                         request,
                                         headerParams,
                                         acceptHeader,
            new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse apiResponse) {
                    // The error body is parsed before the status check, so any ErrorResponse is
                    // forwarded on every listener call.
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errorBody != null) {
                        errorResponse = (ErrorResponse)ApiClient.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                    }
                    if (apiResponse.statusCode == 200 ||
                        apiResponse.statusCode == 202) {
                        // With ack sent as false, a 200 or 202 only reports 0 to
                        // requestSentListener. Nothing is parsed or polled, and ackListener is
                        // never called.
                        if (ackPresent && !ackTrue) {
                            if (requestSentListener != null) {
                                requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                            }
                        }
                        else if (apiResponse.statusCode == 202) {
                            // With ack absent or true, a 202 reports 0 first and then polls the
                            // ResponseLink for the received data.
                            if (requestSentListener != null) {
                                requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                            }
                            try {
                                ResponseLink responseLink =  (ResponseLink)ApiClient.deserialize(apiResponse.body,  "", ResponseLink.class);
                                // errorResponse is reassigned above, so the anonymous callback
                                // needs this final copy.
                                final ErrorResponse capturedErrorResponse = errorResponse;
                                AckRequestSender.getInstance().sendAckRequest(apiClient, cncUrl, acceptHeader, headerParams, isMultiple, responseLink,
                                                                           apiResponse.headers,
                                                                           new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse ackApiResponse) {
                                        // Only a 200 poll result is parsed. Other statuses reach
                                        // ackListener as null with that code.
                                        if (ackApiResponse.statusCode == 200) {
                                            try {
                                                DataReceivedResponse dataResponse = (DataReceivedResponse)ApiClient.deserialize(ackApiResponse.body, "",  DataReceivedResponse.class);
                                                if (ackListener != null) {
                                                    ackListener.onAckReceived(dataResponse, 0,
                                                                              ackApiResponse.headers,
                                                                              capturedErrorResponse);
                                                }
                                                
                                            } catch (ApiException e) {
                                                // A parse failure propagates out of the callback
                                                // instead of notifying a listener.
                                                throw e;
                                            }
                                        }
                                        else {
                                            if(ackListener != null) {
                                                ackListener.onAckReceived(null, ackApiResponse.statusCode, 
                                                                          ackApiResponse.headers, 
                                                                          capturedErrorResponse);
                                            }
                                        }
                                    }
                                });
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                        else if (apiResponse.statusCode == 200) {
                            // A direct 200 holds the response in its body and notifies only
                            // ackListener.
                            try {
                                DataReceivedResponse dataResponse = (DataReceivedResponse)ApiClient.deserialize(apiResponse.body, "",  DataReceivedResponse.class);
                                if (ackListener != null) {
                                    ackListener.onAckReceived(dataResponse, 0, apiResponse.headers, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    }
                    else if (requestSentListener != null) {
                        // Statuses other than 200 and 202 go to requestSentListener with the raw
                        // code, whatever ack was.
                        requestSentListener.onRequestSent(apiResponse.statusCode, apiResponse.headers, errorResponse);
                    }
                }
            });
        }
        catch (ApiException e) {
            throw e;
        }
        return result;
    }

}
