// Replacement of the web API for local runs: the message center (folders, messages, counts, contacts) and dashboards and reports lists.
package nektarserver;

import static nektarserver.Store.bool;
import static nektarserver.Store.num;
import static nektarserver.Store.str;
import static nektarserver.Store.views;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Each user has his own copy of a message: {MessageID, MessageType (Message or Notification),
 * FolderID (0 is the inbox), FromUserID, FromUsername, ToUsers (user names joined by commas),
 * Subject, MessageBody, MessageSnippet, CreatedDate, LastModified, IsRead, IsDeleted, IsSent (the
 * sender's own copy), _ownerUserId}. Deleting and restoring set IsDeleted.
 */
final class Messages {
    private Messages() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "fetch_new_message_count_get_beta", q -> {
            String type = q.arg(0);
            long count = mine(s, q).stream().filter(m -> !bool(m, "IsRead") && !bool(m, "IsDeleted") && !bool(m, "IsSent"))
                    .filter(m -> type.equalsIgnoreCase("All") || type.equalsIgnoreCase(str(m, "MessageType")))
                    .count();
            return Reply.ok(count);
        });
        r.on("GET", "fetch_message_folders_get_beta", q ->
                Reply.ok(views(s.where("MessageFolders", f -> num(f, "_ownerUserId") == q.session.userId || !f.has("_ownerUserId")))));
        r.on("GET", "fetch_new_messages_since_date_get_beta", q -> {
            long since = Store.time(q.queryParam("sinceDate", ""));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : mine(s, q)) if (Store.time(str(m, "LastModified")) >= since) list.add(m);
            list.sort(Comparator.comparingLong((JsonObject m) -> Store.time(str(m, "CreatedDate"))).reversed());
            return Reply.ok(views(list));
        });
        r.on("DELETE", "delete_message_delete_beta", q -> {
            JsonObject m = own(s, q);
            if (m == null) return Reply.fail("Message not found.");
            m.addProperty("IsDeleted", true);
            m.addProperty("LastModified", Store.now());
            return Reply.ok(true);
        });
        r.on("PUT", "restore_message_put_beta", q -> {
            JsonObject m = own(s, q);
            if (m == null) return Reply.fail("Message not found.");
            if (!bool(m, "IsDeleted")) return Reply.fail("The message is not deleted.");
            m.addProperty("IsDeleted", false);
            m.addProperty("LastModified", Store.now());
            return Reply.ok(true);
        });
        r.on("PUT", "move_message_put_beta", q -> {
            JsonObject m = own(s, q);
            if (m == null) return Reply.fail("Message not found.");
            String folder = str(q.json(), "FolderID");
            JsonObject f = s.find("MessageFolders", "FolderID", folder);
            if (f == null || (f.has("_ownerUserId") && num(f, "_ownerUserId") != q.session.userId)) return Reply.fail("Folder not found.");
            m.addProperty("FolderID", num(f, "FolderID"));
            m.addProperty("LastModified", Store.now());
            return Reply.ok(true);
        });
        r.on("PUT", "mark_message_as_read_put_beta", q -> {
            JsonObject m = own(s, q);
            if (m == null) return Reply.fail("Message not found.");
            m.addProperty("IsRead", true);
            m.addProperty("LastModified", Store.now());
            return Reply.ok(true);
        });
        r.on("POST", "send_message_post_beta", q -> {
            JsonObject b = q.json();
            JsonObject from = Api.currentUser(s, q);
            List<JsonObject> to = new ArrayList<>();
            if (b.has("ToUserIDs")) {
                for (JsonElement id : b.getAsJsonArray("ToUserIDs")) {
                    JsonObject u = s.find("Users", "UserID", id.getAsString());
                    if (u == null) return Reply.fail("No user has the id " + id.getAsString() + ".");
                    to.add(u);
                }
            }
            if (to.isEmpty()) return Reply.fail("The message has no recipient.");
            if (str(b, "Subject").trim().isEmpty() && str(b, "Body").trim().isEmpty()) return Reply.fail("The message is empty.");
            List<String> names = new ArrayList<>();
            for (JsonObject u : to) names.add(str(u, "UserName"));
            JsonObject sent = message(s, from, String.join(",", names), str(b, "Subject"), str(b, "Body"), true, num(from, "UserID"));
            sent.addProperty("IsRead", true);
            for (JsonObject u : to) message(s, from, String.join(",", names), str(b, "Subject"), str(b, "Body"), false, num(u, "UserID"));
            return Reply.ok(num(sent, "MessageID"));
        });
        r.on("GET", "fetch_message_contacts_get_beta", q -> {
            String type = q.queryParam("contactType", "Global"), search = q.queryParam("searchValue", "").toLowerCase();
            JsonObject me = Api.currentUser(s, q);
            List<JsonObject> users;
            if (type.equalsIgnoreCase("Company")) {
                users = s.where("Users", u -> Store.same(u.get("ClientID"), str(me, "ClientID")));
            } else if (!q.queryParam("groupID", "-1").equals("-1")) {
                JsonObject g = s.find("PermissionGroups", "groupID", q.queryParam("groupID", ""));
                users = g == null ? new ArrayList<>() : s.where("Users", u -> Api.contains(g.getAsJsonArray("_userIds"), str(u, "UserID")));
            } else if (type.toLowerCase().startsWith("favo")) {
                users = s.where("Users", u -> Api.contains(me.getAsJsonArray("_favouriteUserIds"), str(u, "UserID")));
            } else {
                users = s.list("Users");
            }
            JsonArray out = new JsonArray();
            for (JsonObject u : users) {
                String text = (Api.displayName(u) + " " + str(u, "UserName") + " " + str(u, "Email")).toLowerCase();
                if (!"Active".equalsIgnoreCase(str(u, "_status")) || (!search.isEmpty() && !text.contains(search))) continue;
                out.add(Api.userView(u));
            }
            return Reply.ok(out);
        });

        // Dashboards and reports
        r.on("GET", "fetch_dashboard_layouts_get_beta", q -> Reply.ok(layouts(s, q, false)));
        r.on("GET", "fetch_all_dashboard_layouts_get_beta", q -> Reply.ok(layouts(s, q, false)));
        r.on("GET", "fetch_recent_dashboard_layouts_get_beta", q -> Reply.ok(layouts(s, q, true)));
        r.on("GET", "fetch_dashboard_global_vars_get_beta", q ->
                Reply.ok(views(s.where("DashboardVariables", v -> Store.same(v.get("LayoutID"), q.arg(0))))));
        r.on("GET", "fetch_report_structure_get_beta", q -> Reply.ok(views(s.list("Reports"))));
    }

    private static List<JsonObject> mine(Store s, Req q) {
        return s.where("Messages", m -> num(m, "_ownerUserId") == q.session.userId);
    }

    private static JsonObject own(Store s, Req q) {
        JsonObject m = s.find("Messages", "MessageID", q.arg(0));
        return m != null && num(m, "_ownerUserId") == q.session.userId ? m : null;
    }

    private static JsonObject message(Store s, JsonObject from, String toNames, String subject, String body, boolean sent, long owner) {
        JsonObject m = new JsonObject();
        m.addProperty("MessageID", s.nextId("Messages", "MessageID"));
        m.addProperty("MessageType", "Message");
        m.addProperty("FolderID", 0);
        m.addProperty("FromUserID", num(from, "UserID"));
        m.addProperty("FromUsername", str(from, "UserName"));
        m.addProperty("ToUsers", toNames);
        m.addProperty("Subject", subject);
        m.addProperty("MessageBody", body);
        String plain = body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        m.addProperty("MessageSnippet", plain.length() > 100 ? plain.substring(0, 100) : plain);
        m.addProperty("CreatedDate", Store.now());
        m.addProperty("LastModified", Store.now());
        m.addProperty("IsRead", false);
        m.addProperty("IsDeleted", false);
        m.addProperty("IsSent", sent);
        m.addProperty("_ownerUserId", owner);
        s.add("Messages", m);
        return m;
    }

    /**
     * Layouts the user may open (GLOBAL ones and his own); "recent" ones are the five he opened
     * last, latest first. IsLastLayout marks the one he opened last.
     */
    private static JsonArray layouts(Store s, Req q, boolean recentOnly) {
        List<JsonObject> list = visibleLayouts(s, q.session.userId);
        String key = "_viewedBy" + q.session.userId;
        JsonObject last = list.stream().filter(l -> l.has(key)).max(Comparator.comparingLong(l -> num(l, key))).orElse(null);
        if (recentOnly) {
            list.removeIf(l -> !l.has(key));
            list.sort(Comparator.comparingLong((JsonObject l) -> num(l, key)).reversed());
            if (list.size() > 5) list = list.subList(0, 5);
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : list) {
            JsonObject o = Store.view(l).getAsJsonObject();
            o.addProperty("IsLastLayout", l == last);
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> visibleLayouts(Store s, long userId) {
        return s.where("DashboardLayouts", l -> "GLOBAL".equals(str(l, "LayoutType")) || num(l, "_userId") == userId);
    }

    /** Records that a user opened a dashboard layout (the dashboard page calls this). */
    static void viewed(Store s, String layoutId, long userId) {
        JsonObject l = s.find("DashboardLayouts", "LayoutID", layoutId);
        if (l != null) l.addProperty("_viewedBy" + userId, System.currentTimeMillis());
    }
}
