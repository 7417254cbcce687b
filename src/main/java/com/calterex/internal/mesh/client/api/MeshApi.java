/*
 * Wraps two calls to the configuration service and reports each result through a caller-supplied
 * listener. Each method gets the shared ApiClient and the base URL from UrlConfig.getConfigUrl,
 * then builds a resource path and a header map. It passes both to invokeApi with an anonymous
 * callback, which turns the HTTP status into a listener code. Statuses 200, 201, 202 and 204
 * become 0, and any other status is passed on as is. Any parsed ErrorResponse and the response
 * headers go to the listener along with the code.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileAckListener;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.RequestCompletedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so each call builds its own path, maps and callback and shares nothing with
 * other calls except the ApiClient instance.
 */
public class MeshApi {

    /**
     * Requests the gateway profile.
     *
     * @param csrmeshApplicationCode
     * @param ackListener receives the profile, or the status code on failure
     * @throws ApiException
     */
    public int getGatewayProfile(String csrmeshApplicationCode, final GetGatewayProfileAckListener ackListener) {
        // The client and the base URL both come from static accessors, so each call uses whatever
        // UrlConfig returns at that moment.
        ApiClient apiClient = ApiClient.getInstance();
        String configUrl = UrlConfig.getConfigUrl();

        // create path and map variables
        String resourcePath = "/gateways/profile".replaceAll("\\{format\\}","json");

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        // Removing 'mediaType=', '{' and '}' reduces the literal to
        // application/vnd.csrmesh.config.v1+json.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", ""));

        // Takes the value invokeApi returns, which this method returns unchanged; its meaning is
        // set by ApiClient.
        Integer result = -1;
        try {
            result = apiClient.invokeApi(configUrl, resourcePath, "GET", queryParams, null, headerParams, "", new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse response) {
                    ErrorResponse errorResponse = null;
                    // The error body is parsed whenever it is present, even on a success status,
                    // so a listener can receive code 0 together with a non-null ErrorResponse.
                    if (response.errorBody != null) {
                        errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    // success statuses
                    if (response.statusCode == 200 || response.statusCode == 201 || response.statusCode == 202 || response.statusCode == 204) {
                        GetGatewayProfileResponse respBody;
                        try {
                            // An empty body gives a null profile without a parse attempt; for
                            // example a 204 with body "" reaches the listener as (null, 0,
                            // headers, errorResponse).
                            respBody = response.body.length() > 0 ? (GetGatewayProfileResponse) ApiClient.deserialize(response.body, "", GetGatewayProfileResponse.class) : null;
                            if (ackListener != null) {
                                ackListener.onAckReceived(respBody, 0, response.headers, errorResponse);
                            }
                        } catch (ApiException e) {
                            throw e;
                        }

                    } else {
                        if (ackListener != null) {
                            // Any other status, such as 404, becomes the listener's code, with a
                            // null profile.
                            ackListener.onAckReceived(null, response.statusCode, response.headers, errorResponse);
                        }
                    }

                    return;
                }
            });
        } catch (ApiException e) {
            throw e;
        }
        return result;
    }
    
    /**
     * Deletes a mesh.
     *
     * @param csrmeshApplicationCode required
     * @param meshId required
     * @param requestCompletedListener receives 0 on success, else the status code
     * @throws ApiException
     */
    public int deleteMesh(String csrmeshApplicationCode, String meshId, final RequestCompletedListener requestCompletedListener) {
        ApiClient apiClient = ApiClient.getInstance();
        String configUrl = UrlConfig.getConfigUrl();

        // create path and map variables
        String resourcePath = "/meshes/{mesh_id}".replaceAll("\\{format\\}","json");

        // meshId goes through apiClient.escapeString before it replaces {mesh_id}; a null meshId
        // throws NullPointerException at toString, before any request is sent.
        resourcePath = resourcePath
        .replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(meshId.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{","").replaceAll("\\}", ""));

        Integer result = -1;
        try {
            result = apiClient.invokeApi(configUrl, resourcePath, "DELETE", queryParams, null, headerParams, "", new ApiClient.ApiCallback() {
                @Override
                public void onResponse(ApiClient.ApiResponse response) {
                    ErrorResponse errorResponse = null;
                    if (response.errorBody != null) {
                        errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
                    }

                    // success statuses
                    if (response.statusCode == 200 || response.statusCode == 201 || response.statusCode == 202 || response.statusCode == 204) {
                        // A delete has no body to parse, so success is reported only as code 0
                        // with the headers.
                        if (requestCompletedListener != null) {
                            requestCompletedListener.onRequestCompleted(0, response.headers, errorResponse);
                        }
                    } else {
                        if (requestCompletedListener != null) {
                            // Failure codes are the raw HTTP status, so callers can tell, for
                            // example, 404 from 500.
                            requestCompletedListener.onRequestCompleted(response.statusCode, response.headers, errorResponse);
                        }
                    }
                }
            });
        } catch (ApiException e) {
            throw e;
        }
        return result;

    }
    
}
