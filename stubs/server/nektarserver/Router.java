// Replacement of the web API for local runs: matches requests to the endpoint paths and checks the bearer token.
package nektarserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each endpoint is registered under its string resource name; the resource's text (its path part,
 * with scheme, host and query left out) becomes a pattern in which every %n$s or %n$d matches one
 * path segment. The request path is percent-decoded first, since Uri.Builder.appendPath sends a
 * whole formatted path as one segment with its slashes as %2F. When several patterns match, the one
 * with the most literal text wins (api/work-orders/count over api/work-orders/%1$s).
 */
final class Router {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern ARG = Pattern.compile("%(\\d+)\\$[sd]");

    private final Resources resources;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Resources resources, Store store) {
        this.resources = resources;
        this.store = store;
    }

    private static final class Route {
        final String method;
        final String name;
        final Pattern pattern;
        final int[] argOrder;
        final int literal;
        final boolean open;
        final Handler handler;

        Route(String method, String name, Pattern pattern, int[] argOrder, int literal, boolean open, Handler handler) {
            this.method = method;
            this.name = name;
            this.pattern = pattern;
            this.argOrder = argOrder;
            this.literal = literal;
            this.open = open;
            this.handler = handler;
        }
    }

    /** The app's string resources the paths are read from. */
    Resources resources() {
        return resources;
    }

    /** An endpoint that needs a signed-in user's bearer token (or access token in the query). */
    void on(String method, String name, Handler handler) {
        add(method, name, false, handler);
    }

    /** An endpoint open without a token (sign-in, version check, public images, web pages). */
    void open(String method, String name, Handler handler) {
        add(method, name, true, handler);
    }

    /** A page at a fixed path that no string resource names (the file preview below app_base_url). */
    void openPath(String method, String path, Handler handler) {
        addPath(method, path, path, true, handler);
    }

    private void add(String method, String name, boolean open, Handler handler) {
        addPath(method, name, resources.get(name), open, handler);
    }

    private void addPath(String method, String name, String template, boolean open, Handler handler) {
        String path = template.replaceFirst("^https?://[^/]*", "");
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        path = path.replaceFirst("^/+", "");
        StringBuilder regex = new StringBuilder();
        List<Integer> order = new ArrayList<>();
        Matcher m = ARG.matcher(path);
        int last = 0;
        int literal = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]*)");
            literal += m.start() - last;
            order.add(Integer.parseInt(m.group(1)));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        literal += path.length() - last;
        int[] argOrder = order.stream().mapToInt(Integer::intValue).toArray();
        routes.add(new Route(method, name, Pattern.compile(regex.toString()), argOrder, literal, open, handler));
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = decode(ex.getRequestURI().getRawPath()).replaceFirst("^/+", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Route best = null;
            Matcher bestMatch = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                boolean sameMethod = r.method.equals(method) || ("HEAD".equals(method) && "GET".equals(r.method));
                if (sameMethod && (best == null || r.literal > best.literal)) {
                    best = r;
                    bestMatch = m;
                }
            }
            if (best == null) {
                NektarServer.send(ex, pathKnown ? 405 : 404, "application/json; charset=utf-8",
                        bytes(NektarServer.error(pathKnown ? "Method not allowed." : "No such endpoint.")));
                return;
            }
            String[] args = new String[best.argOrder.length];
            for (int i = 0; i < args.length; i++) args[best.argOrder[i] - 1] = bestMatch.group(i + 1);

            byte[] raw = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            Map<String, String> form = new LinkedHashMap<>();
            JsonElement body = null;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (contentType.contains("x-www-form-urlencoded") && !text.startsWith("{")) {
                form = parseQuery(text);
            } else if (!text.isEmpty()) {
                body = JsonParser.parseString(text);
            }

            Store.Session session = store.session(token(ex, query));
            if (!best.open && session == null) {
                NektarServer.send(ex, 401, "application/json; charset=utf-8",
                        bytes(NektarServer.error("Authorization has been denied for this request.")));
                return;
            }
            Req req = new Req(method, args, query, form, body, session);
            Reply reply;
            synchronized (store) {
                reply = best.handler.handle(req);
            }
            NektarServer.send(ex, reply.status, reply.contentType, reply.body);
        } catch (Exception e) {
            e.printStackTrace();
            NektarServer.send(ex, 500, "application/json; charset=utf-8", bytes(NektarServer.error(String.valueOf(e))));
        }
    }

    private static String token(HttpExchange ex, Map<String, String> query) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.toLowerCase().startsWith("bearer ")) return header.substring(7).trim();
        if (query.containsKey("access_token")) return query.get("access_token");
        if (query.containsKey("accessToken")) return query.get("accessToken");
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("nektar_accessToken")) return decode(kv[1]);
            }
        }
        return null;
    }

    static byte[] bytes(JsonElement e) {
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k.replace('+', ' ')), decode(v.replace('+', ' ')));
        }
        return map;
    }

    /** Percent-decoding of a path or query part ('+' is left alone here). */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length) {
                int hi = Character.digit(in[i + 1], 16), lo = Character.digit(in[i + 2], 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            out.write(in[i]);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
