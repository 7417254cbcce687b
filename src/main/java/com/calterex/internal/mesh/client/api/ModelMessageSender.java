/*
 * Builds and posts one model message request to the cloud gateway and routes its outcome to the
 * two listeners. post escapes the four ids into the path, adds multiple, repeats and ack as query
 * parameters only when they are non-null, and sends the application code and the vendor Accept
 * type as headers. ApiClient.invokeApi returns the request id and later calls the lambda with the
 * response; when the reply must be polled, the same headers, URL and Accept type are handed to
 * AckRequestSender.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.http.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The flow of the actuator, attention and sensor model messages, as in PingApi: a 200 carries the
 * reply for the ack listener, a 202 goes to requestSentListener with code 0 and the reply is then
 * polled through AckRequestSender, an ack of false goes to requestSentListener only, and any other
 * status goes to requestSentListener with that status.
 */
final class ModelMessageSender {

    /**
     * The common shape that each model's typed callback is adapted to by a method reference; the
     * status passed is 0 whenever a reply body was read.
     */
    interface AckListener<T> {
        void onAckReceived(T response, int statusCode, int meshRequestId, ErrorResponse errorResponse);
    }

    /**
     * Used both as the Accept header and as the content type argument of invokeApi.
     */
    private static final String ACCEPT = "application/vnd.csrmesh.vd07r24+json";

    static <T> int post(String tenantId, String siteId, String meshId, String deviceId, String model, String message,
                        String applicationCode, Integer multiple, Integer repeats, Boolean ack, Object body,
                        final Class<T> responseType, final RequestSentListener requestSentListener,
                        final AckListener<T> ackListener) {
        final ApiClient apiClient = ApiClient.getInstance();
        final String cncUrl = UrlConfig.getCncUrl();
        String path = "/tenants/" + apiClient.escapeString(tenantId) + "/sites/" + apiClient.escapeString(siteId)
                + "/meshes/" + apiClient.escapeString(meshId) + "/devices/" + apiClient.escapeString(deviceId)
                + "/models/" + model + "/messages/" + message;

        Map<String, String> queryParams = new HashMap<String, String>();
        final Map<String, String> headerParams = new HashMap<String, String>();
        if (multiple != null)
            queryParams.put("multiple", multiple.toString());
        if (repeats != null)
            queryParams.put("repeats", repeats.toString());
        if (ack != null)
            queryParams.put("ack", ack.toString());
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", ACCEPT);
        // Only an explicit false counts; a null ack, where no parameter is sent, is treated as
        // acknowledged.
        final boolean noAck = Boolean.FALSE.equals(ack);
        // Example: multiple 1 or null gives false, multiple 3 gives true; the flag is only passed
        // on to the polling.
        final boolean isGroupMsg = multiple != null && multiple > 1;

        return apiClient.invokeApi(cncUrl, path, "POST", queryParams, body, headerParams, ACCEPT, apiResponse -> {
            // The error body is parsed before the status check so every listener call below
            // receives it.
            final ErrorResponse errorResponse = apiResponse.errorBody == null ? null
                    : ApiClient.deserialize(apiResponse.errorBody, "ErrorResponse", ErrorResponse.class);
            // Example: a 400 reaches requestSentListener with 400 and the ack listener is never
            // called.
            if (apiResponse.statusCode != 200 && apiResponse.statusCode != 202) {
                if (requestSentListener != null)
                    requestSentListener.onRequestSent(apiResponse.statusCode, apiResponse.headers, errorResponse);
                return;
            }
            // Example: a 200 with ack false calls requestSentListener with 0 and returns; a 202
            // with ack null calls it with 0 and then polls.
            if (noAck || apiResponse.statusCode == 202) {
                if (requestSentListener != null)
                    requestSentListener.onRequestSent(0, apiResponse.headers, errorResponse);
            }
            if (noAck) {
                return;
            }
            // A 200 with ack not false carries the reply in its body, so the ack listener is
            // called at once and requestSentListener is not called.
            if (apiResponse.statusCode == 200) {
                if (ackListener != null)
                    ackListener.onAckReceived(ApiClient.deserialize(apiResponse.body, "", responseType), 0,
                            apiResponse.headers, errorResponse);
                return;
            }
            // The 202 body is read as the link to poll for the reply.
            ResponseLink responseLink = ApiClient.deserialize(apiResponse.body, "", ResponseLink.class);
            AckRequestSender.getInstance().sendAckRequest(apiClient, cncUrl, ACCEPT, headerParams, isGroupMsg,
                    responseLink, apiResponse.headers, ackResponse -> {
                        if (ackListener == null)
                            return;
                        // A poll status other than 200 reaches the ack listener with a null
                        // response and that status; the error response from the first reply is
                        // passed again.
                        if (ackResponse.statusCode == 200)
                            ackListener.onAckReceived(ApiClient.deserialize(ackResponse.body, "", responseType), 0,
                                    ackResponse.headers, errorResponse);
                        else
                            ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
                    });
        });
    }
}
