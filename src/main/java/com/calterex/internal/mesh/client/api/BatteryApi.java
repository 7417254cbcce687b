package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.BatteryStateAckListener;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Client for the battery model's get_state message. The request is sent through the shared
 * ApiClient, and both listeners are called only from the response callback passed to invokeApi.
 */
public class BatteryApi {

    /**
     * Get battery state
     * This message is used to retrieve the state of a Battery.
     *
     * @param tenantId tenant identifier (required)
     * @param siteId site identifier (required)
     * @param meshId mesh identifier (required)
     * @param deviceId device identifier (required)
     * @param applicationCode application code sent in the CsrmeshApplicationCode header
     * @param multiple a value above 1 marks the request as multiple (optional)
     * @param repeats number of times the request should be repeatedly sent (optional)
     * @param requestSentListener     Notified with 0 when the request is accepted for asynchronous processing
     *                                or sent without acknowledgement, otherwise with the failing status code,
     *                                together with the parsed error response, if any.
     * @param ackListener             Notified with the parsed response and 0 on a 200 response.
     *                                After a 202 response it is notified with the polled result,
     *                                or with null and the status code if polling did not end with 200.
     * @return the result of invoking the request
     */
    public int getBatteryState(final String tenantId, final String siteId, final String meshId, final String deviceId, final String applicationCode, final Integer multiple, final  Integer repeats, final RequestSentListener requestSentListener, final BatteryStateAckListener ackListener) {

        // tenantId, siteId, meshId and deviceId must be non-null. The path below calls toString()
        // on each, so a null throws NullPointerException before any request is sent.
        ApiClient apiClient = ApiClient.getInstance();
        String cncUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/battery/messages/get_state".replaceAll("\\{format\\}","json")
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

        headerParams.put("CsrmeshApplicationCode", applicationCode);
        // Stripping the braces and the "mediaType=" prefix leaves the value
        // "application/vnd.csrmesh.vd07r24+json".
        headerParams.put("Accept","{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        final boolean ackTrue = (queryParams == null || queryParams.get("ack") == null) ? false :
            (queryParams.get("ack").equals("true") ? true: false);
        final boolean ackPresent = queryParams.get("ack") == null ? false : true;
        // A null, 0 or 1 gives false, and 2 or more gives true. Only the poll after a 202 uses
        // this flag.
        final Boolean isMultiple = multiple != null ? (multiple > 1 ? true : false) : false;
        Integer result = -1;
        try {
            // The value returned to the caller is whatever invokeApi returns. It carries no status
            // or parsed state; those reach the listeners only.
            result = apiClient.invokeApi(cncUrl,
                                         path, "GET",
                                         queryParams,
                                         null,
                                         headerParams,
                                         "",
            new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse apiResponse) {
                    // The error body is parsed before the status is checked, so any ErrorResponse
                    // goes to whichever listener fires, including on success paths.
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errorBody != null) {
                        errorResponse = (ErrorResponse)ApiClient.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                    }
                    if (apiResponse.statusCode == 200 ||
                        apiResponse.statusCode == 202) {
                        if (ackPresent && !ackTrue) {
                            if (requestSentListener != null) {
                                requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                            }
                        }
                        else if (apiResponse.statusCode == 202) {
                            // A 202 means the state must be fetched later. requestSentListener
                            // gets 0 first, then the ResponseLink in the body is handed to
                            // AckRequestSender.
                            if (requestSentListener != null) {
                                requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                            }
                            try {
                                ResponseLink responseLink =  (ResponseLink)ApiClient.deserialize(apiResponse.body,  "", ResponseLink.class);
                                // errorResponse is reassigned above, so the anonymous callback
                                // cannot capture it. This final copy can.
                                final ErrorResponse capturedErrorResponse = errorResponse;
                                // The poll reuses the same header map, so it carries the same
                                // application code and Accept header. The accept argument is
                                // empty, as in the first call.
                                AckRequestSender.getInstance().sendAckRequest(apiClient, cncUrl, "", headerParams, isMultiple, responseLink, 
                                                                           apiResponse.headers,
                                                                           new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse ackApiResponse) {
                                        // Only a 200 poll result is parsed. Any other status
                                        // reaches ackListener as a null response with that code,
                                        // and requestSentListener is not called again.
                                        if (ackApiResponse.statusCode == 200) {
                                            try {
                                                BatteryStateResponse batteryStateResponse = (BatteryStateResponse)ApiClient.deserialize(ackApiResponse.body, "",  BatteryStateResponse.class);
                                                if (ackListener != null) {
                                                    ackListener.onAckReceived(batteryStateResponse, 0, 
                                                                              ackApiResponse.headers, 
                                                                              capturedErrorResponse);
                                                }
                                                
                                            } catch (ApiException e) {
                                               // A parse failure leaves this callback as an
                                               // exception instead of reaching a listener.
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
                            // A direct 200 carries the state in its body. requestSentListener is
                            // not called on this path.
                            try {
                                BatteryStateResponse batteryStateResponse = (BatteryStateResponse)ApiClient.deserialize(apiResponse.body, "",  BatteryStateResponse.class);
                                if (ackListener != null) {
                                    ackListener.onAckReceived(batteryStateResponse, 0, apiResponse.headers, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                            
                        }
                    }
                    else if (requestSentListener != null) {
                        // Any status other than 200 or 202 goes to requestSentListener with the
                        // raw code, and ackListener is not called. With no requestSentListener,
                        // such a failure reaches no listener.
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
