/*
 * Sends group-model messages to a single device and reports the outcome in up to two stages. Each
 * method builds a tenant/site/mesh/device path, adds optional multiple and repeats query values,
 * and POSTs the body through invokeApi to the base URL from UrlConfig.getCncUrl. On 202 the
 * callback tells the RequestSentListener the request was accepted. It then reads a ResponseLink
 * from the body and hands it to AckRequestSender, whose own callback parses the device's reply and
 * gives it to the ack listener. On 200 the reply is parsed from the first response directly. The
 * three methods differ only in path, request body type and reply type.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidAckListener;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponse;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsAckListener;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponse;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless: every method builds its maps, flags and callbacks per call, and the only shared
 * objects are the ApiClient and AckRequestSender instances.
 */
public class ModelGroupApi {

    /**
     * Sends the group model's get_model_groupid message to a device.
     *
     * @param requestSentListener will be called with status code 0 once the request has been accepted.
     * @param ackListener use this to get ACK if required
     * @throws ApiException
     */
    public int getModelGroupId(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, Integer multiple, Integer repeats, GroupGetModelGroupidRequest body, final RequestSentListener requestSentListener, final GroupModelGroupidAckListener ackListener) {
        ApiClient apiClient = ApiClient.getInstance();
        // The same base URL is reused later for the follow-up ack request, so both requests go to
        // one service.
        String configUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_model_groupid".replaceAll("\\{format\\}","json");

        // Each id is escaped and then substituted into its placeholder; a null id throws
        // NullPointerException from toString before any request is made.
        resourcePath = resourcePath
        .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
        .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
        .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
        .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        
        // Only non-null values become query parameters, so multiple=3 adds "multiple"="3" while a
        // null multiple leaves the key out entirely.
        if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());

        if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        // The Accept header and the accept string below both resolve to
        // application/vnd.csrmesh.vd07r24+json; the header travels in headerParams, and the
        // separate string is passed to invokeApi and to the ack request.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", ""));

        // Accept
        final String accept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", "");

        // ackTrue and ackPresent read an "ack" entry from queryParams; the callback takes its
        // no-ack branch only when such an entry exists and is not "true".
        boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackPresent = queryParams.get("ack")!=null;
        // multiple=2 gives true, while 1, 0 or null give false; the flag is passed to
        // AckRequestSender along with the link.
        final Boolean multipleGreaterThanOne = multiple != null && multiple > 1;
        Integer result = -1;
        try {
            // A final copy lets the anonymous callback read the flag.
            final boolean ackTrueFinal = ackTrue;
            result = apiClient.invokeApi(configUrl, resourcePath, "POST", queryParams, body, headerParams, accept, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse response) {
                    ErrorResponse errorResponse = null;
                    if (response.errorBody != null) {
                        // Parsed before the status check so that the same ErrorResponse reaches
                        // whichever listener is called, including on success.
                        errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    // request accepted
                    if (response.statusCode == 200 || response.statusCode == 202) {
                        // No ack required.
                        if (ackPresent && !ackTrueFinal) {
                            if (requestSentListener != null) {
                                // In the no-ack branch, acceptance is the only outcome reported
                                // and the ack listener is not called.
                                requestSentListener.onRequestSent(0, response.headers, errorResponse);
                            }
                        } else if (response.statusCode == 202) {
                            // ack required
                            if( requestSentListener != null ){
                                // The sent listener is notified before the follow-up request is
                                // started, so it hears of acceptance first.
                                requestSentListener.onRequestSent(0, response.headers, errorResponse);
                            }
                            
                            // errorResponse may be reassigned above, so it is not effectively
                            // final; this copy lets the nested callback capture it.
                            final ErrorResponse errorResponseCopy = errorResponse;
                            try {
                                // A 202 body is read as a ResponseLink, which AckRequestSender
                                // uses with the same base URL, headers and response headers; a
                                // parse failure raises ApiException out of this callback.
                                ResponseLink responseLink = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                                
                                AckRequestSender.getInstance().sendAckRequest(apiClient,configUrl, accept, headerParams, multipleGreaterThanOne, responseLink, response.headers, new ApiClient.ApiCallback() {
                                    
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse resp) {

                                        // Only 200 counts as a delivered reply; any other code
                                        // from the ack request, such as 202 or 404, reaches the
                                        // ack listener as that code with a null reply.
                                        if (resp.statusCode == 200) {
                                            try{
                                                GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiClient.deserialize(resp.body, "", GroupModelGroupidResponse.class);
                                                if (ackListener != null) {
                                                    // The ErrorResponse given here comes from the
                                                    // original POST, not from this ack response, whose
                                                    // error body is not read.
                                                    ackListener.onAckReceived(groupModelGroupidResponse, 0, resp.headers, errorResponseCopy);
                                                }
                                            }catch(ApiException e){
                                                throw e;
                                            }
                                        } else {
                                            // ack request failed: report its status code
                                            if (ackListener != null) {
                                                ackListener.onAckReceived(null, resp.statusCode, resp.headers, errorResponseCopy);
                                            }
                                        }

                                    }

                                });
                            } catch (ApiException e) {
                                throw e;
                            }
                        } else if (response.statusCode == 200) {
                            try {
                                // A 200 carries the reply in the first response, so it is parsed
                                // directly and reported with code 0, with no follow-up request and
                                // no sent-listener call.
                                GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiClient.deserialize(response.body, "", GroupModelGroupidResponse.class);
                                if (ackListener != null) {
                                    ackListener.onAckReceived(groupModelGroupidResponse, 0, response.headers, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    } else {
                        // For any status other than 200 or 202, for example 400, only the sent
                        // listener is told, with that status; the ack listener is not called for
                        // this request.
                        if( requestSentListener != null )
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }

                    return;
                }
            });
        } catch (ApiException e) {
            throw e;
        }
        // Returns the value from invokeApi; the listeners report the request's actual outcome.
        return result;

    }
    
    /**
     * Sends the group model's get_number_of_model_groupids message to a device.
     *
     * @param requestSentListener will be called with status code 0 once the request has been accepted.
     * @param ackListener use this to get ACK if required
     * @throws ApiException
     */
    public int getNumberOfModelGroupIds(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, Integer multiple, Integer repeats, GroupGetNumberOfModelGroupidsRequest body, final RequestSentListener requestSentListener, final GroupNumberOfModelGroupidsAckListener ackListener) {
        ApiClient apiClient = ApiClient.getInstance();
        // Uses the same base URL as getModelGroupId, and the ack follow-up reuses it too.
        String configUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_number_of_model_groupids".replaceAll("\\{format\\}","json");

        // Same escaping and substitution as the other methods; a null id fails at toString before
        // sending.
        resourcePath = resourcePath
        .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
        .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
        .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
        .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        
        // Null counts are omitted rather than sent, so only explicit values reach the query
        // string.
        if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());

        if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", ""));

        // Accept
        final String accept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", "");

        // An "ack" entry that is present and not "true" selects the branch that reports acceptance
        // only.
        boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackPresent = queryParams.get("ack")!=null;
        // For example, multiple=5 sets the flag and multiple=1 clears it before it reaches
        // AckRequestSender.
        final Boolean multipleGreaterThanOne = multiple != null && multiple > 1;
        Integer result = -1;
        try {
            final boolean ackTrueFinal = ackTrue;
            result = apiClient.invokeApi(configUrl, resourcePath, "POST", queryParams, body, headerParams, accept, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse response) {
                    ErrorResponse errorResponse = null;
                    // The error body, if any, is parsed once and shared by every listener call
                    // below.
                    if (response.errorBody != null) {
                        errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    // request accepted
                    if (response.statusCode == 200 || response.statusCode == 202) {
                        // No ack required.
                        if (ackPresent && !ackTrueFinal) {
                            if (requestSentListener != null) {
                                // Acceptance only: code 0 goes to the sent listener, and no reply
                                // is fetched or parsed.
                                requestSentListener.onRequestSent(0, response.headers, errorResponse);
                            }
                        } else if (response.statusCode == 202) {
                            // ack required
                            if( requestSentListener != null ){
                                // Acceptance is reported before the ResponseLink is parsed, so the
                                // sent listener gets code 0 even if that parse then throws.
                                requestSentListener.onRequestSent(0, response.headers, errorResponse);
                            }
                            
                            // A final copy is needed because the nested callback cannot capture
                            // the reassigned errorResponse.
                            final ErrorResponse errorResponseCopy = errorResponse;
                            try {
                                // The link parsed from the 202 body is the only input that tells
                                // AckRequestSender which reply to request.
                                ResponseLink responseLink = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                                
                                AckRequestSender.getInstance().sendAckRequest(apiClient,configUrl, accept, headerParams, multipleGreaterThanOne, responseLink, response.headers, new ApiClient.ApiCallback() {
                                    
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse resp) {

                                        // A non-200 status from the follow-up is reported as-is to
                                        // the ack listener with a null reply.
                                        if (resp.statusCode == 200) {
                                            try{
                                                GroupNumberOfModelGroupidsResponse groupNumberOfModelGroupidsResponse = (GroupNumberOfModelGroupidsResponse) ApiClient.deserialize(resp.body, "", GroupNumberOfModelGroupidsResponse.class);
                                                if (ackListener != null) {
                                                    // Code 0 means the count reply was parsed
                                                    // successfully; the error object is the one from the
                                                    // first response.
                                                    ackListener.onAckReceived(groupNumberOfModelGroupidsResponse, 0, resp.headers, errorResponseCopy);
                                                }
                                            }catch(ApiException e){
                                                throw e;
                                            }
                                        } else {
                                            // ack request failed: report its status code
                                            if (ackListener != null) {
                                                // The failure status here belongs to the ack
                                                // request, not to the original POST, which has
                                                // already been reported as accepted.
                                                ackListener.onAckReceived(null, resp.statusCode, resp.headers, errorResponseCopy);
                                            }
                                        }

                                    }

                                });
                            } catch (ApiException e) {
                                throw e;
                            }
                        } else if (response.statusCode == 200) {
                            try {
                                // On 200 the count is parsed from the first response, and the sent
                                // listener is not called.
                                GroupNumberOfModelGroupidsResponse groupNumberOfModelGroupidsResponse = (GroupNumberOfModelGroupidsResponse) ApiClient.deserialize(response.body, "", GroupNumberOfModelGroupidsResponse.class);
                                if (ackListener != null) {
                                    ackListener.onAckReceived(groupNumberOfModelGroupidsResponse, 0, response.headers, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    } else {
                        // Rejected requests reach only the sent listener, with the HTTP status as
                        // the code.
                        if( requestSentListener != null )
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }

                    return;
                }
            });
        } catch (ApiException e) {
            throw e;
        }
        // invokeApi's return value is passed through; results arrive through the listeners.
        return result;

    }
    
    /**
     * Sends the group model's set_model_groupid message to a device.
     *
     * @param requestSentListener will be called with status code 0 once the request has been accepted.
     * @param ackListener use this to get ACK if required
     * @throws ApiException
     */
    public int setModelGroupId(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, Integer multiple, Integer repeats, GroupSetModelGroupidRequest body, final RequestSentListener requestSentListener, final GroupModelGroupidAckListener ackListener) {
        ApiClient apiClient = ApiClient.getInstance();
        // Set requests use the same base URL as the get requests in this class.
        String configUrl = UrlConfig.getCncUrl();

        // create path and map variables
        String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/set_model_groupid".replaceAll("\\{format\\}","json");

        // All four ids must be non-null, since toString on a null id throws before sending.
        resourcePath = resourcePath
        .replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenantId.toString()))
        .replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(siteId.toString()))
        .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()))
        .replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(deviceId.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        
        // multiple and repeats are added only when given; for example, repeats=2 adds
        // "repeats"="2".
        if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());

        if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        // The same media type string is built twice, once here as a header and once below for the
        // accept argument.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", ""));

        // Accept
        final String accept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", "");

        boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackPresent = queryParams.get("ack")!=null;
        // The flag is computed once here and given unchanged to the ack follow-up; multiple=3
        // gives true.
        final Boolean multipleGreaterThanOne = multiple != null && multiple > 1;
        Integer result = -1;
        try {
            final boolean ackTrueFinal = ackTrue;
            result = apiClient.invokeApi(configUrl, resourcePath, "POST", queryParams, body, headerParams, accept, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse response) {
                    ErrorResponse errorResponse = null;
                    // Parsing happens before the branch so that success paths can still pass along
                    // an error body the server sent.
                    if (response.errorBody != null) {
                        errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    // request accepted
                    if (response.statusCode == 200 || response.statusCode == 202) {
                        // No ack required.
                        if (ackPresent && !ackTrueFinal) {
                            if (requestSentListener != null) {
                                // No reply is expected on this branch, so acceptance is reported
                                // with code 0 and the call ends there.
                                requestSentListener.onRequestSent(0, response.headers, errorResponse);
                            }
                        } else if (response.statusCode == 202) {
                            // ack required
                            if( requestSentListener != null ){
                                // On 202 the sent listener gets code 0 first, and the ack listener
                                // may be called later from the follow-up.
                                requestSentListener.onRequestSent(0, response.headers, errorResponse);
                            }
                            
                            final ErrorResponse errorResponseCopy = errorResponse;
                            try {
                                // The 202 body must parse as a ResponseLink; otherwise
                                // ApiException propagates and no ack request is sent.
                                ResponseLink responseLink = (ResponseLink) ApiClient.deserialize(response.body, "", ResponseLink.class);
                                
                                AckRequestSender.getInstance().sendAckRequest(apiClient,configUrl, accept, headerParams, multipleGreaterThanOne, responseLink, response.headers, new ApiClient.ApiCallback() {
                                    
                                    @Override
                                    public void onResponse(ApiClient.ApiResponse resp) {

                                        // Only a 200 from the follow-up yields a parsed
                                        // GroupModelGroupidResponse; other codes reach the
                                        // listener with a null reply.
                                        if (resp.statusCode == 200) {
                                            try{
                                                GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiClient.deserialize(resp.body, "", GroupModelGroupidResponse.class);
                                                if (ackListener != null) {
                                                    // The reply shares GroupModelGroupidResponse and its
                                                    // listener type with getModelGroupId, so one
                                                    // listener implementation can handle both.
                                                    ackListener.onAckReceived(groupModelGroupidResponse, 0, resp.headers, errorResponseCopy);
                                                }
                                            }catch(ApiException e){
                                                throw e;
                                            }
                                        } else {
                                            // ack request failed: report its status code
                                            if (ackListener != null) {
                                                // The follow-up's own status, for example 404, is
                                                // what the ack listener receives here.
                                                ackListener.onAckReceived(null, resp.statusCode, resp.headers, errorResponseCopy);
                                            }
                                        }

                                    }

                                });
                            } catch (ApiException e) {
                                throw e;
                            }
                        } else if (response.statusCode == 200) {
                            try {
                                // A direct 200 reply is parsed from the first response and
                                // delivered with code 0, without a follow-up request.
                                GroupModelGroupidResponse groupModelGroupidResponse = (GroupModelGroupidResponse) ApiClient.deserialize(response.body, "", GroupModelGroupidResponse.class);
                                if (ackListener != null) {
                                    ackListener.onAckReceived(groupModelGroupidResponse, 0, response.headers, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    } else {
                        // Statuses other than 200 or 202 end the call with only this sent-listener
                        // notification.
                        if( requestSentListener != null )
                        requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
                    }

                    return;
                }
            });
        } catch (ApiException e) {
            throw e;
        }
        // Returns the value invokeApi produced for the POST.
        return result;

    }
    
}
