// Replacement of the web API for local runs: the replies, most of them in the app's NektarResult envelope.
package nektarserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** The NektarResult envelope: Title, Success, ReturnCode, Value, Message. */
    static Reply ok(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("Title", null);
        o.addProperty("Success", true);
        o.addProperty("ReturnCode", 0);
        o.add("Value", value);
        o.addProperty("Message", "Success");
        return json(200, o);
    }

    static Reply ok(String value) {
        return ok(new JsonPrimitive(value));
    }

    static Reply ok(Number value) {
        return ok(new JsonPrimitive(value));
    }

    static Reply ok(boolean value) {
        return ok(new JsonPrimitive(value));
    }

    static Reply fail(String message) {
        return fail(-1, message);
    }

    static Reply fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.add("Title", null);
        o.addProperty("Success", false);
        o.addProperty("ReturnCode", code);
        o.add("Value", null);
        o.addProperty("Message", message);
        return json(200, o);
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", Router.bytes(body));
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return json(404, NektarServer.error("Not found."));
    }
}
