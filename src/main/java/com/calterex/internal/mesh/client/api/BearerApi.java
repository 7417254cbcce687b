package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerStateAckListener;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Client for the bearer model's get_state and set_state messages. Each call sends one request
 * through the shared ApiClient and reports results only through the response callback.
 */
public class BearerApi {

    /**
     * Get Bearer state
     * This triggers a get request to a Mesh Node to retrieve the current state of a Bearer.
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
    public int getBearerState(final String tenantId, final String siteId, final String meshId, final String deviceId, final String applicationCode, final Integer multiple, final Integer repeats, final RequestSentListener requestSentListener, final BearerStateAckListener ackListener) {

        // tenantId, siteId, meshId and deviceId must be non-null. The path below calls toString()
        // on each, so a null throws NullPointerException before anything is sent.
        ApiClient apiClient = ApiClient.getInstance();
        String cncUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/bearer/messages/get_state".replaceAll("\\{format\\}","json")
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
        // After stripping the braces and "mediaType=", the header value is
        // "application/vnd.csrmesh.vd07r24+json".
        headerParams.put("Accept","{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        final boolean ackTrue = (queryParams == null || queryParams.get("ack") == null) ? false :
            (queryParams.get("ack").equals("true") ? true: false);
        final boolean ackPresent = queryParams.get("ack") == null ? false : true;
        // A null, 0 or 1 gives false, and 2 or more gives true. The flag is only used for the poll
        // after a 202.
        final Boolean isMultiple = multiple != null ? (multiple > 1 ? true : false) : false;
        Integer result = -1;
        try {
            // This is a GET with no body and an empty accept argument. The Accept value travels in
            // headerParams.
            result = apiClient.invokeApi(cncUrl,
                                         path, "GET",
                                         queryParams,
                                         null,
                                         headerParams,
                                         "",
            new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse apiResponse) {
                    // The error body is parsed before the status check, so any ErrorResponse is
                    // forwarded on every listener call, success included.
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
                            // For a 202, requestSentListener gets 0 before polling starts. The
                            // ackListener result arrives later through AckRequestSender.
                            if (requestSentListener != null) {
                                requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                            }
                            try {
                                ResponseLink responseLink =  (ResponseLink)ApiClient.deserialize(apiResponse.body,  "", ResponseLink.class);
                                // errorResponse is reassigned above, so it cannot be captured by
                                // the anonymous callback. This final copy can.
                                final ErrorResponse capturedErrorResponse = errorResponse;
                                // The poll follows the ResponseLink from the 202 body and reuses
                                // the same header map and multiple flag.
                                AckRequestSender.getInstance().sendAckRequest(apiClient, cncUrl, "", headerParams, isMultiple, responseLink,
                                                                           apiResponse.headers,
                                                                           new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse ackApiResponse) {
                                        // Only a 200 poll result is parsed into a
                                        // BearerStateResponse. Any other status reaches
                                        // ackListener as null with that code.
                                        if (ackApiResponse.statusCode == 200) {
                                            try {
                                                BearerStateResponse bearerStateResponse = (BearerStateResponse)ApiClient.deserialize(ackApiResponse.body, "",  BearerStateResponse.class);
                                                if (ackListener != null) {
                                                    ackListener.onAckReceived(bearerStateResponse, 0,
                                                                              ackApiResponse.headers,
                                                                              capturedErrorResponse);
                                                }
                                                
                                            } catch (ApiException e) {
                                               // A parse failure propagates out of the callback
                                               // instead of notifying a listener.
                                               throw e;
                                            }
                                        }else {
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
                            // A direct 200 already holds the state. Only ackListener is notified,
                            // with status 0.
                            try {
                                BearerStateResponse bearerStateResponse = (BearerStateResponse)ApiClient.deserialize(apiResponse.body, "",  BearerStateResponse.class);
                                if (ackListener != null) {
                                    ackListener.onAckReceived(bearerStateResponse, 0, apiResponse.headers, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    }
                    else if (requestSentListener != null) {
                        // Statuses other than 200 and 202 go only to requestSentListener, with the
                        // raw code. With no requestSentListener, they reach no listener.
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

    /**
     * Set Bearer state
     * This triggers a set request to a Mesh Node to set attributes of a Bearer.
     *
     * @param tenantId tenant identifier (required)
     * @param siteId site identifier (required)
     * @param meshId mesh identifier (required)
     * @param deviceId device identifier (required)
     * @param applicationCode application code sent in the CsrmeshApplicationCode header
     * @param multiple a value above 1 marks the request as multiple (optional)
     * @param repeats number of times the message should be repeatedly sent (optional)
     * @param request bearer state to set, sent as the request body (optional)
     * @param requestSentListener     Notified with 0 when the request is accepted for asynchronous processing
     *                                or sent without acknowledgement, otherwise with the failing status code,
     *                                together with the parsed error response, if any.
     * @param ackListener             Notified with the parsed response and 0 on a 200 response.
     *                                After a 202 response it is notified with the polled result,
     *                                or with null and the status code if polling did not end with 200.
     * @return the result of invoking the request
     */
    public int setBearerState(final String tenantId, final String siteId, final String meshId, final String deviceId, final String applicationCode, 
                              final Integer multiple, final Integer repeats, final BearerSetStateRequest request, 
                              final RequestSentListener requestSentListener, final BearerStateAckListener ackListener) {

        // The four identifiers must be non-null. The toString() calls in the path building throw
        // NullPointerException on a null, before sending.
        ApiClient apiClient = ApiClient.getInstance();
        String cncUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/bearer/messages/set_state".replaceAll("\\{format\\}","json")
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

        // applicationCode is put as given, with no null check.
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept","{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // This is the same value as the Accept header above. Unlike the get call, it is also
        // passed to invokeApi and to the poll after a 202.
        String acceptHeader = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        final boolean ackTrue = (queryParams == null || queryParams.get("ack") == null) ? false :
            (queryParams.get("ack").equals("true") ? true: false);
        final boolean ackPresent = queryParams.get("ack") == null ? false : true;
        // A null, 0 or 1 gives false, and 2 or more gives true. The flag is only forwarded to
        // AckRequestSender.
        final Boolean isMultiple = multiple != null ? (multiple > 1 ? true : false) : false;
        Integer result = -1;
        try {
            // The request object is sent as the POST body and may be null. The listeners are
            // called from the callback only.
            result = apiClient.invokeApi(cncUrl,
                                         path, "POST",
                                         queryParams,
                                         request,
                                         headerParams,
                                         acceptHeader,
            new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse apiResponse) {
                    // The error body is parsed first, so any ErrorResponse accompanies whichever
                    // listener call follows.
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
                            // For a 202, requestSentListener gets 0, then the ResponseLink in the
                            // body is polled for the resulting bearer state.
                            if (requestSentListener != null) {
                                requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                            }
                            try {
                                ResponseLink responseLink =  (ResponseLink)ApiClient.deserialize(apiResponse.body,  "", ResponseLink.class);
                                // The anonymous callback cannot capture the reassigned
                                // errorResponse. This final copy is what the poll result is
                                // reported with.
                                final ErrorResponse capturedErrorResponse = errorResponse;
                                // The poll reuses headerParams and acceptHeader, so it carries the
                                // same application code and media type as the POST.
                                AckRequestSender.getInstance().sendAckRequest(apiClient, cncUrl, acceptHeader, headerParams, isMultiple, responseLink,
                                                                           apiResponse.headers,
                                                                           new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse ackApiResponse) {
                                        // Only a 200 poll result is parsed. Other statuses reach
                                        // ackListener as a null response with that code.
                                        if (ackApiResponse.statusCode == 200) {
                                            try {
                                                BearerStateResponse bearerStateResponse = (BearerStateResponse)ApiClient.deserialize(ackApiResponse.body, "",  BearerStateResponse.class);
                                                if (ackListener != null) {
                                                    ackListener.onAckReceived(bearerStateResponse, 0,
                                                                              ackApiResponse.headers,
                                                                              capturedErrorResponse);
                                                }
                                                
                                            } catch (ApiException e) {
                                                // A parse failure propagates out of the callback
                                                // rather than reaching a listener.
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
                            // A direct 200 returns the new state in the body. requestSentListener
                            // is not called on this path.
                            try {
                                BearerStateResponse bearerStateResponse = (BearerStateResponse)ApiClient.deserialize(apiResponse.body, "",  BearerStateResponse.class);
                                if (ackListener != null) {
                                    ackListener.onAckReceived(bearerStateResponse, 0, apiResponse.headers, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                            
                        }
                    }
                    else if (requestSentListener != null) {
                        // Any status other than 200 or 202 is reported only here, with the raw
                        // code. ackListener is not called.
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
