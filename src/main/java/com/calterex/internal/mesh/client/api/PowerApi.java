/*
 * Reads, sets and toggles the power state of one mesh device over HTTP. Each of the three methods
 * builds a device-scoped path ending in get_state, set_state or toggle_state, fills the query and
 * header maps, posts through the shared ApiClient, and returns the int that invokeApi gives back.
 * All three share one response flow. Failures and acceptance go to the RequestSentListener, and a
 * 202 reply's link is followed by AckRequestSender. A 200 reply, direct or followed, is decoded
 * into a PowerStateResponse for the PowerStateAckListener. Only setPowerState sends a body, and
 * only setPowerState and togglePowerState can send an ack parameter.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.http.ApiClient.ApiCallback;
import com.calterex.internal.mesh.client.http.ApiClient.ApiResponse;
import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerStateAckListener;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Api provides a public interface to the Mesh Power Model.
 *
 */
public class PowerApi {
    /**
     * Get the current power state {on | off} for a given device.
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
     * @param requestSentListener
     *            This listener will return the call back information for HTTP request and
     *            response.
     *
     * @param ackListener
     *            This listener will return the information of ack message.
     *
     * @return The request ID for this post request.
     */
    public int getPowerState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                             Integer multiple, Integer repeats,
                             final RequestSentListener requestSentListener,
                             final PowerStateAckListener ackListener) {

        // One client object serves both the state request and, for a 202 reply, the follow-up
        // fetch through AckRequestSender.
        ApiClient apiClient = ApiClient.getInstance();

        // Each id below is turned into text with toString and escaped into its placeholder, so all
        // four ids must be non-null. With escaped ids t1, s1, m1 and d1 the path becomes
        // /tenants/t1/sites/s1/meshes/m1/devices/d1/models/power/messages/get_state.
        String baseUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/get_state".replaceAll(
                "\\{format\\}", "json").replaceAll("\\{"
                + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString())).replaceAll(
                "\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}",
                        apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}",
                        apiClient.escapeString(deviceId.toString()));

        // query params
        Map<String, String> headerParams = new HashMap<String, String>();
        // A null multiple or repeats adds no key, so the server sees only the parameters the
        // caller supplied; for example multiple=2 with repeats=null sends only multiple=2.
        Map<String, String> queryParams = new HashMap<String, String>();
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        // header params
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", ""));

        // Removing "mediaType=" and both braces leaves application/vnd.csrmesh.vd07r24+json; the
        // same text goes into the Accept header map and, through this final local, into invokeApi
        // and the follow-up fetch.
        final String acceptHeader = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", "");

        // These two flags drive the early return in the callback, which fires when an ack key
        // exists and its text is anything other than "true".
        final boolean isAckIncluded = (queryParams != null) && (queryParams.get("ack")!=null) && queryParams.get("ack").equals("true");
        final   boolean isAckPresent = (queryParams.get("ack")!=null);
        final Boolean isGroupMsg;
        final ApiClient finalApiClientInstance = apiClient;

        // A multiple of 2 or more marks the follow-up fetch as a group message; 1, 0, a negative
        // value or null give false.
        if (multiple != null && multiple > 1)
            isGroupMsg = true;
        else
            isGroupMsg = false;

        try {
            // A state read sends no body, so null is the body argument; the int from invokeApi
            // becomes this method's return value.
            return apiClient.invokeApi(baseUrl, path, "POST", queryParams, null, headerParams,
                    acceptHeader, new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {
                            // The error body is decoded before the status is checked, so every
                            // listener call below receives it, or null when the response had none.
                            ErrorResponse errorResponse = null;
                            if (apiResponse.errorBody != null) {
                                errorResponse = (ErrorResponse) ApiClient.deserialize(
                                        apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            // A status outside 200 and 202 is reported once to the
                            // RequestSentListener with the status as its code, and the ack
                            // listener is never told.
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
                            // A 202 means accepted without a result yet: the caller hears code 0,
                            // then the body is decoded as a ResponseLink that AckRequestSender
                            // uses to fetch the state.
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
                                // errorResponse is assigned more than once and so cannot be
                                // captured by the inner callback; this final copy passes the first
                                // response's error along with the acknowledgement.
                                final ErrorResponse errResponse = errorResponse;
                                final AckRequestSender ackRequestSender = AckRequestSender.getInstance();
                                // The follow-up reuses this call's base URL, Accept value and
                                // header map, so it carries the same application code header.
                                ackRequestSender.sendAckRequest(finalApiClientInstance, baseUrl,
                                        acceptHeader, headerParams, isGroupMsg, asyncResponse,
                                        apiResponse.headers,
                                        new ApiCallback() {
                                            @Override
                                            public void onResponse(ApiResponse apiResponse) {
                                                // A 200 on the follow-up holds the power state,
                                                // which is decoded and passed on with code 0.
                                                if (apiResponse.statusCode == 200) {
                                                    PowerStateResponse powerStateResponse;
                                                    try {
                                                        powerStateResponse = (PowerStateResponse) ApiClient.deserialize(
                                                                apiResponse.body, "",
                                                                PowerStateResponse.class);
                                                        if (ackListener != null)
                                                            ackListener.onAckReceived(powerStateResponse, 0,
                                                                    apiResponse.headers,
                                                                    errResponse);
                                                    } catch (ApiException e) {
                                                        throw e;
                                                    }
                                                    return;
                                                } else {
                                                    // Any other follow-up status reaches the ack
                                                    // listener as a null state with that status as its
                                                    // code.
                                                    if (ackListener != null) // errorCode
                                                        ackListener.onAckReceived(null,
                                                                apiResponse.statusCode,
                                                                apiResponse.headers,
                                                                errResponse);
                                                    return;
                                                }
                                            }
                                        });
                            } else if (apiResponse.statusCode == 200) { // Sync response.
                                // A direct 200 already holds the power state, so it is decoded and
                                // passed to the ack listener with code 0; the RequestSentListener
                                // is not called on this path.
                                PowerStateResponse powerStateResponse;
                                try {
                                    powerStateResponse = (PowerStateResponse) ApiClient.deserialize(apiResponse.body,
                                            "",
                                            PowerStateResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(powerStateResponse, 0, apiResponse.headers,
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

    /**
     * Set the power state {on | off} for the given device.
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
     * @param ack
     *            Sent as the "ack" query parameter. For acknowledged operation, ack=true else
     *            ack=false; with ack=false only the request sent callback is invoked.
     *
     * @param powerSetStateRequest
     *            Body of the HttpPost request.
     *
     * @param requestSentListener
     *            This listener will return the call back information for HTTP request and
     *            response.
     *
     * @param ackListener
     *            This listener will return the information of ack message.
     *
     * @return The request ID for this post request.
     */
    public int setPowerState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                             Integer multiple, Integer repeats, Boolean ack,
                             PowerSetStateRequest powerSetStateRequest,
                             final RequestSentListener requestSentListener,
                             final PowerStateAckListener ackListener) {

        // Same request and response flow as getPowerState, except that a PowerSetStateRequest body
        // is sent and an ack parameter can be added.
        ApiClient apiClient = ApiClient.getInstance();

        // All four ids go through toString, so a null id throws before any request is made; with
        // escaped ids t1, s1, m1 and d1 the path ends in
        // /devices/d1/models/power/messages/set_state.
        String baseUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/set_state".replaceAll(
                "\\{format\\}", "json").replaceAll("\\{"
                + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString())).replaceAll(
                "\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}",
                        apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}",
                        apiClient.escapeString(deviceId.toString()));

        // query params
        Map<String, String> headerParams = new HashMap<String, String>();
        // Each optional argument becomes a query parameter only when non-null; for example
        // multiple=null, repeats=2 and ack=false send repeats=2 and ack=false.
        Map<String, String> queryParams = new HashMap<String, String>();
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // Boolean.toString gives "true" or "false", the exact text the ack flags below compare
        // against.
        if (ack != null && !"null".equals(ack.toString()))
            queryParams.put("ack", ack.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        // header params
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", ""));

        // This is the same Accept value as in the header map,
        // application/vnd.csrmesh.vd07r24+json, kept final so the callbacks can pass it to the
        // follow-up fetch.
        final String acceptHeader = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", "");

        // ack=true makes both flags true, so the flow goes on to the result. ack=false makes
        // isAckPresent true and isAckIncluded false, so the callback stops after the request-sent
        // report. A null ack leaves both false, and the flow goes on as for ack=true.
        final boolean isAckIncluded = ((queryParams != null) && (queryParams.get("ack") != null) && queryParams.get("ack").equals("true"));
        final  boolean isAckPresent = (queryParams.get("ack") != null);
        final Boolean isGroupMsg;
        final ApiClient finalApiClientInstance = apiClient;

        // For example multiple=4 sends the follow-up fetch as a group message, while multiple=1 or
        // null does not.
        if (multiple != null && multiple > 1)
            isGroupMsg = true;
        else
            isGroupMsg = false;

        try {
            // The set request object is passed as the POST body, and the int from invokeApi is
            // returned to the caller.
            return apiClient.invokeApi(baseUrl, path, "POST", queryParams, powerSetStateRequest, headerParams,
                    acceptHeader, new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {
                            // Any error body is decoded before the status checks, and the result,
                            // possibly null, is handed to every listener call that follows.
                            ErrorResponse errorResponse = null;
                            if (apiResponse.errorBody != null) {
                                errorResponse = (ErrorResponse) ApiClient.deserialize(
                                        apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            // A failed status ends handling after one RequestSentListener report
                            // carrying that status; no acknowledgement is reported.
                            if(apiResponse.statusCode!=200 && apiResponse.statusCode!=202) {
                                if (requestSentListener != null) // errorCode
                                    requestSentListener.onRequestSent(apiResponse.statusCode, apiResponse.headers, errorResponse);
                                return;
                            }
                            // A successful reply to an unacknowledged set (ack=false) gets one
                            // RequestSentListener report with code 0, and nothing reaches the ack
                            // listener, even on 200 or 202.
                            if (isAckPresent == true && isAckIncluded == false) {
                                if (requestSentListener != null)
                                    requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                                return;
                            }
                            // A 202 is reported as sent with code 0, and its body is decoded as
                            // the ResponseLink that locates the acknowledgement.
                            if (apiResponse.statusCode == 202) {
                                if (requestSentListener != null)
                                    requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                                ResponseLink asyncResponse;
                                try {
                                    asyncResponse = (ResponseLink) ApiClient.deserialize(apiResponse.body,
                                            "",
                                            ResponseLink.class);
                                } catch (ApiException e) {
                                    throw e;
                                }
                                // errorResponse is not final because it may be reassigned above,
                                // so the inner callback captures this final copy instead.
                                final ErrorResponse errResponse = errorResponse;
                                final AckRequestSender ackRequestSender = AckRequestSender.getInstance();
                                // The follow-up fetch uses the same client, base URL, Accept value
                                // and headers as the set request, plus the group flag and the link
                                // from the 202 body.
                                ackRequestSender.sendAckRequest(finalApiClientInstance, baseUrl,
                                        acceptHeader, headerParams, isGroupMsg, asyncResponse,
                                        apiResponse.headers,
                                        new ApiCallback() {
                                            @Override
                                            public void onResponse(ApiResponse apiResponse) {
                                                // A 200 on the follow-up is decoded into the
                                                // resulting power state and reported with code 0 and
                                                // the first response's error, if any.
                                                if (apiResponse.statusCode == 200) {
                                                    PowerStateResponse powerStateResponse;
                                                    try {
                                                        powerStateResponse = (PowerStateResponse) ApiClient.deserialize(
                                                                apiResponse.body, "",
                                                                PowerStateResponse.class);
                                                        if (ackListener != null)
                                                            ackListener.onAckReceived(powerStateResponse, 0,
                                                                    apiResponse.headers,
                                                                    errResponse);
                                                    } catch (ApiException e) {
                                                        throw e;
                                                    }
                                                    return;
                                                } else {
                                                    // Any other follow-up status reports a null state
                                                    // with that status as its code.
                                                    if (ackListener != null)
                                                        ackListener.onAckReceived(null,
                                                                apiResponse.statusCode,
                                                                apiResponse.headers,
                                                                errResponse);
                                                    return;
                                                }
                                            }
                                        });
                            } else if (apiResponse.statusCode == 200) { // Sync response.
                                // A direct 200 carries the new state at once: it is decoded and
                                // sent to the ack listener with code 0, and the
                                // RequestSentListener is skipped.
                                PowerStateResponse powerStateResponse;
                                try {
                                    powerStateResponse = (PowerStateResponse) ApiClient.deserialize(
                                            apiResponse.body, "",
                                            PowerStateResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(powerStateResponse, 0, apiResponse.headers,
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

    /**
     * Toggle the power state {on | off} of the given device.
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
     * @param ack
     *            Sent as the "ack" query parameter. For acknowledged operation, ack=true else
     *            ack=false; with ack=false only the request sent callback is invoked.
     *
     * @param requestSentListener
     *            This listener will return the call back information for HTTP request and
     *            response.
     *
     * @param ackListener
     *            This listener will return the information of ack message.
     *
     * @return The request ID for this post request.
     */
    public int togglePowerState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode,
                                Integer multiple, Integer repeats, Boolean ack,
                                final RequestSentListener requestSentListener,
                                final PowerStateAckListener ackListener) {

        // Same flow as setPowerState, but no body is sent; the server flips the device between on
        // and off.
        ApiClient apiClient = ApiClient.getInstance();

        // The ids are escaped into the path after toString, so none may be null; with escaped ids
        // t1, s1, m1 and d1 the path ends in /devices/d1/models/power/messages/toggle_state.
        String baseUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/toggle_state".replaceAll(
                "\\{format\\}", "json").replaceAll("\\{"
                + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString())).replaceAll(
                "\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}",
                        apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}",
                        apiClient.escapeString(deviceId.toString()));

        // query params
        Map<String, String> headerParams = new HashMap<String, String>();
        // Only non-null arguments are added; for example multiple=1, repeats=null and ack=true
        // send multiple=1 and ack=true.
        Map<String, String> queryParams = new HashMap<String, String>();
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // An ack of false still adds the key, and that later limits the response to a single
        // request-sent report.
        if (ack != null && !"null".equals(ack.toString()))
            queryParams.put("ack", ack.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", applicationCode);

        // header params
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", ""));

        // Stripping "mediaType=" and the braces gives application/vnd.csrmesh.vd07r24+json, shared
        // by the header map, invokeApi and the follow-up fetch.
        final String acceptHeader = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "")
                .replaceAll("\\{", "").replaceAll("\\}", "");

        // isAckPresent is true whenever ack was given, and isAckIncluded only when it was true;
        // ack=false gives true and false, which triggers the early return in the callback.
        final boolean isAckIncluded = ((queryParams != null) && (queryParams.get("ack") != null) && queryParams.get("ack").equals("true"));
        final  boolean isAckPresent = (queryParams.get("ack") != null);
        final Boolean isGroupMsg;
        final ApiClient finalApiClientInstance = apiClient;

        // Any multiple above 1 sets the group flag for the follow-up fetch; multiple=1 or null
        // leaves it false.
        if (multiple != null && multiple > 1)
            isGroupMsg = true;
        else
            isGroupMsg = false;

        try {
            // null is the body argument because a toggle carries no payload; the int from
            // invokeApi is this method's return value.
            return apiClient.invokeApi(baseUrl, path, "POST", queryParams, null, headerParams,
                    acceptHeader, new ApiCallback() {

                        @Override
                        public void onResponse(ApiResponse apiResponse) {
                            // The error body is decoded when present, before any status check, so
                            // the listeners may receive an ErrorResponse or null.
                            ErrorResponse errorResponse = null;
                            if (apiResponse.errorBody != null) {
                                errorResponse = (ErrorResponse) ApiClient.deserialize(
                                        apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
                            }
                            // A status other than 200 or 202 is passed to the RequestSentListener
                            // as its code, and handling stops there.
                            if(apiResponse.statusCode!=200 && apiResponse.statusCode!=202) {
                                if (requestSentListener != null) // errorCode
                                    requestSentListener.onRequestSent(apiResponse.statusCode, apiResponse.headers, errorResponse);
                                return;
                            }
                            // With ack=false a successful toggle is reported only as sent, with
                            // code 0, and no state is fetched or decoded.
                            if (isAckPresent == true && isAckIncluded == false) {
                                if (requestSentListener != null)
                                    requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                                return;
                            }
                            // On 202 the caller is told the toggle was sent, and the body's
                            // ResponseLink is needed to fetch the resulting state.
                            if (apiResponse.statusCode == 202) {
                                if (requestSentListener != null)
                                    requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
                                ResponseLink asyncResponse;
                                try {
                                    asyncResponse = (ResponseLink) ApiClient.deserialize(apiResponse.body,
                                            "",
                                            ResponseLink.class);
                                } catch (ApiException e) {
                                    throw e;
                                }
                                // This final copy lets the inner callback report the first
                                // response's error, since errorResponse itself may be reassigned.
                                final ErrorResponse errResponse = errorResponse;
                                final AckRequestSender ackRequestSender = AckRequestSender.getInstance();

                                // The follow-up reuses this call's client, base URL, Accept value
                                // and headers, with the group flag derived from multiple.
                                ackRequestSender.sendAckRequest(finalApiClientInstance, baseUrl,
                                        acceptHeader, headerParams, isGroupMsg, asyncResponse,
                                        apiResponse.headers,
                                        new ApiCallback() {
                                            @Override
                                            public void onResponse(ApiResponse apiResponse) {
                                                // A 200 follow-up is decoded as the state after the
                                                // toggle and reported with code 0.
                                                if (apiResponse.statusCode == 200) {
                                                    PowerStateResponse powerStateResponse;
                                                    try {
                                                        powerStateResponse = (PowerStateResponse) ApiClient.deserialize(
                                                                apiResponse.body, "",
                                                                PowerStateResponse.class);
                                                        if (ackListener != null)
                                                            ackListener.onAckReceived(powerStateResponse, 0,
                                                                    apiResponse.headers,
                                                                    errResponse);
                                                    } catch (ApiException e) {
                                                        throw e;
                                                    }
                                                    return;
                                                } else {
                                                    // A non-200 follow-up is reported with a null state
                                                    // and that status as its code.
                                                    if (ackListener != null)
                                                        ackListener.onAckReceived(null,
                                                                apiResponse.statusCode,
                                                                apiResponse.headers,
                                                                errResponse);
                                                    return;
                                                }
                                            }
                                        });
                            } else if (apiResponse.statusCode == 200) { // Sync response.
                                // A direct 200 holds the toggled state, so it is decoded and sent
                                // straight to the ack listener with code 0, without a request-sent
                                // report.
                                PowerStateResponse powerStateResponse;
                                try {
                                    powerStateResponse = (PowerStateResponse) ApiClient.deserialize(
                                            apiResponse.body, "",
                                            PowerStateResponse.class);
                                    if (ackListener != null)
                                        ackListener.onAckReceived(powerStateResponse, 0, apiResponse.headers,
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
