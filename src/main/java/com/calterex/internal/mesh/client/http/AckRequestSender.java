package com.calterex.internal.mesh.client.http;

import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Fetches the result of a request the gateway accepted with 202 by polling the status URL of its
 * ResponseLink.
 */
public class AckRequestSender {

    private static AckRequestSender instance;

    public static synchronized AckRequestSender getInstance() {
        if (instance == null) {
            instance = new AckRequestSender();
        }
        return instance;
    }

    /**
     * Polls the status URL (relative to baseUrl unless absolute) up to UrlConfig's retry count,
     * spread over its timeout, while the gateway answers 202. Every other reply goes to the
     * callback under requestId. A single message ends at its first reply; a group message
     * (multiple) passes on every result that comes within that time. When nothing came, the
     * callback gets a 408.
     */
    public void sendAckRequest(final ApiClient client, String baseUrl, final String accept,
                               final Map<String, String> headerParams, final Boolean multiple,
                               ResponseLink responseLink, final int requestId, final ApiClient.ApiCallback callback) {
        String statusUrl = responseLink.getStatusUrl();
        final String url = statusUrl.startsWith("http") ? statusUrl : baseUrl + statusUrl;
        final long interval = UrlConfig.getTimeoutMillis() / UrlConfig.getMaxRetries();
        client.executor.execute(() -> {
            boolean answered = false;
            for (int i = 0; i < UrlConfig.getMaxRetries(); i++) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }
                ApiClient.ApiResponse response = client.execute(url, "GET", null, headerParams, accept, requestId);
                if (response.statusCode == 202) {
                    continue;
                }
                callback.onResponse(response);
                answered = true;
                if (response.statusCode != 200 || !multiple) {
                    return;
                }
            }
            if (!answered) {
                callback.onResponse(new ApiClient.ApiResponse(HttpURLConnection.HTTP_CLIENT_TIMEOUT, "", null, requestId));
            }
        });
    }
}
