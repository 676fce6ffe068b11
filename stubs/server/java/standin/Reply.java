// Part of the stand-in backend: an HTTP answer (JSON envelope, raw JSON or HTML).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * What a handler answers. The envelope the app reads is {"code": 0, "message": "...", "data": ...}:
 * code is a number (0 = success), message is never empty and data is never left out.
 */
public class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final String body;
    /** A binary body; when set it is sent instead of body. */
    byte[] bytes;
    /** Extra response headers. */
    final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();

    Reply(int status, String contentType, String body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A binary body (e.g. an image) as it is. */
    public static Reply bytes(int status, String contentType, byte[] data) {
        Reply r = new Reply(status, contentType, "");
        r.bytes = data;
        return r;
    }

    /** Adds a response header; returns this reply. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Success envelope; data may be a JsonElement, a String, a bean or null (sent as ""). */
    public static Reply ok(String message, Object data) {
        return envelope(0, message, data);
    }

    /** Failure envelope with the given code; data is "". */
    public static Reply fail(int code, String message) {
        return envelope(code, message, "");
    }

    public static Reply envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", toJson(data));
        return json(o);
    }

    /** A JSON body as it is, without the envelope. */
    public static Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    /** A small HTML page. */
    public static Reply html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>"
                + escape(text).replace("\n", "</p><p>") + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page);
    }

    /** No route for the path: HTTP 404 with an envelope, so a test sees which path is missing. */
    public static Reply notFound(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 404);
        o.addProperty("message", "stand-in has no route for " + path);
        o.addProperty("data", "");
        return new Reply(404, "application/json; charset=utf-8", GSON.toJson(o));
    }

    static JsonElement toJson(Object data) {
        if (data == null || data instanceof JsonNull) {
            return new JsonPrimitive("");
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof String) {
            return new JsonPrimitive((String) data);
        }
        return GSON.toJsonTree(data);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
