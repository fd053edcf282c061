// Replacement of the web API for local runs: one request as the endpoints see it.
package nektarserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** One request: path arguments in the order of the resource's %n$ numbers, query, form or JSON body. */
final class Req {
    final String method;
    final String[] args;
    final Map<String, String> query;
    final Map<String, String> form;
    final JsonElement body;
    final Store.Session session;

    Req(String method, String[] args, Map<String, String> query, Map<String, String> form, JsonElement body, Store.Session session) {
        this.method = method;
        this.args = args;
        this.query = query;
        this.form = form;
        this.body = body;
        this.session = session;
    }

    String arg(int i) {
        return args[i];
    }

    String queryParam(String name, String fallback) {
        String v = query.get(name);
        return v == null ? fallback : v;
    }

    JsonObject json() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }
}
