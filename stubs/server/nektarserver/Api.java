// Replacement of the web API for local runs: the endpoints the app calls, answered from the in-memory state.
package nektarserver;

import static nektarserver.Store.bool;
import static nektarserver.Store.num;
import static nektarserver.Store.str;
import static nektarserver.Store.view;
import static nektarserver.Store.views;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sign-in, users, client, permissions and the definition sync; the other groups of endpoints are
 * in {@link Assets}, {@link WorkOrders} and {@link Messages}. JSON field names are those of the
 * app's model classes.
 */
final class Api {
    static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

    private Api() {
    }

    static void register(Router r, Store s) {
        // Sign-in: a form POST, answered with the token reply itself (no envelope).
        r.open("POST", "authenticate_user_post_beta", q -> authenticate(s, q));
        r.open("GET", "validate_app_version_get_beta", q -> validateAppVersion(s, q));
        r.open("GET", "check_minimum_requirement_get_beta", q -> {
            JsonObject v = new JsonObject();
            v.addProperty("MinimumVersion", str(s.object("AppVersions"), "MinimumVersion"));
            v.addProperty("CurrentVersion", str(s.object("AppVersions"), "CurrentVersion"));
            return Reply.ok(v);
        });
        r.on("POST", "notify_server_of_device_post_beta", q -> {
            JsonObject device = q.json().deepCopy();
            JsonObject known = s.find("Devices", "UDID", str(device, "UDID"));
            if (known != null) s.remove("Devices", known);
            device.addProperty("LastSeen", Store.now());
            s.add("Devices", device);
            return Reply.ok(true);
        });

        // Users
        r.on("GET", "fetch_user_id_for_username_get_beta", q -> {
            JsonObject u = s.find("Users", "UserName", q.arg(0));
            return u == null ? Reply.fail("No user named " + q.arg(0) + ".") : Reply.ok(num(u, "UserID"));
        });
        r.on("GET", "fetch_user_get_beta", q -> {
            JsonObject u = s.find("Users", "UserID", q.arg(0));
            return u == null ? Reply.fail("User not found.") : Reply.ok(userView(u));
        });
        r.on("PUT", "update_details_for_user_id_put_beta", q -> {
            JsonObject u = editableUser(s, q);
            if (u == null) return Reply.fail("You can change only your own details.");
            for (String f : new String[]{"FirstName", "LastName", "Email", "PhoneNumber", "Address", "City", "ProvState", "Country"}) {
                if (q.json().has(f)) u.add(f, q.json().get(f));
            }
            u.addProperty("LastModified", Store.now());
            return Reply.ok(userView(u));
        });
        r.on("PUT", "update_password_for_user_id_put_beta", q -> {
            JsonObject u = editableUser(s, q);
            if (u == null) return Reply.fail("You can change only your own password.");
            String current = str(q.json(), "CurrentPassword"), next = str(q.json(), "NewPassword");
            if (!current.equals(str(u, "_password"))) return Reply.fail("The current password is incorrect.");
            long min = Math.max(1, num(s.object("ClientSettings"), "PasswordMinLength"));
            if (next.length() < min) return Reply.fail("The new password must be at least " + min + " characters long.");
            u.addProperty("_password", next);
            return Reply.ok(true);
        });
        r.on("PUT", "update_avatar_for_user_id_put_beta", q -> {
            JsonObject u = editableUser(s, q);
            if (u == null) return Reply.fail("You can change only your own picture.");
            String avatar = str(q.json(), "Avatar");
            if (Images.decode(avatar) == null) return Reply.fail("The picture could not be read.");
            u.addProperty("_avatar", avatar);
            return Reply.ok(true);
        });
        r.on("GET", "get_avatar_for_user_id_get_beta", q -> {
            JsonObject u = s.find("Users", "UserID", q.arg(0));
            byte[] img = u == null ? null : Images.decode(str(u, "_avatar"));
            if (img == null) return Reply.notFound();
            return Images.reply(Images.fit(img, q.queryParam("width", ""), q.queryParam("height", "")));
        });
        r.on("GET", "get_egnyte_user_creds_get_beta", q -> {
            // A user with none stored gets empty credentials to fill in.
            JsonObject c = s.find("EgnyteCredentials", "UserID", q.session.userId);
            JsonObject v = new JsonObject();
            v.addProperty("Username", c == null ? "" : str(c, "Username"));
            return Reply.ok(v);
        });
        r.on("PUT", "verify_update_egnyte_user_creds_put_beta", q -> {
            String user = str(q.json(), "Username"), pw = str(q.json(), "Password");
            if (user.isEmpty() || pw.isEmpty()) return Reply.fail("Enter the Egnyte user name and password.");
            JsonObject c = s.find("EgnyteCredentials", "UserID", q.session.userId);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("UserID", q.session.userId);
                s.add("EgnyteCredentials", c);
            }
            c.addProperty("Username", user);
            c.addProperty("_password", pw);
            return Reply.ok(true);
        });

        // Client
        r.on("GET", "fetch_client_details_get_beta", q -> {
            JsonObject c = client(s, q.arg(0));
            return c == null ? Reply.fail("Client not found.") : Reply.ok(view(c));
        });
        r.on("GET", "fetch_client_settings_get_beta", q -> {
            JsonObject c = client(s, q.arg(0));
            if (c == null) return Reply.fail("Client not found.");
            JsonObject settings = s.object("ClientSettings").deepCopy();
            settings.addProperty("ClientID", num(c, "ClientID"));
            return Reply.ok(view(settings));
        });
        r.on("GET", "fetch_client_emulation_details_get_beta", q -> {
            if (!bool(currentUser(s, q), "_isNektarAdmin")) return Reply.fail("Client emulation needs an administrator.");
            JsonArray list = new JsonArray();
            list.add(view(s.object("Client")));
            for (JsonObject c : s.list("EmulationClients")) list.add(view(c));
            return Reply.ok(list);
        });
        r.on("GET", "fetch_mobile_permissions_get_beta", q -> Reply.ok(views(s.where("Permissions",
                p -> !p.has("_userIds") || contains(p.getAsJsonArray("_userIds"), q.session.userId)))));
        r.on("GET", "fetch_permission_groups_get_beta", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : s.list("PermissionGroups")) {
                JsonObject o = new JsonObject();
                o.add("groupID", g.get("groupID"));
                o.add("groupName", g.get("groupName"));
                list.add(o);
            }
            return Reply.json(200, list);
        });

        // Definition sync
        r.on("GET", "check_for_sync_get_beta", q -> {
            long last = Store.time(q.queryParam("lastSyncDate", ""));
            return Reply.ok(last == 0 || last < s.definitionsChanged - 1000);
        });
        r.on("GET", "fetch_asset_type_defs_t_get_beta", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject def : s.list("AssetTypes")) {
                JsonObject o = view(def).getAsJsonObject();
                o.addProperty("AssetCount", Assets.live(s).stream().filter(a -> num(a, "AssetDefID") == num(def, "AssetDefID")).count());
                list.add(o);
            }
            return Reply.ok(list);
        });
        r.on("GET", "fetch_asset_elements_get_beta", q -> Reply.ok(legacyAssetElements(s)));
        r.on("GET", "fetch_list_items_get_beta", q -> Reply.ok(views(s.list("ListItems"))));
        r.on("GET", "fetch_task_definitions_get_beta", q -> Reply.ok(views(s.where("TaskDefinitions", d -> bool(d, "ActiveFlag")))));
        r.on("GET", "fetch_task_definition_by_def_id_get_beta", q -> {
            JsonObject d = s.find("TaskDefinitions", "TaskDefID", q.arg(0));
            return d == null ? Reply.fail("Task definition not found.") : Reply.ok(view(d));
        });
        r.on("GET", "fetch_contacts_get_beta", q -> Reply.ok(views(s.list("Contacts"))));
        r.on("GET", "fetch_contact_types_get_beta", q -> Reply.ok(views(s.list("ContactTypes"))));
        r.on("GET", "fetch_contact_companies_get_beta", q -> Reply.ok(views(s.list("ContactCompanies"))));
        r.on("GET", "fetch_project_contacts_get_beta", q -> Reply.ok(views(s.list("ProjectContacts"))));
        r.on("GET", "fetch_projects_get_beta", q -> Reply.ok(views(s.list("Projects"))));

        Assets.register(r, s);
        WorkOrders.register(r, s);
        Messages.register(r, s);
        Pages.register(r, s);
    }

    // region sign-in

    private static Reply authenticate(Store s, Req q) throws Exception {
        String userName = q.form.getOrDefault("username", "");
        String password = q.form.getOrDefault("password", "");
        if (!"password".equals(q.form.get("grant_type"))) return authError("unsupported_grant_type", "The grant type is not supported.");
        JsonObject u = s.find("Users", "UserName", userName);
        if (u == null || !password.equals(str(u, "_password")) || !"Active".equalsIgnoreCase(str(u, "_status"))) {
            return authError("invalid_grant", "The user name or password is incorrect.");
        }
        String code = str(u, "_twoFactorCode");
        if (!code.isEmpty()) {
            String given = q.form.get("2fa_code");
            if (str(u, "PhoneNumber").isEmpty()) return authError("2fa_phone", "Two-factor sign in needs a phone number on your profile. Ask your administrator to add one.");
            if (given == null || given.isEmpty()) return authError("2fa", "Enter the verification code that was sent to your phone.");
            if (!given.equals(code)) return authError("2fa", "The verification code is incorrect.");
        }
        long clientId = num(u, "ClientID");
        JsonObject client = s.object("Client");
        if (q.form.containsKey("emclid") && bool(u, "_isNektarAdmin")) {
            JsonObject emulated = client(s, q.form.get("emclid"));
            if (emulated == null) return authError("invalid_client", "The client to emulate was not found.");
            clientId = num(emulated, "ClientID");
            client = emulated;
        }
        Store.Session session = s.newSession(num(u, "UserID"), clientId, TOKEN_LIFETIME_SECONDS);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", session.token);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        o.addProperty("userName", str(u, "UserName"));
        o.addProperty("clientId", clientId);
        o.addProperty("databaseId", num(client, "DatabaseID"));
        o.addProperty("identityId", str(u, "_identityId"));
        o.addProperty("email", str(u, "Email"));
        o.addProperty("intercomUserHash", hmac(str(s.object("AppVersions"), "_intercomSecret"), str(u, "_identityId")));
        o.addProperty("isNektarAdmin", bool(u, "_isNektarAdmin"));
        return Reply.json(200, o);
    }

    private static Reply authError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Reply.json(400, o);
    }

    private static String hmac(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((secret.isEmpty() ? "local" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder b = new StringBuilder();
        for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static Reply validateAppVersion(Store s, Req q) {
        JsonObject versions = s.object("AppVersions");
        String version = q.queryParam("appVersion", "");
        String minimum = str(versions, "MinimumVersion");
        boolean valid = compareVersions(version, minimum) >= 0;
        JsonObject v = new JsonObject();
        v.addProperty("IsValid", valid);
        v.addProperty("Title", valid ? "Up to date" : "Update required");
        v.addProperty("Message", valid ? "This version is supported."
                : "Version " + version + " is no longer supported. Please install version " + minimum + " or later.");
        return Reply.ok(v);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, r = i < y.length ? parse(y[i]) : 0;
            if (p != r) return Long.compare(p, r);
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // endregion

    // region users and client

    static JsonObject currentUser(Store s, Req q) {
        return s.find("Users", "UserID", q.session.userId);
    }

    private static JsonObject editableUser(Store s, Req q) {
        JsonObject me = currentUser(s, q);
        JsonObject u = s.find("Users", "UserID", q.arg(0));
        if (u == null || me == null) return null;
        return u == me || bool(me, "_isNektarAdmin") ? u : null;
    }

    static JsonObject userView(JsonObject u) {
        return view(u).getAsJsonObject();
    }

    static String displayName(JsonObject u) {
        if (u == null) return "";
        String name = (str(u, "FirstName") + " " + str(u, "LastName")).trim();
        return name.isEmpty() ? str(u, "UserName") : name;
    }

    private static JsonObject client(Store s, String id) {
        if (Store.same(s.object("Client").get("ClientID"), id)) return s.object("Client");
        return s.find("EmulationClients", "ClientID", id);
    }

    static boolean contains(JsonArray array, Object value) {
        if (array == null) return false;
        for (JsonElement e : array) if (Store.same(e, value)) return true;
        return false;
    }

    // endregion

    /**
     * The flat element list of the legacy asset model, from the element definitions of the asset
     * types marked IsLegacyType: one row per column, its list group and default value taken from
     * the element's attributes.
     */
    private static JsonArray legacyAssetElements(Store s) {
        Map<String, JsonObject> columns = new LinkedHashMap<>();
        for (JsonObject def : s.where("AssetTypes", d -> bool(d, "IsLegacyType"))) {
            for (JsonObject e : Assets.elementDefs(def)) {
                JsonObject o = new JsonObject();
                o.addProperty("ColumnName", str(e, "Name"));
                o.addProperty("ColumnCaption", str(e, "Caption"));
                o.addProperty("ColumnType", str(e, "Type"));
                o.addProperty("ColumnOrder", num(e, "Order"));
                o.addProperty("Rows", 1);
                o.addProperty("DefaultValue", Assets.attribute(e, "DefaultValue"));
                o.addProperty("LastModified", str(e, "LastModified"));
                String list = Assets.attribute(e, "ListItemID");
                o.addProperty("ListItemID", list.isEmpty() ? -1 : Long.parseLong(list));
                columns.putIfAbsent(str(e, "Name"), o);
            }
        }
        List<JsonObject> sorted = new ArrayList<>(columns.values());
        sorted.sort(Comparator.comparingLong(o -> num(o, "ColumnOrder")));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
