package com.calterex.internal.mesh.client.http;

import android.util.Log;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the requests of the REST gateway on a background thread and hands each reply to its
 * callback there, tagged with the id that invokeApi returned for the request.
 */
public class ApiClient {

    public interface ApiCallback {
        void onResponse(ApiResponse apiResponse);
    }

    public static class ApiResponse {
        /**
         * The HTTP status, or -1 when no reply came.
         */
        public int statusCode;
        /**
         * The reply of a successful request, "" when there is none.
         */
        public String body;
        /**
         * The reply of a failed request (status 400 and above), else null.
         */
        public String errorBody;
        /**
         * The id of the request this reply answers, as invokeApi returned it.
         */
        public int headers;

        ApiResponse(int statusCode, String body, String errorBody, int headers) {
            this.statusCode = statusCode;
            this.body = body;
            this.errorBody = errorBody;
            this.headers = headers;
        }
    }

    private static final String TAG = "ApiClient";

    /**
     * The models name their JSON keys with @JsonProperty on the getters; a field without one goes
     * under its own name.
     */
    private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(f -> {
        String name = f.getName();
        try {
            JsonProperty property = f.getDeclaringClass().getMethod("get" + Character.toUpperCase(name.charAt(0))
                    + name.substring(1)).getAnnotation(JsonProperty.class);
            return property != null ? property.value() : name;
        } catch (NoSuchMethodException e) {
            return name;
        }
    }).create();

    private static ApiClient instance;

    final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger lastRequestId = new AtomicInteger();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Reads a JSON reply into cls. The container type names no container in any call, so it is
     * not used.
     */
    public static <T> T deserialize(String json, String containerType, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new ApiException(e.getMessage());
        }
    }

    /**
     * Escapes a path or query value; '$' and '\' come out escaped too, so the result is safe as a
     * replaceAll replacement.
     */
    public String escapeString(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Sends the request on a background thread and returns its id at once. The body, if any, goes
     * as JSON typed contentType (JSON when empty); without a body contentType is the type accepted.
     */
    public int invokeApi(String baseUrl, String path, String method, Map<String, String> queryParams, final Object body,
                         final Map<String, String> headerParams, final String contentType, final ApiCallback callback) {
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(escapeString(param.getKey())).append('=')
                    .append(escapeString(param.getValue()));
        }
        final String requestUrl = url.toString();
        final String requestMethod = method;
        final int requestId = lastRequestId.incrementAndGet();
        executor.execute(() -> callback.onResponse(execute(requestUrl, requestMethod, body, headerParams, contentType, requestId)));
        return requestId;
    }

    ApiResponse execute(String url, String method, Object body, Map<String, String> headerParams, String contentType,
                        int requestId) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection knows no PATCH, so it goes as a POST that names it.
            if ("PATCH".equals(method)) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            connection.setConnectTimeout(UrlConfig.getTimeoutMillis());
            connection.setReadTimeout(UrlConfig.getTimeoutMillis());
            for (Map.Entry<String, String> header : headerParams.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            boolean typed = contentType != null && contentType.length() > 0;
            if (body != null) {
                connection.setRequestProperty("Content-Type", typed ? contentType : "application/json");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(gson.toJson(body).getBytes("UTF-8"));
                out.close();
            } else if (typed) {
                connection.setRequestProperty("Accept", contentType);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = "";
            if (in != null) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                text = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            }
            connection.disconnect();
            return status < 400 ? new ApiResponse(status, text, null, requestId) : new ApiResponse(status, "", text, requestId);
        } catch (IOException e) {
            Log.e(TAG, method + " " + url + " failed: " + e);
            return new ApiResponse(-1, "", null, requestId);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
