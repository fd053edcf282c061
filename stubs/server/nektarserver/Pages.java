// Replacement of the web API for local runs: the web pages the app opens (dashboards, count pads, reports, password reset, file preview).
package nektarserver;

import static nektarserver.Store.bool;
import static nektarserver.Store.num;
import static nektarserver.Store.str;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Plain HTML built from the state. A page knows the user from the access token (query or the
 * nektar_accessToken cookie) or, on the legacy pages, from user_id.
 */
final class Pages {
    private Pages() {
    }

    static void register(Router r, Store s) {
        Handler dashboard = q -> {
            long userId = user(q);
            String layoutId = q.queryParam("layout_id", "");
            JsonObject layout = s.find("DashboardLayouts", "LayoutID", layoutId);
            if (layout == null) {
                List<JsonObject> all = Messages.visibleLayouts(s, userId);
                layout = all.isEmpty() ? null : all.get(0);
            }
            if (layout == null) return Reply.html(page("Dashboard", "<p>No dashboard layout is available.</p>"));
            if (userId > 0) Messages.viewed(s, str(layout, "LayoutID"), userId);
            StringBuilder b = new StringBuilder("<h1>" + esc(str(layout, "LayoutName")) + "</h1>");
            for (Map.Entry<String, String> p : q.query.entrySet()) {
                JsonObject v = s.find("DashboardVariables", "GlobalVariableID", p.getKey());
                if (v != null) b.append("<p>").append(esc(str(v, "VariableName"))).append(": ").append(esc(p.getValue())).append("</p>");
            }
            b.append("<table><tr><th>Asset type</th><th>Assets</th><th>Tasks</th></tr>");
            for (JsonObject def : s.list("AssetTypes")) {
                long assets = Assets.live(s).stream().filter(a -> num(a, "AssetDefID") == num(def, "AssetDefID")).count();
                long tasks = 0;
                for (JsonObject t : s.list("Tasks")) {
                    boolean ofType = false;
                    for (com.google.gson.JsonElement id : t.getAsJsonArray("AssetIDs")) {
                        JsonObject a = Assets.byId(s, id.getAsString());
                        ofType |= a != null && num(a, "AssetDefID") == num(def, "AssetDefID");
                    }
                    if (ofType) tasks++;
                }
                b.append("<tr><td>").append(esc(str(def, "AssetType"))).append("</td><td>").append(assets).append("</td><td>").append(tasks).append("</td></tr>");
            }
            b.append("</table>");
            long open = s.list("WorkOrders").stream().filter(w -> !WorkOrders.isCompleted(w)).count();
            b.append("<p><a href=\"nektar://countPadWidgetID=1\">Open work orders: ").append(open).append("</a></p>");
            return Reply.html(page(str(layout, "LayoutName"), b.toString()));
        };
        r.open("GET", "dashboard_url_beta", dashboard);
        r.open("GET", "dashboard_legacy_url_beta", dashboard);
        Handler countPad = q -> {
            JsonObject w = s.find("DashboardWidgets", "WidgetID", q.queryParam("widget_id", ""));
            if (w == null) return Reply.html(page("Count", "<p>This widget was not found.</p>"));
            long count;
            switch (str(w, "Source")) {
                case "Tasks":
                    count = s.list("Tasks").size();
                    break;
                case "WorkOrders":
                    count = s.list("WorkOrders").stream().filter(x -> !WorkOrders.isCompleted(x)).count();
                    break;
                default:
                    count = Assets.live(s).size();
            }
            return Reply.html(page(str(w, "Title"), "<h1>" + esc(str(w, "Title")) + "</h1><p style=\"font-size:48px\">" + count + "</p>"));
        };
        r.open("GET", "dashboard_count_pad_url_beta", countPad);
        r.open("GET", "dashboard_legacy_count_pad_url_beta", countPad);
        Handler report = q -> report(s, q);
        r.open("GET", "report_viewer_url_beta", report);
        r.open("GET", "report_viewer_legacy_url_beta", report);
        Handler forgot = q -> {
            String name = q.queryParam("user_name", "");
            JsonObject u = s.find("Users", "UserName", name);
            if (u != null) {
                JsonObject req = new JsonObject();
                req.addProperty("UserID", num(u, "UserID"));
                req.addProperty("RequestedDate", Store.now());
                // Only a PasswordResetRequests record is stored here; no e-mail is sent, although
                // the page below says a link was sent.
                s.add("PasswordResetRequests", req);
            }
            return Reply.html(page("Reset your password", "<h1>Reset your password</h1><p>If " + esc(name.isEmpty() ? "the account" : name)
                    + " exists, a link to choose a new password was sent to its e-mail address.</p>"));
        };
        r.open("GET", "account_forgot_password", forgot);
        r.open("GET", "account_forgot_password_beta", forgot);
        r.openPath("GET", "MobileServices/Preview.aspx", q -> {
            String name = q.queryParam("serverFileName", "");
            for (String list : new String[]{"AssetFiles", "EgnyteFiles"}) {
                for (JsonObject f : s.list(list)) {
                    if (!bool(f, "_isFolder") && name.equals(str(f, "FileID") + str(f, "FileType"))) {
                        return Reply.bytes(str(f, "_contentType").isEmpty() ? "text/plain; charset=utf-8" : str(f, "_contentType"),
                                str(f, "_content").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            return Reply.notFound();
        });
    }

    private static long user(Req q) {
        if (q.session != null) return q.session.userId;
        try {
            return Long.parseLong(q.queryParam("user_id", "-1"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A report lists the records of its Source (Assets, Tasks or WorkOrders); format=csv gives the export. */
    private static Reply report(Store s, Req q) {
        if (q.session == null && user(q) < 0) return Reply.json(401, NektarServer.error("Authorization has been denied for this request."));
        JsonObject rep = s.find("Reports", "FileID", q.queryParam("report_id", ""));
        if (rep == null || bool(rep, "IsFolder")) return Reply.html(page("Report", "<p>This report was not found.</p>"));
        StringBuilder csv = new StringBuilder();
        switch (str(rep, "_source")) {
            case "Tasks":
                csv.append("Task,Asset,Recorded,By\n");
                for (JsonObject t : s.list("Tasks")) {
                    JsonObject w = Assets.workingTask(s, t, "");
                    csv.append(cell(str(w, "TaskName"))).append(',').append(cell(str(w, "AssetNumber"))).append(',')
                            .append(cell(str(w, "Date"))).append(',').append(cell(str(w, "User"))).append('\n');
                }
                break;
            case "WorkOrders":
                csv.append("Number,Name,Status,Due\n");
                for (JsonObject w : s.list("WorkOrders")) {
                    csv.append(cell(str(w, "WorkOrderNumber"))).append(',').append(cell(str(w, "WorkOrderName"))).append(',')
                            .append(cell(str(w, "Status"))).append(',').append(cell(str(w, "DueDate"))).append('\n');
                }
                break;
            default:
                csv.append("Tag,Type,Identifier,Created\n");
                for (JsonObject a : Assets.live(s)) {
                    JsonObject def = Assets.definition(s, a);
                    csv.append(cell(str(a, "AssetNumber"))).append(',').append(cell(str(def, "AssetType"))).append(',')
                            .append(cell(Assets.identifier(s, a))).append(',').append(cell(str(a, "CreatedDate"))).append('\n');
                }
        }
        if ("csv".equals(q.queryParam("format", ""))) return Reply.bytes("text/csv; charset=utf-8", csv.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder("<h1>" + esc(str(rep, "FileName")) + "</h1><table>");
        String[] lines = csv.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String tag = i == 0 ? "th" : "td";
            b.append("<tr>");
            for (String c : lines[i].split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1)) {
                b.append('<').append(tag).append('>').append(esc(c.replaceAll("^\"|\"$", "").replace("\"\"", "\""))).append("</").append(tag).append('>');
            }
            b.append("</tr>");
        }
        b.append("</table><script>function exportReport(){var u=location.href+(location.search?'&':'?')+'format=csv';"
                + "if(window.jsinterface){jsinterface.exportReport(u);}else{location.href=u;}}</script>");
        return Reply.html(page(str(rep, "FileName"), b.toString()));
    }

    private static String cell(String v) {
        return "\"" + v.replace("\"", "\"\"") + "\"";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:16px}table{border-collapse:collapse}td,th{border:1px solid #999;padding:4px 8px}</style>"
                + "</head><body>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
