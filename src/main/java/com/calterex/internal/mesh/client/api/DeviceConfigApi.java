/*
 * Builds and sends configuration messages to one device in a mesh, and reports the outcome through
 * caller-supplied listeners. Each public method fills the tenant, site, mesh and device ids into a
 * fixed path, adds the optional multiple and repeats values as query parameters, and sets the
 * application-code and Accept headers. It then passes everything, with a response callback, to the
 * shared ApiClient, using the base URL from UrlConfig. The callback tells RequestSentListener
 * whether the request was accepted. Where a method takes an ack listener, the callback also
 * delivers a typed acknowledgement, either straight from a 200 body or, on 202, after
 * AckRequestSender follows the returned link. The class keeps no fields, so each call is
 * independent, and whatever invokeApi returns is handed back as the tag.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ActuatorAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponse;
import com.calterex.internal.mesh.client.api.model.ConfigParametersAckListener;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponse;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Device config API.
 */
public class DeviceConfigApi
{
    /**
     * This asynchronously sends a discover device request to the specified node.
     *
     * @param tenantId      tenant id
     * @param siteId        site id
     * @param meshId        mesh id
     * @param deviceId      device id
     * @param appCode       application code
     * @param multiple      multiple query parameter (optional)
     * @param repeats       Number of times to repeat the request (optional)
     * @param requestSentListener Callback when the request is sent
     * @param listener      Callback when the acknowledgement is received
     * @return the {@link int} tag
     */
    public int discoverDevice(
            final String tenantId,
            final String siteId,
            final String meshId,
            final String deviceId,
            final String appCode,
            final Integer multiple,
            final Integer repeats,
            final RequestSentListener requestSentListener,
            final ConfigDeviceIdentifierAckListener listener
    ) {
        // ApiClient is fetched through getInstance, so this request and any follow-up
        // acknowledgement request go through the same shared client, not one owned by this object.
        final ApiClient apiClient = ApiClient.getInstance();
        // The base URL is read once and captured by the callback, so the follow-up acknowledgement
        // request goes to the same base as this request even if the configured URL changes while
        // the reply is pending.
        final String basePath = UrlConfig.getCncUrl();
        // Each id replaces its placeholder only after apiClient.escapeString has processed it.
        // Calling toString on a null id throws NullPointerException before any request is made, so
        // all four ids are required. For example, with ids t1, s1, m1 and d1 left unchanged by
        // escaping, the path becomes
        // /tenants/t1/sites/s1/meshes/m1/devices/d1/models/config/messages/discover_device.
        final String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/discover_device"
                .replaceAll("\\{" + "format" + "\\}", "json")
                .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
                .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));
        // This map goes to invokeApi, and the ack flags below are also read from it, so a key
        // added here changes both the request URL and the branch the callback takes.
        final Map<String, String> localVarQueryParams = new HashMap<>();
        final Map headerParams = new HashMap<>();

        // A null multiple leaves the key out of the query entirely, rather than sending an empty
        // value.
        if (multiple != null && !"null".equals(multiple.toString())) {
            localVarQueryParams.put("multiple", multiple.toString());
        }
        // query params
        if (repeats != null && ! "null".equals(repeats.toString())) {
            // repeats follows the same rule: it is added only when the caller supplies it, as its
            // decimal string, for example 3 becomes "3".
            localVarQueryParams.put("repeats", repeats.toString());
        }
        // The same header map is later passed to sendAckRequest, so the application code and
        // Accept header also go out on the acknowledgement request.
        headerParams.put("CsrmeshApplicationCode", appCode);
        // The three replaceAll calls remove the "mediaType=" prefix and then the opening and
        // closing braces, leaving only the bare vendor media type between them as the Accept
        // value.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // ackTrue holds only when the query map has an "ack" entry equal to exactly "true"; equals
        // is case-sensitive, so "TRUE" counts as not true.
        final boolean ackTrue = (localVarQueryParams != null)
                && (localVarQueryParams.get("ack") != null)
                && (localVarQueryParams.get("ack").equals("true"));
        // Together with ackTrue this picks the branch below: an ack key that is present but not
        // "true" means only the send report is wanted.
        final boolean ackPresent = (localVarQueryParams.get("ack") != null);
        // multiple of null, 0, 1 or any negative value gives false; 2 or more gives true. For
        // example, multiple = 3 yields true, which is later passed to sendAckRequest. The null
        // check comes first, so intValue is never called on null.
        final Boolean multipleRequired = (multiple == null || multiple.intValue() <= 1) ? false : true;

        // Runs once with the response to the first request and routes it by status code to one of
        // the two listeners.
        ApiClient.ApiCallback localVarResponseCallback = new ApiClient.ApiCallback(){
            @Override
            public void onResponse(ApiClient.ApiResponse response) {
                // errorBody is parsed whenever it is present, including on 200 and 202, and the
                // result is passed with every notification, so a listener can receive a non-null
                // error alongside a success code.
                ErrorResponse errorResponse=null;
                if(response.errorBody!=null) {
                    errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                // Only 200 and 202 count as acceptance; every other status, including other 2xx
                // codes, goes to the else branch at the end.
                if (response.statusCode == 200 || response.statusCode == 202) {
                    // With ack present and not "true", only requestSentListener is told, with code
                    // 0; the ack listener is not called, even when a 200 body arrives.
                    if (ackPresent && !ackTrue) {
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                    } else if (response.statusCode == 202) {
                        // The send report fires before the follow-up is issued, so on this path
                        // requestSentListener hears of acceptance before any acknowledgement
                        // reaches the ack listener.
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                        ResponseLink linkResponse = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                        AckRequestSender ar = AckRequestSender.getInstance();
                        // The outer error is copied into a final local so the inner anonymous
                        // callback can capture it; that callback's own response parameter hides
                        // the outer one.
                        final ErrorResponse ackErrorResponse = errorResponse;
                        // On 202 the body holds only a link, not the reply. sendAckRequest uses that link
                        // to fetch the acknowledgement, with the same headers and an empty content
                        // type. multipleRequired tells it whether more than one reply is expected.
                        // The ack listener therefore fires later, from the inner callback, never
                        // from this one.
                        ar.sendAckRequest(apiClient, basePath, "", headerParams, multipleRequired, linkResponse, response.headers,
                                new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse response) {
                                        // Only a 200 on the follow-up produces a parsed
                                        // acknowledgement with code 0.
                                        if(response.statusCode == 200) {
                                            ConfigDeviceIdentifierResponse ack = (ConfigDeviceIdentifierResponse) ApiClient.deserialize(response.body, "", ConfigDeviceIdentifierResponse.class);
                                            if(listener!=null) {
                                                listener.onAckReceived(ack, 0, response.headers, ackErrorResponse);
                                            }
                                        }
                                        else{
                                            if(listener!=null) {
                                                // Any other follow-up status gives a null
                                                // acknowledgement with that status code, so
                                                // listeners must check the code before using the
                                                // object. The error passed is the one parsed from
                                                // the first response; the follow-up's errorBody is
                                                // not read here.
                                                listener.onAckReceived(null, response.statusCode, response.headers, ackErrorResponse);
                                            }
                                        }
                                    }
                                }
                        );
                    } else if (response.statusCode == 200) {
                        // A direct 200 carries the acknowledgement in its body.
                        // requestSentListener is not called on this path, so only the ack listener
                        // learns that the request succeeded.
                        ConfigDeviceIdentifierResponse ack = (ConfigDeviceIdentifierResponse) ApiClient.deserialize(response.body, "", ConfigDeviceIdentifierResponse.class);
                        if(listener!=null) {
                            listener.onAckReceived(ack, 0, response.headers, errorResponse);
                        }
                    }
                } else {
                    // On rejection the real HTTP status goes to requestSentListener and the ack
                    // listener gets nothing, so a caller that registers only an ack listener is
                    // not told about the failure.
                    if(requestSentListener!=null) {
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }
                }
            }
        };
        Integer tag = -1;
        // Sent as GET with no body and an empty content type; the value invokeApi returns is
        // passed straight back to the caller as the tag.
        return apiClient.invokeApi(basePath, path, "GET", localVarQueryParams, null, headerParams, "", localVarResponseCallback);
    }

    /**
     * This asynchronously requests the info of a specified node.
     *
     * @param tenantId      tenant id
     * @param siteId        site id
     * @param meshId        mesh id
     * @param deviceId      device id
     * @param appCode       application code
     * @param multiple      multiple query parameter (optional)
     * @param repeats       Number of times to repeat the request (optional)
     * @param body          Get info JSON body
     * @param requestSentListener Callback when the request is sent
     * @param listener      Callback when the acknowledgement is received
     * @return the {@link int} tag
     */
    public int getInfo(
            final String tenantId,
            final String siteId,
            final String meshId,
            final String deviceId,
            final String appCode,
            final Integer multiple,
            final Integer repeats,
            final ConfigGetInfoRequest body,
            final RequestSentListener requestSentListener,
            final ActuatorAckListener listener
    ) {
        // getInfo follows the same structure as discoverDevice but sends a POST with a JSON body
        // and passes its content type on to the acknowledgement request.
        final ApiClient apiClient = ApiClient.getInstance();
        final String basePath = UrlConfig.getCncUrl();
        // As in the other methods, every id must be non-null, because toString is called on each
        // one before escaping.
        final String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_info"
                .replaceAll("\\{" + "format" + "\\}", "json")
                .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
                .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));
        // Starts empty, so the query string holds only the multiple and repeats entries added
        // below.
        final Map<String, String> localVarQueryParams = new HashMap<>();
        final Map headerParams = new HashMap<>();

        // Only a non-null multiple reaches the query; the same value also sets multipleRequired
        // below.
        if (multiple != null && !"null".equals(multiple.toString())) {
            localVarQueryParams.put("multiple", multiple.toString());
        }
        // query params
        if (repeats != null && ! "null".equals(repeats.toString())) {
            localVarQueryParams.put("repeats", repeats.toString());
        }
        // appCode is stored unchecked; whatever it holds is sent as the application-code header on
        // this request and the follow-up.
        headerParams.put("CsrmeshApplicationCode", appCode);
        // The value is the same bare vendor media type that the other methods send as Accept.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // This is derived the same way as the Accept value, so request and reply share one media
        // type. The same value is handed to sendAckRequest for the follow-up request.
        final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // Both ack flags are computed before the callback is built and captured as finals, so the
        // branch taken is fixed when the request is sent.
        final boolean ackTrue = (localVarQueryParams != null)
                && (localVarQueryParams.get("ack") != null)
                && (localVarQueryParams.get("ack").equals("true"));
        final boolean ackPresent = (localVarQueryParams.get("ack") != null);
        // For example, multiple = 2 sets this to true and multiple = 1 sets it to false;
        // sendAckRequest receives the result.
        final Boolean multipleRequired = (multiple == null || multiple.intValue() <= 1) ? false : true;

        // The response routing here is the same as in discoverDevice; only the acknowledgement
        // type differs.
        ApiClient.ApiCallback localVarResponseCallback = new ApiClient.ApiCallback(){
            @Override
            public void onResponse(ApiClient.ApiResponse response) {
                ErrorResponse errorResponse=null;
                if(response.errorBody!=null) {
                    // Parsed from errorBody whenever one arrives, whatever the status.
                    errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                if (response.statusCode == 200 || response.statusCode == 202) {
                    // Ack present but not "true" reports the send with code 0 and skips the
                    // acknowledgement entirely.
                    if (ackPresent && !ackTrue) {
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                    } else if (response.statusCode == 202) {
                        // On 202 the send report comes first, then the link is followed.
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                        // The 202 body is read as a ResponseLink, which sendAckRequest uses to
                        // fetch the real reply.
                        ResponseLink linkResponse = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                        AckRequestSender ar = AckRequestSender.getInstance();
                        final ErrorResponse ackErrorResponse = errorResponse;
                        // Here the vendor content type is passed, not an empty string, along with
                        // the same headers and the multipleRequired flag.
                        ar.sendAckRequest(apiClient, basePath, localVarContentType, headerParams, multipleRequired, linkResponse, response.headers,
                                new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse response) {
                                        if(response.statusCode == 200) {
                                            // The acknowledgement handed to the
                                            // ActuatorAckListener is parsed as a
                                            // ConfigInfoResponse.
                                            ConfigInfoResponse ack = (ConfigInfoResponse) ApiClient.deserialize(response.body, "", ConfigInfoResponse.class);
                                            if(listener!=null) {
                                                listener.onAckReceived(ack, 0, response.headers, ackErrorResponse);
                                            }
                                        }
                                        else{
                                            if(listener!=null) {
                                                // A non-200 follow-up reaches the listener as a null
                                                // acknowledgement carrying that status code and the
                                                // first response's error.
                                                listener.onAckReceived(null, response.statusCode, response.headers, ackErrorResponse);
                                            }
                                        }
                                    }
                                }
                        );
                    } else if (response.statusCode == 200) {
                        // A direct 200 is parsed the same way as a follow-up 200, but carries the
                        // error parsed from this response.
                        ConfigInfoResponse ack = (ConfigInfoResponse) ApiClient.deserialize(response.body, "", ConfigInfoResponse.class);
                        if(listener!=null) {
                            listener.onAckReceived(ack, 0, response.headers, errorResponse);
                        }
                    }
                } else {
                    if(requestSentListener!=null) {
                        // Rejection codes reach only requestSentListener, carrying the server's
                        // status.
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }
                }
            }
        };
        Integer tag = -1;
        // POST carrying the caller's ConfigGetInfoRequest body, encoded under localVarContentType.
        return apiClient.invokeApi(basePath, path, "POST", localVarQueryParams, body, headerParams, localVarContentType, localVarResponseCallback);
    }

    /**
     * This asynchronously returns the parameters of a specified node.
     *
     * @param tenantId      tenant id
     * @param siteId        site id
     * @param meshId        mesh id
     * @param deviceId      device id
     * @param appCode       application code
     * @param multiple      multiple query parameter (optional)
     * @param repeats       Number of times to repeat the request (optional)
     * @param requestSentListener Callback when the request is sent
     * @param listener      Callback when the acknowledgement is received
     * @return the {@link int} tag
     */
    public int getParameters(
            final String tenantId,
            final String siteId,
            final String meshId,
            final String deviceId,
            final String appCode,
            final Integer multiple,
            final Integer repeats,
            final RequestSentListener requestSentListener,
            final ConfigParametersAckListener listener
    ){
        // getParameters is a GET with no body; apart from the path and the acknowledgement type,
        // it builds its request exactly as discoverDevice does.
        final ApiClient apiClient = ApiClient.getInstance();
        final String basePath = UrlConfig.getCncUrl();
        // The path ends in get_parameters; the ids are escaped before they are substituted into
        // it.
        final String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_parameters"
                .replaceAll("\\{" + "format" + "\\}", "json")
                .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
                .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));
        // Shared by invokeApi and the ack flags below.
        final Map<String, String> localVarQueryParams = new HashMap<>();
        final Map headerParams = new HashMap<>();

        // The multiple entry is added only for a non-null value.
        if (multiple != null && !"null".equals(multiple.toString())) {
            localVarQueryParams.put("multiple", multiple.toString());
        }
        // query params
        if (repeats != null && ! "null".equals(repeats.toString())) {
            // The repeats entry is added only for a non-null value.
            localVarQueryParams.put("repeats", repeats.toString());
        }
        // The same header map is reused for the acknowledgement request.
        headerParams.put("CsrmeshApplicationCode", appCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // True only for an ack entry of exactly "true" in the query map.
        final boolean ackTrue = (localVarQueryParams != null)
                && (localVarQueryParams.get("ack") != null)
                && (localVarQueryParams.get("ack").equals("true"));
        // Any ack entry at all makes this true, whatever its value.
        final boolean ackPresent = (localVarQueryParams.get("ack") != null);
        // A value above 1 asks sendAckRequest to expect more than one reply; null or 1 does not.
        final Boolean multipleRequired = (multiple == null || multiple.intValue() <= 1) ? false : true;

        // The routing is identical to discoverDevice, with ConfigParametersResponse as the
        // acknowledgement type.
        ApiClient.ApiCallback localVarResponseCallback = new ApiClient.ApiCallback(){
            @Override
            public void onResponse(ApiClient.ApiResponse response) {
                ErrorResponse errorResponse=null;
                if(response.errorBody!=null) {
                    errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                if (response.statusCode == 200 || response.statusCode == 202) {
                    // This is the send-only outcome: code 0 goes to requestSentListener and
                    // nothing goes to the ack listener.
                    if (ackPresent && !ackTrue) {
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                    } else if (response.statusCode == 202) {
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                        ResponseLink linkResponse = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                        AckRequestSender ar = AckRequestSender.getInstance();
                        final ErrorResponse ackErrorResponse = errorResponse;
                        // Like discoverDevice, this passes an empty content type, matching the GET
                        // that carried no body.
                        ar.sendAckRequest(apiClient, basePath, "", headerParams, multipleRequired, linkResponse, response.headers,
                                new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse response) {
                                        if(response.statusCode == 200) {
                                            // A follow-up 200 gives a parsed
                                            // ConfigParametersResponse with code 0.
                                            ConfigParametersResponse ack = (ConfigParametersResponse) ApiClient.deserialize(response.body, "", ConfigParametersResponse.class);
                                            if(listener!=null) {
                                                listener.onAckReceived(ack, 0, response.headers, ackErrorResponse);
                                            }
                                        }
                                        else{
                                            if(listener!=null) {
                                                // A follow-up failure gives a null acknowledgement
                                                // with its status code.
                                                listener.onAckReceived(null, response.statusCode, response.headers, ackErrorResponse);
                                            }
                                        }
                                    }
                                }
                        );
                    } else if (response.statusCode == 200) {
                        // On a direct 200 the body is the acknowledgement, and no send report is
                        // made.
                        ConfigParametersResponse ack = (ConfigParametersResponse) ApiClient.deserialize(response.body, "", ConfigParametersResponse.class);
                        if(listener!=null) {
                            listener.onAckReceived(ack, 0, response.headers, errorResponse);
                        }
                    }
                } else {
                    if(requestSentListener!=null) {
                        // The status is forwarded unchanged so the caller can tell, say, a 404
                        // from a 500.
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }
                }
            }
        };
        Integer tag = -1;
        // GET with a null body and an empty content type; the tag comes from invokeApi.
        return apiClient.invokeApi(basePath, path, "GET", localVarQueryParams, null, headerParams, "", localVarResponseCallback);
    }

    /**
     * This asynchronously triggers the destination node to reset.
     *
     * @param tenantId      tenant id
     * @param siteId        site id
     * @param meshId        mesh id
     * @param deviceId      device id
     * @param appCode       application code
     * @param repeats       Number of times to repeat the request (optional)
     * @param requestSentListener Callback when the request is sent
     * @return the {@link int} tag
     */
    public int resetDevice(
            final String tenantId,
            final String siteId,
            final String meshId,
            final String deviceId,
            final String appCode,
            final Integer repeats,
            final RequestSentListener requestSentListener
    ) {
        // resetDevice sends a POST that expects no acknowledgement, so it has no multiple
        // parameter, no ack flags and no AckRequestSender step.
        final ApiClient apiClient = ApiClient.getInstance();
        final String basePath = UrlConfig.getCncUrl();
        // Every id must be non-null here too, because toString is called on each.
        final String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/reset_device"
                .replaceAll("\\{" + "format" + "\\}", "json")
                .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
                .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));
        // Only repeats can populate this map.
        final Map<String, String> localVarQueryParams = new HashMap<>();
        // Unlike the other methods, this header map is typed, since it is never handed to
        // sendAckRequest.
        final Map<String, String> headerParams = new HashMap<>();
        // query params
        if (repeats != null && ! "null".equals(repeats.toString())) {
            // A null repeats leaves the query string empty.
            localVarQueryParams.put("repeats", repeats.toString());
        }
        // The application-code header is set from appCode.
        headerParams.put("CsrmeshApplicationCode", appCode);
        // The vendor media type is derived by stripping the braces and the prefix.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // A content type is declared even though the body passed below is null.
        final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // Only requestSentListener is notified, once per response.
        ApiClient.ApiCallback localVarResponseCallback = new ApiClient.ApiCallback(){
            @Override
            public void onResponse(ApiClient.ApiResponse response) {
                ErrorResponse errorResponse=null;
                if(response.errorBody!=null) {
                    // Any error body is parsed and forwarded, even on success.
                    errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                // Both 200 and 202 map to code 0, so the caller cannot tell them apart, and any
                // 202 link in the body is not followed.
                if (response.statusCode == 200 || response.statusCode == 202) {
                    if(requestSentListener!=null) {
                        requestSentListener.onRequestSent(0, response.headers, errorResponse);
                    }
                } else {
                    if(requestSentListener!=null) {
                        // Any other status is forwarded unchanged.
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }
                }
            }
        };
        Integer tag = -1;
        // POST with a null body; the tag comes from invokeApi.
        return apiClient.invokeApi(basePath, path, "POST", localVarQueryParams, null, headerParams, localVarContentType, localVarResponseCallback);
    }

    /**
     * This asynchronously sets the device identifier of the specified node.
     *
     * @param tenantId      tenant id
     * @param siteId        site id
     * @param meshId        mesh id
     * @param deviceId      device id
     * @param appCode       application code
     * @param multiple      multiple query parameter (optional)
     * @param repeats       Number of times to repeat the request (optional)
     * @param body          Device Identifier JSON body
     * @param requestSentListener Callback when the request is sent
     * @param listener      Callback when the acknowledgement is received
     * @return the {@link int} tag
     */
    public int setDeviceIdentifier(
            final String tenantId,
            final String siteId,
            final String meshId,
            final String deviceId,
            final String appCode,
            final Integer multiple,
            final Integer repeats,
            final ConfigSetDeviceIdentifierRequest body,
            final RequestSentListener requestSentListener,
            final ConfigDeviceIdentifierAckListener listener
    ) {
        // setDeviceIdentifier posts a ConfigSetDeviceIdentifierRequest and, like discoverDevice,
        // reports its acknowledgement as a ConfigDeviceIdentifierResponse.
        final ApiClient apiClient = ApiClient.getInstance();
        final String basePath = UrlConfig.getCncUrl();
        // The path ends in set_device_identifier, with all four ids escaped and required.
        final String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_device_identifier"
                .replaceAll("\\{" + "format" + "\\}", "json")
                .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
                .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));
        // Holds multiple and repeats when they are given.
        final Map<String, String> localVarQueryParams = new HashMap<>();
        final Map headerParams = new HashMap<>();
        // multiple is added only when present.
        if (multiple != null && !"null".equals(multiple.toString())) {
            localVarQueryParams.put("multiple", multiple.toString());
        }
        // query params
        if (repeats != null && ! "null".equals(repeats.toString())) {
            // repeats is added only when present.
            localVarQueryParams.put("repeats", repeats.toString());
        }
        // The application code travels on both the request and the acknowledgement request.
        headerParams.put("CsrmeshApplicationCode", appCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // Used both as this POST's content type and as the content type of the follow-up request.
        final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // The ack flags are read from the query map built just above.
        final boolean ackTrue = (localVarQueryParams != null)
                && (localVarQueryParams.get("ack") != null)
                && (localVarQueryParams.get("ack").equals("true"));
        // A present ack key that is not "true" selects the send-only branch.
        final boolean ackPresent = (localVarQueryParams.get("ack") != null);
        // Only a multiple of 2 or more sets this to true.
        final Boolean multipleRequired = (multiple == null || multiple.intValue() <= 1) ? false : true;

        // Routes by status as in discoverDevice.
        ApiClient.ApiCallback localVarResponseCallback = new ApiClient.ApiCallback(){
            @Override
            public void onResponse(ApiClient.ApiResponse response) {
                ErrorResponse errorResponse=null;
                if(response.errorBody!=null) {
                    // The parsed error is attached to every listener call this response produces.
                    errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                if (response.statusCode == 200 || response.statusCode == 202) {
                    // In the send-only branch, code 0 is reported and the acknowledgement is
                    // dropped.
                    if (ackPresent && !ackTrue) {
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                    } else if (response.statusCode == 202) {
                        // The send report is made before the link is followed.
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                        // The link from the 202 body drives the follow-up request.
                        ResponseLink linkResponse = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                        AckRequestSender ar = AckRequestSender.getInstance();
                        final ErrorResponse ackErrorResponse = errorResponse;
                        // Unlike discoverDevice, this call passes the vendor content type to
                        // sendAckRequest.
                        ar.sendAckRequest(apiClient, basePath, localVarContentType, headerParams, multipleRequired, linkResponse, response.headers,
                                new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse response) {
                                        if(response.statusCode == 200) {
                                            // A follow-up 200 yields a
                                            // ConfigDeviceIdentifierResponse with code 0.
                                            ConfigDeviceIdentifierResponse ack = (ConfigDeviceIdentifierResponse) ApiClient.deserialize(response.body, "", ConfigDeviceIdentifierResponse.class);
                                            if(listener!=null) {
                                                listener.onAckReceived(ack, 0, response.headers, ackErrorResponse);
                                            }
                                        }
                                        else{
                                            if(listener!=null) {
                                                // A null acknowledgement plus status signals a
                                                // failed follow-up.
                                                listener.onAckReceived(null, response.statusCode, response.headers, ackErrorResponse);
                                            }
                                        }
                                    }
                                }
                        );
                    } else if (response.statusCode == 200) {
                        // A direct 200 delivers the acknowledgement without any send report.
                        ConfigDeviceIdentifierResponse ack = (ConfigDeviceIdentifierResponse) ApiClient.deserialize(response.body, "", ConfigDeviceIdentifierResponse.class);
                        if(listener!=null) {
                            listener.onAckReceived(ack, 0, response.headers, errorResponse);
                        }
                    }
                } else {
                    if(requestSentListener!=null) {
                        // Rejection is reported only through requestSentListener.
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }
                }
            }
        };
        Integer tag = -1;
        // POST with the caller's body under the vendor content type.
        return apiClient.invokeApi(basePath, path, "POST", localVarQueryParams, body, headerParams, localVarContentType, localVarResponseCallback);
    }

    /**
     * This asynchronously sets the parameters of a specified node.
     *
     * @param tenantId      tenant id
     * @param siteId        site id
     * @param meshId        mesh id
     * @param deviceId      device id
     * @param appCode       application code
     * @param multiple      multiple query parameter (optional)
     * @param repeats       Number of times to repeat the request (optional)
     * @param body          Config parameters JSON body
     * @param requestSentListener Callback when the request is sent
     * @param listener      Callback when the acknowledgement is received
     * @return the {@link int} tag
     */
    public int setParameters(
            final String tenantId,
            final String siteId,
            final String meshId,
            final String deviceId,
            final String appCode,
            final Integer multiple,
            final Integer repeats,
            final ConfigSetParametersRequest body,
            final RequestSentListener requestSentListener,
            final ConfigParametersAckListener listener
    ) {
        // setParameters posts a ConfigSetParametersRequest and reports a ConfigParametersResponse,
        // with the same control flow as setDeviceIdentifier.
        final ApiClient apiClient = ApiClient.getInstance();
        final String basePath = UrlConfig.getCncUrl();
        // The path ends in set_parameters; the ids are required and escaped.
        final String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_parameters"
                .replaceAll("\\{" + "format" + "\\}", "json")
                .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
                .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
                .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
                .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));
        // Holds multiple and repeats when they are given.
        final Map<String, String> localVarQueryParams = new HashMap<>();
        final Map headerParams = new HashMap<>();

        // multiple is added only when non-null.
        if (multiple != null && !"null".equals(multiple.toString())) {
            localVarQueryParams.put("multiple", multiple.toString());
        }
        // query params
        if (repeats != null && ! "null".equals(repeats.toString())) {
            // repeats is added only when non-null.
            localVarQueryParams.put("repeats", repeats.toString());
        }
        // The same headers are reused when the acknowledgement is fetched.
        headerParams.put("CsrmeshApplicationCode", appCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // This content type is shared by the POST and the follow-up request.
        final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // Exactly "true" is required for ackTrue.
        final boolean ackTrue = (localVarQueryParams != null)
                && (localVarQueryParams.get("ack") != null)
                && (localVarQueryParams.get("ack").equals("true"));
        // Presence alone sets ackPresent.
        final boolean ackPresent = (localVarQueryParams.get("ack") != null);
        // For example, multiple = 5 gives true and null gives false.
        final Boolean multipleRequired = (multiple == null || multiple.intValue() <= 1) ? false : true;

        // Routes by status exactly as in setDeviceIdentifier.
        ApiClient.ApiCallback localVarResponseCallback = new ApiClient.ApiCallback(){
            @Override
            public void onResponse(ApiClient.ApiResponse response) {
                ErrorResponse errorResponse=null;
                if(response.errorBody!=null) {
                    // The error body is parsed whenever one is present.
                    errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                }
                if (response.statusCode == 200 || response.statusCode == 202) {
                    // In the send-only case the acknowledgement is dropped.
                    if (ackPresent && !ackTrue) {
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                    } else if (response.statusCode == 202) {
                        // On 202 the send report precedes the follow-up.
                        if(requestSentListener!=null) {
                            requestSentListener.onRequestSent(0, response.headers, errorResponse);
                        }
                        // The body holds the link that the follow-up uses.
                        ResponseLink linkResponse = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                        AckRequestSender ar = AckRequestSender.getInstance();
                        final ErrorResponse ackErrorResponse = errorResponse;
                        // The vendor content type and multipleRequired are passed to the follow-up
                        // request.
                        ar.sendAckRequest(apiClient, basePath, localVarContentType, headerParams, multipleRequired, linkResponse, response.headers,
                                new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse response) {
                                        if(response.statusCode == 200) {
                                            // A follow-up 200 is parsed into a
                                            // ConfigParametersResponse with code 0.
                                            ConfigParametersResponse ack = (ConfigParametersResponse) ApiClient.deserialize(response.body, "", ConfigParametersResponse.class);
                                            if(listener!=null) {
                                                listener.onAckReceived(ack, 0, response.headers, ackErrorResponse);
                                            }
                                        }
                                        else{
                                            if(listener!=null) {
                                                // A follow-up failure gives a null acknowledgement
                                                // with its status code.
                                                listener.onAckReceived(null, response.statusCode, response.headers, ackErrorResponse);
                                            }
                                        }
                                    }
                                }
                        );
                    } else if (response.statusCode == 200) {
                        // A direct 200 body is the acknowledgement itself.
                        ConfigParametersResponse ack = (ConfigParametersResponse) ApiClient.deserialize(response.body, "", ConfigParametersResponse.class);
                        if(listener!=null) {
                            listener.onAckReceived(ack, 0, response.headers, errorResponse);
                        }
                    }
                } else {
                    if(requestSentListener!=null) {
                        // Other statuses reach only requestSentListener.
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }
                }
            }
        };
        Integer tag = -1;
        // POST with the caller's body; the tag comes from invokeApi.
        return apiClient.invokeApi(basePath, path, "POST", localVarQueryParams, body, headerParams, localVarContentType, localVarResponseCallback);
    }
}
