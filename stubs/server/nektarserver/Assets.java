// Replacement of the web API for local runs: assets, tags, images, tasks, search, map, beacons and telematics.
package nektarserver;

import static nektarserver.Store.bool;
import static nektarserver.Store.num;
import static nektarserver.Store.str;
import static nektarserver.Store.view;
import static nektarserver.Store.views;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Assets are kept as {AssetID, AssetNumber, AssetDefID, ProjectID, Spatial (WKT, longitude
 * first), CreatedDate, CreatedBy, LastModified, IsActive, ElementValues [{ElementDefID, Value}]};
 * tasks as {TaskID, TaskDefID, AssetIDs, CreatedDate, UserID, Latitude, Longitude, WorkOrderID,
 * LineItemID, ParentTaskID, ElementValues}. Replies are built in the app's WorkingAsset,
 * WorkingAssetElement, WorkingTask and WorkingTaskElement forms.
 */
final class Assets {
    static final int DOES_NOT_EXIST = 1, EXISTS = 2, INACTIVE = 4;
    private static final String LEGACY_TAG_PREFIX = "QR0000ADFAB77";

    private Assets() {
    }

    static void register(Router r, Store s) {
        Resources res = r.resources();
        // Tag checks
        r.on("POST", "check_for_asset_t_validity_v6_get_beta", q -> {
            boolean withTasks = "true".equalsIgnoreCase(q.queryParam("returnValidTaskDefIDs", "false"));
            JsonArray out = new JsonArray();
            JsonArray numbers = q.json().has("AssetNumbers") ? q.json().getAsJsonArray("AssetNumbers") : new JsonArray();
            for (JsonElement n : numbers) out.add(existence(s, n.getAsString(), withTasks));
            return Reply.ok(out);
        });
        Handler single = q -> Reply.ok(existence(s, q.arg(0), "true".equalsIgnoreCase(q.queryParam("returnValidTaskDefIDs", "false"))));
        r.on("GET", "check_for_asset_get_beta", single);
        r.on("GET", "check_for_asset_t_validity_get_beta", single);
        Handler idByNumber = q -> {
            JsonObject a = byNumber(s, q.arg(0));
            return a == null ? Reply.fail("No asset has the tag " + q.arg(0) + ".") : Reply.ok(str(a, "AssetID"));
        };
        r.on("GET", "fetch_asset_id_by_asset_number_get_beta", idByNumber);
        r.on("GET", "fetch_asset_id_by_asset_number_t_get_beta", idByNumber);
        Handler identifier = q -> {
            JsonObject a = byId(s, q.arg(0));
            return a == null ? Reply.fail("Asset not found.") : Reply.ok(identifier(s, a));
        };
        r.on("GET", "fetch_asset_identifier_by_asset_id_get_beta", identifier);
        r.on("GET", "fetch_asset_identifier_by_asset_id_t_get_beta", identifier);

        // Create, read, delete
        r.on("POST", "insert_new_asset_t_post_beta", q -> {
            JsonObject b = q.json();
            JsonObject def = s.find("AssetTypes", "AssetDefID", str(b, "AssetDefID"));
            if (def == null) return Reply.fail("The asset type was not found. Please synchronize and try again.");
            String number = stripPrefix(str(b, "AssetNumber"));
            if (number.isEmpty()) return Reply.fail("The asset has no tag.");
            if (byNumber(s, number) != null) return Reply.fail("An asset with the tag " + number + " already exists.");
            JsonArray values = new JsonArray();
            if (b.has("ElementValues")) {
                for (JsonElement e : b.getAsJsonArray("ElementValues")) {
                    JsonObject v = e.getAsJsonObject();
                    if (elementDef(def, str(v, "ElementDefID")) == null) continue;
                    values.add(value(num(v, "ElementDefID"), str(v, "Value")));
                }
            }
            String missing = missingMandatory(def, values);
            if (missing != null) return Reply.fail(missing + " is required.");
            JsonObject a = newAsset(s, def, number, str(b, "Spatial"), str(b, "ProjectID"), str(b, "CreatedDate"), q.session.userId, bool(b, "CreatedOffline"));
            a.add("ElementValues", values);
            s.add("Assets", a);
            return Reply.ok(str(a, "AssetID"));
        });
        r.on("POST", "insert_new_asset_post_beta", q -> {
            JsonObject fields = q.json().has("AssetElements") ? q.json().getAsJsonObject("AssetElements") : new JsonObject();
            List<JsonObject> legacy = s.where("AssetTypes", d -> bool(d, "IsLegacyType"));
            if (legacy.isEmpty()) return Reply.fail("No asset type takes legacy assets.");
            JsonObject def = legacy.get(0);
            String number = stripPrefix(decode(str(fields, "TAG_SEAL")).split("\\|\\|")[0]);
            if (number.isEmpty()) return Reply.fail("The asset has no tag.");
            if (byNumber(s, number) != null) return Reply.fail("An asset with the tag " + number + " already exists.");
            JsonArray values = new JsonArray();
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                JsonObject e = elementDefByName(def, decode(f.getKey()));
                if (e != null && !f.getValue().isJsonNull()) values.add(value(num(e, "ElementDefID"), decode(f.getValue().getAsString())));
            }
            JsonObject a = newAsset(s, def, number, legacySpatial(decode(str(fields, "SPATIAL"))), str(fields, "PROJECT_ID"),
                    decode(str(fields, "ACTIVE_DATE")), q.session.userId, bool(fields, "CREATED_OFFLINE"));
            a.add("ElementValues", values);
            s.add("Assets", a);
            return Reply.ok(str(a, "AssetID"));
        });
        r.on("GET", "fetch_asset_details_t_get_beta", q -> {
            JsonObject a = byId(s, q.arg(0));
            return a == null ? Reply.fail("Asset not found.") : Reply.ok(workingAsset(s, a));
        });
        r.on("GET", "fetch_asset_details_get_beta", q -> {
            JsonObject a = byId(s, q.arg(0));
            if (a == null) return Reply.fail("Asset not found.");
            // Legacy assets carry their location as the hidden SPATIAL column.
            JsonArray elements = workingAsset(s, a).getAsJsonArray("ElementValues");
            JsonObject spatial = new JsonObject();
            spatial.addProperty("Name", "SPATIAL");
            spatial.addProperty("Caption", "Location");
            spatial.addProperty("Type", "TextBox");
            spatial.addProperty("Order", -1);
            spatial.addProperty("Visible", false);
            spatial.addProperty("Value", str(a, "Spatial"));
            elements.add(spatial);
            return Reply.ok(elements);
        });
        // Edits: PUT to the path the details are read from, with only the changed values
        Handler edit = q -> {
            JsonObject a = byId(s, q.arg(0));
            if (a == null) return Reply.fail("Asset not found.");
            JsonObject b = q.json();
            JsonObject def = definition(s, a);
            JsonArray before = a.getAsJsonArray("ElementValues").deepCopy();
            if (b.has("ElementValues")) {
                for (JsonElement e : b.getAsJsonArray("ElementValues")) {
                    JsonObject v = e.getAsJsonObject();
                    if (elementDef(def, str(v, "ElementDefID")) != null) setValue(a, num(v, "ElementDefID"), str(v, "Value"));
                }
            }
            JsonObject fields = b.has("AssetElements") ? b.getAsJsonObject("AssetElements") : new JsonObject();
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                JsonObject e = elementDefByName(def, f.getKey());
                if (e != null && !f.getValue().isJsonNull()) setValue(a, num(e, "ElementDefID"), f.getValue().getAsString());
            }
            String missing = missingMandatory(def, a.getAsJsonArray("ElementValues"));
            if (missing != null) {
                a.add("ElementValues", before);
                return Reply.fail(missing + " is required.");
            }
            if (!str(b, "Spatial").isEmpty()) a.addProperty("Spatial", str(b, "Spatial"));
            if (!str(fields, "SPATIAL").isEmpty()) a.addProperty("Spatial", legacySpatial(str(fields, "SPATIAL")));
            if (b.has("ProjectID")) a.addProperty("ProjectID", Math.max(0, Store.toLong(str(b, "ProjectID"))));
            if (fields.has("PROJECT_ID")) a.addProperty("ProjectID", Math.max(0, Store.toLong(str(fields, "PROJECT_ID"))));
            a.addProperty("LastModified", Store.now());
            return Reply.ok(str(a, "AssetID"));
        };
        r.on("PUT", "fetch_asset_details_t_get_beta", edit);
        r.on("PUT", "fetch_asset_details_get_beta", edit);
        Handler delete = q -> {
            JsonObject a = byId(s, q.arg(0));
            if (a == null) return Reply.fail("Asset not found.");
            s.remove("Assets", a);
            for (JsonObject t : tasksOf(s, str(a, "AssetID"))) {
                t.getAsJsonArray("AssetIDs").remove(new com.google.gson.JsonPrimitive(str(a, "AssetID")));
                if (t.getAsJsonArray("AssetIDs").size() == 0) s.remove("Tasks", t);
            }
            s.where("AssetPhotos", p -> Store.same(p.get("AssetID"), str(a, "AssetID"))).forEach(p -> s.remove("AssetPhotos", p));
            return Reply.ok(true);
        };
        r.on("DELETE", "delete_asset_by_asset_id_delete_beta", delete);
        r.on("DELETE", "delete_asset_by_asset_id_t_delete_beta", delete);
        r.on("GET", "fetch_asset_element_value_get_beta", q -> {
            JsonObject a = byId(s, q.arg(0));
            if (a == null) return Reply.fail("Asset not found.");
            JsonObject e = elementDefByName(definition(s, a), q.queryParam("elementName", ""));
            return e == null ? Reply.fail("The asset has no element " + q.queryParam("elementName", "") + ".") : Reply.ok(valueOf(a, num(e, "ElementDefID")));
        });

        // Clone and replace tags
        Handler clone = q -> cloneTag(s, res, q);
        r.on("POST", "clone_tag_post_beta", clone);
        r.on("POST", "clone_tag_t_post_beta", clone);
        Handler replace = q -> {
            JsonObject a = byId(s, q.arg(0));
            JsonObject b = q.json();
            if (a == null) return Reply.fail("The original asset was not found.");
            String number = stripPrefix(str(b, "NewAssetNumber"));
            if (number.isEmpty()) return Reply.fail("The new tag is empty.");
            if (byNumber(s, number) != null) return Reply.fail("An asset with the tag " + number + " already exists.");
            a.addProperty("AssetNumber", number);
            String spatial = newLocation(res, b);
            if (spatial != null) a.addProperty("Spatial", spatial);
            a.addProperty("LastModified", Store.now());
            return Reply.ok(str(a, "AssetID"));
        };
        r.on("PUT", "replace_tag_put_beta", replace);
        r.on("PUT", "replace_tag_t_put_beta", replace);

        // Photos, files, links
        r.on("POST", "upload_asset_gallery_photo_post_beta", q -> {
            JsonObject a = byId(s, q.arg(0));
            if (a == null) return Reply.fail("Asset not found.");
            String data = str(q.json(), "UploadedImageBase64");
            if (Images.decode(data) == null) return Reply.fail("The photo could not be read.");
            String imageId = Images.store(s, "photo", data);
            JsonObject p = new JsonObject();
            p.addProperty("ImageID", imageId);
            p.addProperty("AssetID", str(a, "AssetID"));
            String comment = decode(str(q.json(), "Comment"));
            p.addProperty("Comment", comment.length() > 250 ? comment.substring(0, 250) : comment);
            p.addProperty("DateTime", str(q.json(), "DateTime").isEmpty() ? Store.now() : str(q.json(), "DateTime"));
            p.addProperty("IsAvatar", photos(s, str(a, "AssetID")).isEmpty());
            s.add("AssetPhotos", p);
            return Reply.ok(imageId);
        });
        r.on("GET", "fetch_asset_gallery_photos_get_beta", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : photos(s, q.arg(0))) {
                JsonObject o = view(p).getAsJsonObject();
                o.addProperty("URL", Images.url(res, "photo", str(p, "ImageID"), q.session.token));
                out.add(o);
            }
            return Reply.ok(out);
        });
        r.on("DELETE", "delete_asset_gallery_photo_delete_beta", q -> {
            JsonObject p = s.where("AssetPhotos", x -> Store.same(x.get("AssetID"), q.arg(0)) && Store.same(x.get("ImageID"), q.arg(1)))
                    .stream().findFirst().orElse(null);
            if (p == null) return Reply.fail("Photo not found.");
            s.remove("AssetPhotos", p);
            Images.delete(s, "photo", q.arg(1));
            return Reply.ok(true);
        });
        r.on("GET", "fetch_asset_folders_get_beta", q -> folders(s, q, "AssetFiles"));
        r.on("GET", "get_egnyte_asset_folder_get_beta", q -> {
            if (s.find("EgnyteCredentials", "UserID", q.session.userId) == null) {
                return Reply.fail(-1, "Your Egnyte credentials are missing or incorrect. Update them in your profile.");
            }
            return folders(s, q, "EgnyteFiles");
        });
        r.on("GET", "fetch_asset_links_get_beta", q -> Reply.ok(views(s.where("AssetLinks", l -> Store.same(l.get("AssetID"), q.arg(0))))));
        r.on("POST", "insert_asset_links_post_beta", q -> {
            if (byId(s, q.arg(0)) == null) return Reply.fail("Asset not found.");
            JsonObject b = q.json();
            if (str(b, "LinkName").isEmpty() || str(b, "LinkURL").isEmpty()) return Reply.fail("A link needs a name and a URL.");
            JsonObject l = new JsonObject();
            l.addProperty("LinkID", s.nextId("AssetLinks", "LinkID"));
            l.addProperty("AssetID", q.arg(0));
            l.addProperty("LinkName", str(b, "LinkName"));
            l.addProperty("LinkGroup", str(b, "LinkGroup"));
            l.addProperty("LinkURL", str(b, "LinkURL"));
            l.addProperty("CreatedDate", Store.now());
            s.add("AssetLinks", l);
            return Reply.ok(view(l));
        });
        r.on("GET", "fetch_work_order_count_for_asset_get_beta", q -> {
            JsonObject a = byId(s, q.arg(0));
            if (a == null) return Reply.fail("Asset not found.");
            List<JsonObject> all = s.where("WorkOrders", w -> Store.same(w.get("AssetID"), str(a, "AssetID")) && !WorkOrders.isCompleted(w));
            List<JsonObject> mine = all.stream().filter(w -> WorkOrders.isAssigned(s, w, q.session.userId)).collect(Collectors.toList());
            JsonObject v = new JsonObject();
            v.addProperty("TotalCount", mine.size());
            v.addProperty("OverdueCount", mine.stream().filter(WorkOrders::isOverdue).count());
            v.addProperty("CompanyTotalCount", all.size());
            v.addProperty("CompanyOverdueCount", all.stream().filter(WorkOrders::isOverdue).count());
            return Reply.ok(v);
        });

        // Images
        r.on("POST", "upload_image_post_beta", q -> {
            String data = str(q.json(), "UploadedImageBase64");
            if (Images.decode(data) == null) return Reply.fail("The image could not be read.");
            return Reply.ok(Images.store(s, q.arg(0), data));
        });
        r.on("DELETE", "delete_image_delete_beta", q -> Images.delete(s, q.arg(0), q.arg(1)) ? Reply.ok(true) : Reply.fail("Image not found."));
        r.on("PUT", "rotate_image_put_beta", q -> Images.rotate(s, q.arg(0), q.arg(1)) ? Reply.ok(true) : Reply.fail("Image not found."));
        r.on("GET", "get_image_get_beta", q -> {
            byte[] img = Images.get(s, q.arg(0), q.arg(1));
            return img == null ? Reply.notFound() : Images.reply(img);
        });
        r.on("GET", "get_asset_avatar_image_get_beta", q -> {
            JsonObject a = byId(s, q.arg(0));
            List<JsonObject> p = a == null ? List.of() : photos(s, q.arg(0));
            if (p.isEmpty()) return Reply.notFound();
            JsonObject avatar = p.stream().filter(x -> bool(x, "IsAvatar")).findFirst().orElse(p.get(0));
            byte[] img = Images.get(s, "photo", str(avatar, "ImageID"));
            return img == null ? Reply.notFound() : Images.reply(Images.fit(img, q.queryParam("width", ""), q.queryParam("height", "")));
        });
        r.on("GET", "get_asset_type_icon_by_asset_id_post_beta", q -> {
            JsonObject a = byId(s, q.arg(0));
            if (a == null) return Reply.notFound();
            return Images.reply(Images.solid(str(definition(s, a), "Color"), 64));
        });
        r.open("GET", "nektar_image_storage", q -> {
            byte[] img = Images.get(s, q.arg(0), q.arg(1));
            return img == null ? Reply.notFound() : Images.reply(img);
        });
        r.open("GET", "nektar_cdn_url", q -> {
            JsonObject def = s.find("AssetTypes", "IconResourcePath", q.arg(0));
            if (def == null) return Reply.notFound();
            return new Reply(200, "image/svg+xml", Images.circleSvg(str(def, "Color")).getBytes(StandardCharsets.UTF_8));
        });

        // Tasks
        r.on("POST", "insert_new_task_v7_post_beta", q -> {
            JsonObject b = q.json();
            JsonObject t = b.has("Task") ? b.getAsJsonObject("Task") : new JsonObject();
            List<String> assetIds = new ArrayList<>();
            if (b.has("AssetIDs")) for (JsonElement e : b.getAsJsonArray("AssetIDs")) assetIds.add(e.getAsString());
            if (assetIds.isEmpty() && !str(t, "AssetID").isEmpty()) assetIds.add(str(t, "AssetID"));
            return insertTask(s, q, t, assetIds, b.get("NotificationContacts"), str(b, "NotificationComments"));
        });
        r.on("POST", "insert_new_task_post_beta", q -> {
            JsonObject b = q.json();
            List<String> ids = new ArrayList<>();
            if (!str(b, "AssetID").isEmpty()) ids.add(str(b, "AssetID"));
            return insertTask(s, q, b, ids, null, "");
        });
        r.on("GET", "fetch_task_details_get_beta", q -> {
            JsonObject t = s.find("Tasks", "TaskID", q.arg(0));
            return t == null ? Reply.fail("Task not found.") : Reply.ok(taskDetails(s, t));
        });
        // Edits of a task: PUT to the path its details are read from, with only the changed values
        r.on("PUT", "fetch_task_details_get_beta", q -> {
            JsonObject t = s.find("Tasks", "TaskID", q.arg(0));
            if (t == null) return Reply.fail("Task not found.");
            JsonObject def = s.find("TaskDefinitions", "TaskDefID", str(t, "TaskDefID"));
            JsonObject b = q.json();
            if (b.has("ElementValues")) {
                for (JsonElement e : b.getAsJsonArray("ElementValues")) {
                    JsonObject v = e.getAsJsonObject();
                    JsonObject d = taskElementDef(def, str(v, "ElementDefID"));
                    if (d == null) continue;
                    if (bool(d, "Mandatory") && str(v, "Value").trim().isEmpty()) return Reply.fail(str(d, "Caption") + " is required.");
                    setValue(t, num(v, "ElementDefID"), str(v, "Value"));
                }
            }
            if (b.has("Latitude") && b.has("Longitude")) {
                t.addProperty("Latitude", Store.dbl(b, "Latitude"));
                t.addProperty("Longitude", Store.dbl(b, "Longitude"));
            }
            t.addProperty("LastModified", Store.now());
            return Reply.ok(str(t, "TaskID"));
        });
        r.on("DELETE", "delete_task_by_task_id_delete_beta", q -> {
            JsonObject t = s.find("Tasks", "TaskID", q.arg(0));
            if (t == null) return Reply.fail("Task not found.");
            s.remove("Tasks", t);
            return Reply.ok(true);
        });
        r.on("GET", "fetch_task_headers_by_task_id_get_beta", q -> {
            JsonObject t = s.find("Tasks", "TaskID", q.arg(0));
            JsonObject d = t == null ? null : s.find("TaskDefinitions", "TaskDefID", str(t, "TaskDefID"));
            return d == null ? Reply.fail("Task not found.") : Reply.ok(view(d));
        });
        r.on("GET", "fetch_referenced_tasks_by_task_id_t_get_beta", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : s.where("Tasks", x -> Store.same(x.get("ParentTaskID"), q.arg(0)))) {
                JsonObject d = s.find("TaskDefinitions", "TaskDefID", str(t, "TaskDefID"));
                JsonObject o = new JsonObject();
                o.addProperty("TaskID", str(t, "TaskID"));
                o.addProperty("TaskDefID", num(t, "TaskDefID"));
                o.addProperty("TaskName", str(d, "TaskName"));
                o.addProperty("OperationName", str(d, "OperationName"));
                o.addProperty("CreatedDate", str(t, "CreatedDate"));
                o.addProperty("Latitude", Store.dbl(t, "Latitude"));
                o.addProperty("Longitude", Store.dbl(t, "Longitude"));
                o.addProperty("UserID", num(t, "UserID"));
                o.addProperty("UserName", Api.displayName(s.find("Users", "UserID", str(t, "UserID"))));
                out.add(o);
            }
            return Reply.ok(out);
        });
        r.on("GET", "fetch_task_data_header_counts_get_beta", q -> {
            Map<Long, List<JsonObject>> byDef = new LinkedHashMap<>();
            for (JsonObject t : tasksOf(s, q.arg(0))) byDef.computeIfAbsent(num(t, "TaskDefID"), k -> new ArrayList<>()).add(t);
            JsonArray out = new JsonArray();
            for (Map.Entry<Long, List<JsonObject>> e : byDef.entrySet()) {
                List<JsonObject> list = e.getValue();
                list.sort(Comparator.comparingLong(t -> Store.time(str(t, "CreatedDate"))));
                JsonObject latest = list.get(list.size() - 1);
                JsonObject o = workingTask(s, latest, q.arg(0));
                o.addProperty("Count", list.size());
                o.addProperty("UpdateDate", str(latest, "CreatedDate"));
                out.add(o);
            }
            return Reply.ok(out);
        });
        Handler headers = q -> {
            JsonArray out = new JsonArray();
            List<JsonObject> list = tasksOf(s, q.arg(0)).stream().filter(t -> Store.same(t.get("TaskDefID"), q.arg(1))).collect(Collectors.toList());
            list.sort(Comparator.comparingLong((JsonObject t) -> Store.time(str(t, "CreatedDate"))).reversed());
            for (JsonObject t : list) out.add(workingTask(s, t, q.arg(0)));
            return Reply.ok(out);
        };
        r.on("GET", "fetch_task_data_headers_by_task_def_id_get_beta", headers);
        r.on("GET", "fetch_task_data_headers_by_task_def_id_t_get_beta", headers);
        r.on("GET", "fetch_task_def_count_for_tag_id_get_beta", q ->
                Reply.ok(tasksOf(s, q.arg(0)).stream().map(t -> num(t, "TaskDefID")).distinct().count()));

        // E-mails to contacts: kept in the state as sent mail
        Handler email = q -> {
            JsonObject b = q.json();
            JsonArray to = b.has("ContactsToNotify") && b.get("ContactsToNotify").isJsonArray() ? b.getAsJsonArray("ContactsToNotify") : new JsonArray();
            if (to.size() == 0) return Reply.fail("No contacts to notify.");
            if (!str(b, "AssetID").isEmpty() && byId(s, str(b, "AssetID")) == null) return Reply.fail("Asset not found.");
            sendMail(s, q, to, str(b, "AssetID"), str(b, "TaskID"), decode(str(b, "Comments")));
            return Reply.ok(true);
        };
        r.on("POST", "send_info_email_post_beta", email);
        r.on("POST", "send_info_email_post_t_beta", email);
        r.on("POST", "send_task_scan_email_post_beta", email);
        r.on("POST", "send_task_scan_email_post_t_beta", email);

        // Search and map
        r.on("GET", "search_assets_by_value_t_get_beta", q -> Reply.ok(search(s, q.queryParam("searchString", ""), q.queryParam("sortMethod", ""),
                q.queryParam("currentLatitude", ""), q.queryParam("currentLongitude", ""), q.queryParam("includeInactive", "false"), true)));
        r.on("GET", "search_assets_by_value_get_beta", q -> Reply.ok(search(s, q.queryParam("searchValue", ""), q.queryParam("sortBy", ""),
                q.queryParam("currentLatitude", ""), q.queryParam("currentLongitude", ""), q.queryParam("includeInactive", "false"), false)));
        Handler area = q -> {
            double[][] ring = points(q.queryParam("searchArea", ""));
            JsonArray out = new JsonArray();
            for (JsonObject a : live(s)) {
                double[][] pts = points(str(a, "Spatial"));
                boolean inside = false;
                for (double[] p : pts) inside |= ring.length > 2 && insidePolygon(p, ring);
                if (!inside) continue;
                JsonObject o = new JsonObject();
                o.addProperty("AssetDefID", num(a, "AssetDefID"));
                o.addProperty("AssetNumber", str(a, "AssetNumber"));
                o.addProperty("AssetID", str(a, "AssetID"));
                o.addProperty("Spatial", str(a, "Spatial"));
                out.add(o);
            }
            return Reply.ok(out);
        };
        r.on("GET", "assets_in_gps_area_get_beta", area);
        r.on("GET", "fetch_assets_in_area_t_get_beta", area);

        // Beacons and telematics
        r.on("GET", "get_beacon_asset_def_attributes", q -> {
            JsonObject attrs = s.find("AssetAdvancedAttributes", "AssetDefID", q.arg(0));
            if (attrs == null) {
                attrs = new JsonObject();
                attrs.addProperty("AssetDefID", q.arg(0));
                attrs.addProperty("BeaconEnabled", false);
                attrs.addProperty("IncludeTelematicsWidget", false);
            }
            return Reply.ok(view(attrs));
        });
        r.on("GET", "get_beacon_asset_details", q -> {
            JsonObject b = s.find("Beacons", "_assetId", q.arg(0));
            return b == null ? Reply.fail("No beacon is attached to this asset.") : Reply.ok(view(b));
        });
        r.on("POST", "post_beacon_for_asset", q -> {
            if (byId(s, q.arg(0)) == null) return Reply.fail("Asset not found.");
            JsonObject old = s.find("Beacons", "_assetId", q.arg(0));
            if (old != null) s.remove("Beacons", old);
            JsonObject sent = q.json();
            if (str(sent, "UUID").isEmpty()) return Reply.fail("The beacon has no UUID.");
            JsonObject b = new JsonObject();
            for (String f : new String[]{"UUID", "Major", "Minor", "Latitude", "Longitude", "Distance"}) b.add(f, sent.get(f));
            b.addProperty("LastUpdate", str(sent, "LastUpdate").isEmpty() ? Store.now() : str(sent, "LastUpdate"));
            b.addProperty("_assetId", q.arg(0));
            s.add("Beacons", b);
            return Reply.ok(view(b));
        });
        r.on("DELETE", "delete_beacon_for_asset", q -> {
            JsonObject old = s.find("Beacons", "_assetId", q.arg(0));
            if (old == null) return Reply.fail("No beacon is attached to this asset.");
            s.remove("Beacons", old);
            return Reply.ok(true);
        });
        r.on("GET", "get_telematics_asset_relationship", q -> {
            JsonObject t = s.find("Telematics", "AssetID", q.arg(0));
            return t == null ? Reply.fail("No telematics device is installed on this asset.") : Reply.ok(view(t));
        });
        r.on("GET", "get_telematics_asset_last_update", q -> {
            JsonObject t = s.find("Telematics", "AssetID", q.arg(0));
            return t == null ? Reply.fail("No telematics device is installed on this asset.") : Reply.ok(str(t, "LastUpdate"));
        });
    }

    // region definitions

    static List<JsonObject> elementDefs(JsonObject def) {
        List<JsonObject> out = new ArrayList<>();
        if (def == null || !def.has("Sections")) return out;
        for (JsonElement sec : def.getAsJsonArray("Sections")) {
            JsonObject section = sec.getAsJsonObject();
            if (!section.has("Elements")) continue;
            for (JsonElement e : section.getAsJsonArray("Elements")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject elementDef(JsonObject def, Object elementDefId) {
        for (JsonObject e : elementDefs(def)) if (Store.same(e.get("ElementDefID"), elementDefId)) return e;
        return null;
    }

    private static JsonObject elementDefByName(JsonObject def, String name) {
        for (JsonObject e : elementDefs(def)) if (str(e, "Name").equalsIgnoreCase(name)) return e;
        return null;
    }

    static String attribute(JsonObject element, String type) {
        if (!element.has("Attributes")) return "";
        for (JsonElement a : element.getAsJsonArray("Attributes")) {
            if (type.equals(str(a.getAsJsonObject(), "Type"))) return str(a.getAsJsonObject(), "Value");
        }
        return "";
    }

    static JsonObject definition(Store s, JsonObject asset) {
        return s.find("AssetTypes", "AssetDefID", str(asset, "AssetDefID"));
    }

    private static String missingMandatory(JsonObject def, JsonArray values) {
        for (JsonObject e : elementDefs(def)) {
            if (!bool(e, "Mandatory") || bool(e, "IsDeleted")) continue;
            boolean given = false;
            for (JsonElement v : values) {
                JsonObject o = v.getAsJsonObject();
                given |= Store.same(o.get("ElementDefID"), str(e, "ElementDefID")) && !str(o, "Value").trim().isEmpty();
            }
            if (!given) return str(e, "Caption");
        }
        return null;
    }

    // endregion

    // region assets

    static List<JsonObject> live(Store s) {
        return s.list("Assets");
    }

    static JsonObject byNumber(Store s, String number) {
        return s.find("Assets", "AssetNumber", stripPrefix(number));
    }

    static JsonObject byId(Store s, String id) {
        return s.find("Assets", "AssetID", id);
    }

    static String stripPrefix(String number) {
        return number == null ? "" : number.replace(LEGACY_TAG_PREFIX, "").trim();
    }

    private static JsonObject existence(Store s, String number, boolean withTasks) {
        JsonObject a = byNumber(s, number);
        JsonObject o = new JsonObject();
        o.addProperty("Existence", a == null ? DOES_NOT_EXIST : bool(a, "IsActive") ? EXISTS : INACTIVE);
        o.addProperty("AssetID", a == null ? "" : str(a, "AssetID"));
        o.addProperty("AssetNumber", stripPrefix(number));
        if (withTasks) {
            JsonArray ids = new JsonArray();
            for (JsonObject d : s.where("TaskDefinitions", d -> bool(d, "ActiveFlag"))) ids.add(num(d, "TaskDefID"));
            o.add("ValidTaskDefIDs", ids);
        } else {
            o.add("ValidTaskDefIDs", null);
        }
        return o;
    }

    private static JsonObject newAsset(Store s, JsonObject def, String number, String spatial, String projectId, String created, long userId, boolean offline) {
        JsonObject a = new JsonObject();
        a.addProperty("AssetID", Store.guid());
        a.addProperty("AssetNumber", number);
        a.addProperty("AssetDefID", num(def, "AssetDefID"));
        a.addProperty("ProjectID", Math.max(0, Store.toLong(projectId)));
        a.addProperty("Spatial", spatial);
        a.addProperty("CreatedDate", created.isEmpty() ? Store.now() : created);
        a.addProperty("CreatedBy", userId);
        a.addProperty("LastModified", Store.now());
        a.addProperty("IsActive", true);
        a.addProperty("CreatedOffline", offline);
        return a;
    }

    static JsonObject value(long elementDefId, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("ElementDefID", elementDefId);
        o.addProperty("Value", value);
        return o;
    }

    static String valueOf(JsonObject asset, long elementDefId) {
        if (!asset.has("ElementValues")) return "";
        for (JsonElement e : asset.getAsJsonArray("ElementValues")) {
            if (num(e.getAsJsonObject(), "ElementDefID") == elementDefId) return str(e.getAsJsonObject(), "Value");
        }
        return "";
    }

    private static void setValue(JsonObject asset, long elementDefId, String value) {
        for (JsonElement e : asset.getAsJsonArray("ElementValues")) {
            if (num(e.getAsJsonObject(), "ElementDefID") == elementDefId) {
                e.getAsJsonObject().addProperty("Value", value);
                return;
            }
        }
        asset.getAsJsonArray("ElementValues").add(value(elementDefId, value));
    }

    /** The values of the identifier elements in identifier order, or the tag when there are none. */
    static String identifier(Store s, JsonObject asset) {
        List<JsonObject> parts = elementDefs(definition(s, asset)).stream().filter(e -> bool(e, "IsPartOfIdentifier"))
                .sorted(Comparator.comparingLong(e -> num(e, "IdentifierOrder"))).collect(Collectors.toList());
        List<String> values = new ArrayList<>();
        for (JsonObject e : parts) {
            String v = valueOf(asset, num(e, "ElementDefID"));
            if (!v.isEmpty()) values.add(v);
        }
        return values.isEmpty() ? str(asset, "AssetNumber") : String.join(" - ", values);
    }

    private static JsonObject workingAsset(Store s, JsonObject a) {
        JsonObject def = definition(s, a);
        JsonObject o = new JsonObject();
        o.addProperty("AssetID", str(a, "AssetID"));
        o.addProperty("AssetNumber", str(a, "AssetNumber"));
        o.addProperty("AssetIdentifier", identifier(s, a));
        o.addProperty("AssetDefID", num(a, "AssetDefID"));
        o.addProperty("AssetClass", str(def, "AssetClass"));
        o.addProperty("AssetType", str(def, "AssetType"));
        o.addProperty("AssetSubType", str(def, "AssetSubType"));
        o.addProperty("ProjectID", num(a, "ProjectID"));
        o.addProperty("SpatialString", str(a, "Spatial"));
        o.addProperty("LastModified", str(a, "LastModified"));
        o.addProperty("CreatedDate", str(a, "CreatedDate"));
        JsonArray elements = new JsonArray();
        if (def != null) {
            for (JsonElement sec : def.getAsJsonArray("Sections")) {
                JsonObject section = sec.getAsJsonObject();
                for (JsonElement el : section.getAsJsonArray("Elements")) {
                    JsonObject e = el.getAsJsonObject();
                    if (bool(e, "IsDeleted")) continue;
                    JsonObject w = new JsonObject();
                    w.addProperty("ElementDefID", num(e, "ElementDefID"));
                    w.addProperty("AssetDefID", num(a, "AssetDefID"));
                    w.addProperty("SectionDefID", num(section, "SectionDefID"));
                    w.addProperty("Name", str(e, "Name"));
                    w.addProperty("Alias", str(e, "Alias"));
                    w.addProperty("Caption", str(e, "Caption"));
                    w.addProperty("Type", str(e, "Type"));
                    w.addProperty("Order", num(e, "Order"));
                    w.addProperty("Rows", 1);
                    w.addProperty("Mandatory", bool(e, "Mandatory"));
                    w.addProperty("ReadOnly", bool(e, "ReadOnly"));
                    w.addProperty("Visible", !e.has("Visible") || bool(e, "Visible"));
                    w.addProperty("Value", valueOf(a, num(e, "ElementDefID")));
                    w.addProperty("AutoClear", bool(e, "AutoClear"));
                    w.addProperty("LastModified", str(a, "LastModified"));
                    String list = attribute(e, "ListItemID");
                    w.addProperty("ListItemID", list.isEmpty() ? -1 : Long.parseLong(list));
                    w.addProperty("IsChild", !attribute(e, "ParentElementID").isEmpty());
                    elements.add(w);
                }
            }
        }
        o.add("ElementValues", elements);
        return o;
    }

    private static Reply cloneTag(Store s, Resources res, Req q) {
        JsonObject original = byId(s, q.arg(0));
        JsonObject b = q.json();
        if (original == null) return Reply.fail("The original asset was not found.");
        String number = stripPrefix(str(b, "NewAssetNumber"));
        if (number.isEmpty()) return Reply.fail("The new tag is empty.");
        if (byNumber(s, number) != null) return Reply.fail("An asset with the tag " + number + " already exists.");
        JsonObject copy = original.deepCopy();
        copy.addProperty("AssetID", Store.guid());
        copy.addProperty("AssetNumber", number);
        copy.addProperty("CreatedDate", Store.now());
        copy.addProperty("LastModified", Store.now());
        copy.addProperty("CreatedBy", q.session.userId);
        copy.addProperty("ClonedFromAssetID", str(original, "AssetID"));
        String spatial = newLocation(res, b);
        if (spatial != null) copy.addProperty("Spatial", spatial);
        // Legacy clones split a quantity between the two assets.
        JsonObject qty = elementDefByName(definition(s, original), "QTY");
        if (qty != null && b.has("NewQty")) {
            long id = num(qty, "ElementDefID");
            setValue(copy, id, str(b, "NewQty"));
            if (bool(b, "SubtractQty")) {
                double left = Store.dbl(b, "OriginalQty") - Store.dbl(b, "NewQty");
                setValue(original, id, left == Math.rint(left) ? String.valueOf((long) left) : String.valueOf(left));
                original.addProperty("LastModified", Store.now());
            }
        }
        s.add("Assets", copy);
        String newId = str(copy, "AssetID");
        if (bool(b, "ClonePics")) {
            for (JsonObject p : photos(s, str(original, "AssetID"))) {
                JsonObject pc = p.deepCopy();
                pc.addProperty("AssetID", newId);
                pc.addProperty("ImageID", Images.copy(s, "photo", str(p, "ImageID")));
                s.add("AssetPhotos", pc);
            }
        }
        if (bool(b, "CloneTasks")) {
            for (JsonObject t : tasksOf(s, str(original, "AssetID"))) {
                JsonObject tc = t.deepCopy();
                tc.addProperty("TaskID", Store.guid());
                JsonArray ids = new JsonArray();
                ids.add(newId);
                tc.add("AssetIDs", ids);
                s.add("Tasks", tc);
            }
        }
        return Reply.ok(newId);
    }

    /**
     * The new location of a clone or replacement: WKT "Spatial" when UseNewLocation, or, in the
     * legacy form, Latitude/Longitude when Location is the app's "current" choice.
     */
    private static String newLocation(Resources res, JsonObject b) {
        if (b.has("UseNewLocation")) return bool(b, "UseNewLocation") && !str(b, "Spatial").isEmpty() ? str(b, "Spatial") : null;
        if (str(b, "Location").equals(res.get("current_static_text")) && b.has("Latitude") && b.has("Longitude")) {
            return "POINT (" + str(b, "Longitude") + " " + str(b, "Latitude") + ")";
        }
        return null;
    }

    /** The legacy SPATIAL field is "lat long"; it is kept as a WKT point like the rest. */
    private static String legacySpatial(String spatial) {
        if (spatial.isEmpty() || Character.isLetter(spatial.charAt(0))) return spatial;
        String[] p = spatial.trim().split("[\\s,]+");
        return p.length == 2 ? "POINT (" + p[1] + " " + p[0] + ")" : spatial;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static List<JsonObject> photos(Store s, String assetId) {
        return s.where("AssetPhotos", p -> Store.same(p.get("AssetID"), assetId));
    }

    private static Reply folders(Store s, Req q, String list) {
        if (byId(s, q.arg(0)) == null) return Reply.fail("Asset not found.");
        String folder = q.arg(1);
        JsonArray folders = new JsonArray(), files = new JsonArray();
        for (JsonObject f : s.where(list, f -> Store.same(f.get("AssetID"), q.arg(0)))) {
            boolean here = folder.isEmpty() ? str(f, "ParentFolderID").isEmpty() : Store.same(f.get("ParentFolderID"), folder);
            if (!here) continue;
            // The app finds a level's rows by their parent: the folder, or the asset at the root.
            JsonObject o = view(f).getAsJsonObject();
            String parent = str(f, "ParentFolderID").isEmpty() ? q.arg(0) : str(f, "ParentFolderID");
            if (bool(f, "_isFolder")) {
                o.addProperty("ParentFolderID", parent);
                folders.add(o);
            } else {
                o.addProperty("FolderID", parent);
                files.add(o);
            }
        }
        JsonObject v = new JsonObject();
        v.add("Folders", folders);
        v.add("Files", files);
        return Reply.ok(v);
    }

    // endregion

    // region tasks

    static List<JsonObject> tasksOf(Store s, String assetId) {
        return s.where("Tasks", t -> Api.contains(t.getAsJsonArray("AssetIDs"), assetId));
    }

    private static String firstAsset(JsonObject t) {
        JsonArray ids = t.getAsJsonArray("AssetIDs");
        return ids == null || ids.size() == 0 ? "" : ids.get(0).getAsString();
    }

    private static Reply insertTask(Store s, Req q, JsonObject t, List<String> assetIds, JsonElement contacts, String comments) {
        JsonObject def = s.find("TaskDefinitions", "TaskDefID", str(t, "TaskDefID"));
        if (def == null || !bool(def, "ActiveFlag")) return Reply.fail("The task definition was not found. Please synchronize and try again.");
        if (assetIds.isEmpty()) return Reply.fail("The task has no asset.");
        for (String id : assetIds) {
            JsonObject a = byId(s, id);
            if (a == null) return Reply.fail("Asset " + id + " was not found.");
            if (!bool(a, "IsActive")) return Reply.fail("Asset " + str(a, "AssetNumber") + " is inactive.");
        }
        JsonArray values = new JsonArray();
        if (t.has("ElementValues")) {
            for (JsonElement e : t.getAsJsonArray("ElementValues")) {
                JsonObject v = e.getAsJsonObject();
                if (taskElementDef(def, str(v, "ElementDefID")) != null) values.add(value(num(v, "ElementDefID"), str(v, "Value")));
            }
        }
        for (JsonObject e : taskElementDefs(def)) {
            if (!bool(e, "Mandatory")) continue;
            boolean given = false;
            for (JsonElement v : values) given |= num(v.getAsJsonObject(), "ElementDefID") == num(e, "ElementID") && !str(v.getAsJsonObject(), "Value").trim().isEmpty();
            if (!given) return Reply.fail(str(e, "Caption") + " is required.");
        }
        long workOrderId = num(t, "WorkOrderID");
        if (workOrderId > 0) {
            JsonObject wo = s.find("WorkOrders", "WorkOrderID", workOrderId);
            if (wo == null) return Reply.fail("The work order was not found.");
            if (WorkOrders.isCompleted(wo)) return Reply.fail("The work order is already completed.");
        }
        JsonObject task = new JsonObject();
        task.addProperty("TaskID", Store.guid());
        task.addProperty("TaskDefID", num(def, "TaskDefID"));
        JsonArray ids = new JsonArray();
        assetIds.forEach(ids::add);
        task.add("AssetIDs", ids);
        task.addProperty("CreatedDate", str(t, "CreatedDate").isEmpty() ? Store.now() : str(t, "CreatedDate"));
        task.addProperty("LastModified", Store.now());
        task.addProperty("UserID", q.session.userId);
        task.addProperty("Latitude", Store.dbl(t, "Latitude"));
        task.addProperty("Longitude", Store.dbl(t, "Longitude"));
        task.addProperty("WorkOrderID", workOrderId);
        long lineItem = t.has("WorkOrderLineItemID") ? num(t, "WorkOrderLineItemID") : num(t, "LineItemID");
        task.addProperty("LineItemID", lineItem);
        task.addProperty("ParentTaskID", str(t, "ParentTaskID"));
        task.addProperty("CreatedOffline", bool(t, "CreatedOffline"));
        task.add("ElementValues", values);
        task.addProperty("NotificationComment", comments);
        s.add("Tasks", task);
        if (def.has("LocationUpdate") && bool(def, "LocationUpdate") && Store.dbl(t, "Latitude") != 0) {
            for (String id : assetIds) {
                byId(s, id).addProperty("Spatial", "POINT (" + Store.dbl(t, "Longitude") + " " + Store.dbl(t, "Latitude") + ")");
            }
        }
        if (contacts != null && contacts.isJsonArray() && contacts.getAsJsonArray().size() > 0) {
            sendMail(s, q, contacts.getAsJsonArray(), assetIds.get(0), str(task, "TaskID"), comments);
        }
        return Reply.ok(str(task, "TaskID"));
    }

    static List<JsonObject> taskElementDefs(JsonObject def) {
        List<JsonObject> out = new ArrayList<>();
        if (def == null || !def.has("Sections")) return out;
        for (JsonElement sec : def.getAsJsonArray("Sections")) {
            JsonObject section = sec.getAsJsonObject();
            if (section.has("Elements")) for (JsonElement e : section.getAsJsonArray("Elements")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject taskElementDef(JsonObject def, Object id) {
        for (JsonObject e : taskElementDefs(def)) if (Store.same(e.get("ElementID"), id)) return e;
        return null;
    }

    /** A task in the app's WorkingTask form, seen from one of its assets. */
    static JsonObject workingTask(Store s, JsonObject t, String assetId) {
        JsonObject def = s.find("TaskDefinitions", "TaskDefID", str(t, "TaskDefID"));
        JsonObject asset = byId(s, assetId.isEmpty() ? firstAsset(t) : assetId);
        JsonObject user = s.find("Users", "UserID", str(t, "UserID"));
        JsonObject o = new JsonObject();
        o.addProperty("TaskDefID", num(t, "TaskDefID"));
        o.addProperty("TaskID", str(t, "TaskID"));
        o.addProperty("TaskName", str(def, "TaskName"));
        o.addProperty("OperationName", str(def, "OperationName"));
        o.addProperty("TaskDescription", str(def, "TaskDescription"));
        o.addProperty("AssetID", asset == null ? "" : str(asset, "AssetID"));
        o.addProperty("AssetIdentifier", asset == null ? "" : identifier(s, asset));
        o.addProperty("AssetNumber", asset == null ? "" : str(asset, "AssetNumber"));
        o.addProperty("NotificationComment", str(t, "NotificationComment"));
        o.addProperty("WorkOrderID", num(t, "WorkOrderID"));
        o.addProperty("LineItemID", num(t, "LineItemID"));
        o.addProperty("Count", 1);
        o.addProperty("Latitude", Store.dbl(t, "Latitude"));
        o.addProperty("Longitude", Store.dbl(t, "Longitude"));
        o.addProperty("User", Api.displayName(user));
        o.addProperty("UserID", num(t, "UserID"));
        o.addProperty("Date", str(t, "CreatedDate"));
        o.addProperty("UpdateDate", str(t, "LastModified"));
        o.addProperty("ParentTaskID", str(t, "ParentTaskID"));
        return o;
    }

    private static JsonObject taskDetails(Store s, JsonObject t) {
        JsonObject o = workingTask(s, t, "");
        JsonObject def = s.find("TaskDefinitions", "TaskDefID", str(t, "TaskDefID"));
        JsonArray elements = new JsonArray();
        if (def != null) {
            for (JsonElement sec : def.getAsJsonArray("Sections")) {
                JsonObject section = sec.getAsJsonObject();
                for (JsonElement el : section.getAsJsonArray("Elements")) {
                    JsonObject e = el.getAsJsonObject();
                    JsonObject w = new JsonObject();
                    w.addProperty("TaskID", str(t, "TaskID"));
                    w.addProperty("ElementID", num(e, "ElementID"));
                    w.addProperty("Caption", str(e, "Caption"));
                    w.addProperty("ElementOrder", num(e, "ElementOrder"));
                    w.addProperty("ElementType", str(e, "ElementType"));
                    w.addProperty("Value", valueOf(t, num(e, "ElementID")));
                    w.addProperty("Mandatory", bool(e, "Mandatory"));
                    w.addProperty("MobileLabel", str(e, "MobileLabel"));
                    w.addProperty("ReadOnly", bool(e, "ReadOnly"));
                    w.addProperty("Visible", !e.has("Visible") || bool(e, "Visible"));
                    w.addProperty("AutoClear", bool(e, "AutoClear"));
                    w.addProperty("TaskDefID", num(t, "TaskDefID"));
                    w.addProperty("SectionID", num(section, "SectionDefID"));
                    elements.add(w);
                }
            }
        }
        o.add("ElementValues", elements);
        return o;
    }

    private static void sendMail(Store s, Req q, JsonArray to, String assetId, String taskId, String comments) {
        JsonObject m = new JsonObject();
        m.addProperty("MailID", s.nextId("SentMail", "MailID"));
        m.add("To", to.deepCopy());
        m.addProperty("FromUserID", q.session.userId);
        m.addProperty("AssetID", assetId);
        m.addProperty("TaskID", taskId);
        m.addProperty("Comments", comments);
        m.addProperty("SentDate", Store.now());
        s.add("SentMail", m);
    }

    // endregion

    // region search and map

    private static JsonArray search(Store s, String text, String sort, String lat, String lng, String inactive, boolean v2) {
        String needle = text.trim().toLowerCase();
        boolean hasLocation = !lat.isEmpty() && !lng.isEmpty();
        double myLat = hasLocation ? Double.parseDouble(lat) : 0, myLng = hasLocation ? Double.parseDouble(lng) : 0;
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject a : live(s)) {
            if (!bool(a, "IsActive") && !"true".equalsIgnoreCase(inactive)) continue;
            JsonObject def = definition(s, a);
            JsonArray occurrences = new JsonArray();
            String firstColumn = null, firstValue = null;
            if (str(a, "AssetNumber").toLowerCase().contains(needle)) {
                firstColumn = "AssetNumber";
                firstValue = str(a, "AssetNumber");
                occurrences.add(occurrence(a, 0, "Tag", firstValue, needle));
            }
            for (JsonObject e : elementDefs(def)) {
                String v = valueOf(a, num(e, "ElementDefID"));
                if (needle.isEmpty() || !v.toLowerCase().contains(needle)) continue;
                occurrences.add(occurrence(a, num(e, "ElementDefID"), str(e, "Caption"), v, needle));
                if (firstColumn == null) {
                    firstColumn = str(e, "Name");
                    firstValue = v;
                }
            }
            if (occurrences.size() == 0) continue;
            double[][] pts = points(str(a, "Spatial"));
            double aLat = pts.length > 0 ? pts[0][1] : 0, aLng = pts.length > 0 ? pts[0][0] : 0;
            double km = hasLocation && pts.length > 0 ? Api.distanceKm(myLat, myLng, aLat, aLng) : -1;
            JsonObject o = new JsonObject();
            o.addProperty("Query", text);
            o.addProperty("AssetID", str(a, "AssetID"));
            o.addProperty("AssetNumber", str(a, "AssetNumber"));
            o.addProperty("Latitude", aLat);
            o.addProperty("Longitude", aLng);
            o.addProperty("Spatial", str(a, "Spatial"));
            o.addProperty("Distance", km);
            if (v2) {
                o.addProperty("AssetDefID", num(a, "AssetDefID"));
                o.addProperty("ProjectID", num(a, "ProjectID"));
                o.addProperty("Identifier", identifier(s, a));
                o.addProperty("AssetClass", str(def, "AssetClass"));
                o.addProperty("AssetType", str(def, "AssetType"));
                o.addProperty("AssetSubType", str(def, "AssetSubType"));
                o.addProperty("Created", str(a, "CreatedDate"));
                o.addProperty("LastModified", lastActivity(s, a));
                o.addProperty("DistanceString", km < 0 ? "" : String.format(java.util.Locale.US, "%.1f km", km));
                o.addProperty("PhotoData", "");
                o.add("SearchValueOccurrences", occurrences);
            } else {
                o.addProperty("TagID", str(a, "AssetNumber"));
                o.addProperty("ColumnOccurred", firstColumn);
                o.addProperty("ColumnValue", firstValue);
                o.addProperty("AssetType", str(def, "AssetType"));
                o.addProperty("PhotoData", "");
                o.addProperty("_lastActivity", lastActivity(s, a));
            }
            results.add(o);
        }
        if (sort.toLowerCase().contains("distance")) {
            results.sort(Comparator.comparingDouble(o -> Store.dbl(o, "Distance") < 0 ? Double.MAX_VALUE : Store.dbl(o, "Distance")));
        } else {
            String key = v2 ? "LastModified" : "_lastActivity";
            results.sort(Comparator.comparingLong((JsonObject o) -> Store.time(str(o, key))).reversed());
        }
        return views(results);
    }

    /** Where the searched text was found: the element (0 for the tag), its caption and the value with the match in bold. */
    private static JsonObject occurrence(JsonObject a, long elementDefId, String caption, String value, String needle) {
        int at = needle.isEmpty() ? -1 : value.toLowerCase().indexOf(needle);
        String html = at < 0 ? Pages.esc(value) : Pages.esc(value.substring(0, at)) + "<b>" + Pages.esc(value.substring(at, at + needle.length()))
                + "</b>" + Pages.esc(value.substring(at + needle.length()));
        JsonObject o = new JsonObject();
        o.addProperty("ElementID", elementDefId);
        o.addProperty("ElementDefID", elementDefId);
        o.addProperty("Value", value);
        o.addProperty("ItemID", str(a, "AssetID"));
        o.addProperty("SubstituteKey", "");
        o.addProperty("ElementName", caption);
        o.addProperty("HtmlString", html);
        return o;
    }

    /** The time of the asset's last recorded task, or its own last change. */
    private static String lastActivity(Store s, JsonObject a) {
        String best = str(a, "LastModified");
        for (JsonObject t : tasksOf(s, str(a, "AssetID"))) {
            if (Store.time(str(t, "CreatedDate")) > Store.time(best)) best = str(t, "CreatedDate");
        }
        return best;
    }

    private static final Pattern NUMBER_PAIR = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s+(-?\\d+(?:\\.\\d+)?)");

    /** The "x y" pairs of a WKT value or of a "lng lat, lng lat" ring, longitude first. */
    static double[][] points(String text) {
        List<double[]> out = new ArrayList<>();
        Matcher m = NUMBER_PAIR.matcher(text);
        while (m.find()) out.add(new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))});
        return out.toArray(new double[0][]);
    }

    private static boolean insidePolygon(double[] p, double[][] ring) {
        boolean inside = false;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            if ((ring[i][1] > p[1]) != (ring[j][1] > p[1])
                    && p[0] < (ring[j][0] - ring[i][0]) * (p[1] - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    // endregion
}
