/*
 * Stand-in for the Parse server (the app's account and config backend) that the real Parse Android SDK talks to.
 * It serves, on loopback at the address of res/values/settings.xml, only what the SDK sends for the app's calls:
 * sign up, log in, log out, user save and delete, password reset and config. Users and sessions live in memory.
 */
package com.dralenix.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ParseServerStub {
    public static final int PORT = 1337;
    public static final String PATH = "/parse/";
    private static final String APPLICATION_ID = "dralenix";

    private static HttpServer server;
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final JsonObject config = new JsonObject();

    /** Starts the server once per JVM; every call clears users, sessions and config. */
    public static synchronized void start() throws IOException {
        users.clear();
        sessions.clear();
        config.entrySet().clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext(PATH, ParseServerStub::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void setConfig(String key, String value) {
        config.addProperty(key, value);
    }

    /** Makes every session token of the user invalid, as an expired session. */
    public static synchronized void invalidateSessions(String username) {
        JsonObject user = findUser("username", username);
        if (user != null) {
            sessions.values().removeIf(id -> id.equals(user.get("objectId").getAsString()));
        }
    }

    /** The user's stored fields (a copy), or null. */
    public static synchronized JsonObject getUser(String username) {
        JsonObject user = findUser("username", username);
        return user == null ? null : user.deepCopy();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String method = body.has("_method") ? body.remove("_method").getAsString() : exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            synchronized (ParseServerStub.class) {
                answer = serve(method, path, body, exchange.getRequestHeaders().getFirst("X-Parse-Session-Token"),
                        exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"));
            }
            if (answer.has("error")) {
                // Every coded error gets 400 here, while Parse Server answers code 101, object not
                // found, with 404.
                status = answer.has("code") ? 400 : 403;
            } else if (method.equals("POST") && path.equals("users")) {
                status = 201;
            }
        } catch (RuntimeException e) {
            answer = error(1, String.valueOf(e));
            status = 500;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject serve(String method, String path, JsonObject body, String token, String applicationId) {
        if (!APPLICATION_ID.equals(applicationId)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error", "unauthorized");
            return answer;
        }
        JsonObject caller = null;
        if (token != null) {
            if (!sessions.containsKey(token)) {
                return error(209, "Invalid session token");
            }
            caller = findUser("objectId", sessions.get(token));
        }
        String route = method + " " + path;
        if (route.equals("GET config")) {
            JsonObject answer = new JsonObject();
            answer.add("params", config.deepCopy());
            return answer;
        } else if (route.equals("POST users")) {
            // A sign-up without username or password is accepted here; Parse Server rejects it
            // with codes 200 and 201.
            if (findUser("username", stringOf(body, "username")) != null) {
                return error(202, "Account already exists for this username.");
            }
            if (body.has("email") && findUser("email", stringOf(body, "email")) != null) {
                return error(203, "Account already exists for this email address.");
            }
            JsonObject user = new JsonObject();
            String now = now();
            user.addProperty("objectId", UUID.randomUUID().toString().substring(0, 10));
            user.addProperty("createdAt", now);
            user.addProperty("updatedAt", now);
            apply(user, body);
            users.put(user.get("objectId").getAsString(), user);
            JsonObject answer = new JsonObject();
            answer.add("objectId", user.get("objectId"));
            answer.addProperty("createdAt", now);
            answer.addProperty("sessionToken", newSession(user));
            return answer;
        } else if (route.equals("GET login")) {
            JsonObject user = findUser("username", stringOf(body, "username"));
            if (user == null || !user.get("password").getAsString().equals(stringOf(body, "password"))) {
                return error(101, "Invalid username/password.");
            }
            JsonObject answer = withoutPassword(user);
            answer.addProperty("sessionToken", newSession(user));
            return answer;
        } else if (route.equals("POST logout")) {
            sessions.remove(token);
            return new JsonObject();
        } else if (route.equals("POST requestPasswordReset")) {
            if (findUser("email", stringOf(body, "email")) == null) {
                return error(205, "No user found with email " + stringOf(body, "email") + ".");
            }
            return new JsonObject();
        } else if (path.startsWith("classes/_User/")) {
            JsonObject user = users.get(path.substring("classes/_User/".length()));
            // Only the user's own session may read the record here; Parse Server gives new users a
            // public read ACL, so it returns the record to other callers too.
            if (user == null || user != caller) {
                return error(101, "Object not found.");
            }
            if (method.equals("DELETE")) {
                users.values().remove(user);
                sessions.values().removeIf(id -> id.equals(user.get("objectId").getAsString()));
                return new JsonObject();
            } else if (method.equals("GET")) {
                return withoutPassword(user);
            } else if (method.equals("PUT")) {
                JsonObject other = findUser("username", stringOf(body, "username"));
                if (other != null && other != user) {
                    return error(202, "Account already exists for this username.");
                }
                other = findUser("email", stringOf(body, "email"));
                if (other != null && other != user) {
                    return error(203, "Account already exists for this email address.");
                }
                apply(user, body);
                user.addProperty("updatedAt", now());
                JsonObject answer = new JsonObject();
                answer.add("updatedAt", user.get("updatedAt"));
                return answer;
            }
        }
        // Any other route fails with code 119 here, though Parse Server serves many more, such as
        // queries on other classes.
        return error(119, "Not served by the stand-in: " + route);
    }

    private static void apply(JsonObject user, JsonObject body) {
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonObject() && value.getAsJsonObject().has("__op")
                    && "Delete".equals(value.getAsJsonObject().get("__op").getAsString())) {
                user.remove(field.getKey());
            } else {
                user.add(field.getKey(), value);
            }
        }
    }

    private static JsonObject findUser(String key, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && user.has(key) && value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static String newSession(JsonObject user) {
        String token = "r:" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("objectId").getAsString());
        return token;
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String stringOf(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : null;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("error", message);
        return answer;
    }
}
