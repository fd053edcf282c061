// Replacement of the web API for local runs: work orders, their line items, comments, statuses and task occurrences.
package nektarserver;

import static nektarserver.Store.bool;
import static nektarserver.Store.num;
import static nektarserver.Store.str;
import static nektarserver.Store.view;
import static nektarserver.Store.views;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Work orders are the app's WorkOrder records; assignments {WorkOrderID, UserID, Status}, custom
 * fields, line items, line-item task definitions {WorkOrderTaskDefID, WorkOrderID, LineItemID,
 * TaskDefID, AssetIDs}, comments and line-item status definitions are lists of their own.
 */
final class WorkOrders {
    private static final List<String> WORK_ORDER_STATUSES = Arrays.asList("Waiting", "In Progress", "On Hold", "Waiting For Review", "Completed");

    private WorkOrders() {
    }

    static void register(Router r, Store s) {
        r.on("GET", "fetch_work_order_count_get_beta", q -> {
            List<JsonObject> mine = s.where("WorkOrders", w -> isAssigned(s, w, q.session.userId) && !isCompleted(w));
            JsonObject v = new JsonObject();
            v.addProperty("TotalCount", mine.size());
            v.addProperty("OverdueCount", mine.stream().filter(WorkOrders::isOverdue).count());
            return Reply.ok(v);
        });
        Handler mine = q -> Reply.ok(list(s, q, true));
        Handler company = q -> Reply.ok(list(s, q, false));
        r.on("GET", "fetch_my_work_orders_get_beta", mine);
        r.on("GET", "fetch_my_work_orders_t_get_beta", mine);
        r.on("GET", "fetch_company_work_orders_get_beta", company);
        r.on("GET", "fetch_company_work_orders_t_get_beta", company);
        Handler one = q -> {
            JsonObject w = s.find("WorkOrders", "WorkOrderID", q.arg(0));
            return w == null ? Reply.fail("Work order not found.") : Reply.ok(workOrder(s, w, q.session.userId));
        };
        r.on("GET", "fetch_work_order_get_beta", one);
        r.on("GET", "fetch_work_order_t_get_beta", one);
        r.on("GET", "fetch_work_order_assigned_to_info_get_beta", q -> Reply.ok(assigned(s, q.arg(0))));
        r.on("GET", "fetch_work_order_custom_field_values_get_beta", q ->
                Reply.ok(views(sorted(s.where("WorkOrderCustomFields", f -> Store.same(f.get("WorkOrderID"), q.arg(0))), "FieldOrder"))));
        r.on("PUT", "update_work_order_custom_field_value_put_beta", q -> {
            JsonObject f = s.where("WorkOrderCustomFields", x -> Store.same(x.get("WorkOrderID"), q.arg(0))
                    && Store.same(x.get("WorkOrderCustomFieldDefID"), str(q.json(), "workOrderCustomFieldDefID"))).stream().findFirst().orElse(null);
            if (f == null) return Reply.fail("Custom field not found.");
            if (bool(f, "ReadOnly")) return Reply.fail(str(f, "Name") + " cannot be changed.");
            f.addProperty("Value", str(q.json(), "value"));
            touch(s, q.arg(0));
            return Reply.ok(view(f));
        });
        r.on("GET", "fetch_work_order_line_items_get_beta", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject li : sorted(s.where("LineItems", x -> Store.same(x.get("WorkOrderID"), q.arg(0))), "LineItemNumber")) out.add(lineItem(s, li));
            return Reply.ok(out);
        });
        r.on("GET", "fetch_work_order_line_item_status_defs_get_beta", q -> Reply.ok(views(s.list("LineItemStatusDefs"))));
        r.on("PUT", "update_work_order_line_item_status_def_put_beta", q -> {
            JsonObject li = lineItemOf(s, q.arg(0), q.arg(1));
            if (li == null) return Reply.fail("Line item not found.");
            JsonObject status = s.find("LineItemStatusDefs", "StatusDefID", str(q.json(), "StatusDefID"));
            if (status == null) return Reply.fail("Status not found.");
            li.add("StatusDefID", status.get("StatusDefID"));
            li.addProperty("LastModified", Store.now());
            touch(s, q.arg(0));
            return Reply.ok(lineItem(s, li));
        });
        r.on("GET", "fetch_work_order_line_item_task_defs_get_beta", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : s.where("LineItemTaskDefs", x -> Store.same(x.get("WorkOrderID"), q.arg(0)) && Store.same(x.get("LineItemID"), q.arg(1)))) {
                out.add(lineItemTaskDef(s, d, q.session.userId));
            }
            return Reply.ok(out);
        });
        r.on("GET", "fetch_work_order_line_item_task_occurrences_get_beta", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : s.where("Tasks", t -> Store.same(t.get("WorkOrderID"), q.arg(0)) && Store.same(t.get("LineItemID"), q.arg(1))
                    && Store.same(t.get("TaskDefID"), q.arg(2)))) {
                out.add(occurrence(s, t, null));
            }
            return Reply.ok(out);
        });
        r.on("GET", "fetch_work_order_task_refs_occurrences_get_beta", q -> {
            JsonObject w = s.find("WorkOrders", "WorkOrderID", q.arg(0));
            if (w == null) return Reply.fail("Work order not found.");
            JsonArray out = new JsonArray();
            for (String id : str(w, "ReferencedTaskIDs").split(",")) {
                JsonObject t = s.find("Tasks", "TaskID", id.trim());
                if (t != null) out.add(occurrence(s, t, id.trim()));
            }
            return Reply.ok(out);
        });

        // Comments
        r.on("GET", "fetch_work_order_comments_get_beta", q ->
                Reply.ok(comments(s, s.where("WorkOrderComments", c -> Store.same(c.get("WorkOrderID"), q.arg(0))))));
        r.on("POST", "insert_work_order_comment_post_beta", q -> addComment(s, q, false, str(q.json(), "Comment")));
        r.on("POST", "insert_work_order_image_comment_post_beta", q -> addComment(s, q, false, imageComment(s, q)));
        r.on("GET", "fetch_work_order_line_item_comments_get_beta", q -> Reply.ok(comments(s, s.where("LineItemComments",
                c -> Store.same(c.get("WorkOrderID"), q.arg(0)) && Store.same(c.get("LineItemID"), q.arg(1))))));
        r.on("POST", "insert_work_order_line_item_comment_post_beta", q -> addComment(s, q, true, str(q.json(), "Comment")));
        r.on("POST", "insert_work_order_line_item_image_comment_post_beta", q -> addComment(s, q, true, imageComment(s, q)));

        // Acceptance and status
        r.on("PUT", "update_work_order_user_accept_status_put_beta", q -> {
            JsonObject w = s.find("WorkOrders", "WorkOrderID", q.arg(0));
            if (w == null) return Reply.fail("Work order not found.");
            String status = str(q.json(), "Status");
            if (!status.equals("Accepted") && !status.equals("Declined")) return Reply.fail("Unknown answer " + status + ".");
            String userId = str(q.json(), "userID").isEmpty() ? String.valueOf(q.session.userId) : str(q.json(), "userID");
            JsonObject a = s.where("WorkOrderAssignments", x -> Store.same(x.get("WorkOrderID"), q.arg(0)) && Store.same(x.get("UserID"), userId))
                    .stream().findFirst().orElse(null);
            if (a == null) return Reply.fail("You are not assigned to this work order.");
            a.addProperty("Status", status);
            touch(s, q.arg(0));
            return Reply.ok(true);
        });
        r.on("PUT", "update_work_order_status_put_beta", q -> {
            JsonObject w = s.find("WorkOrders", "WorkOrderID", q.arg(0));
            if (w == null) return Reply.fail("Work order not found.");
            String status = str(q.json(), "Status");
            if (!WORK_ORDER_STATUSES.contains(status)) return Reply.fail("Unknown status " + status + ".");
            if (status.equals("Completed")) {
                for (JsonObject li : s.where("LineItems", x -> Store.same(x.get("WorkOrderID"), q.arg(0)))) {
                    JsonObject def = s.find("LineItemStatusDefs", "StatusDefID", str(li, "StatusDefID"));
                    if (def != null && !bool(def, "_isComplete")) return Reply.fail("Line item " + str(li, "LineItemNumber") + " is not complete.");
                }
                w.addProperty("CompletedDate", Store.now());
            }
            if (status.equals("In Progress") && str(w, "StartDate").isEmpty()) w.addProperty("StartDate", Store.now());
            w.addProperty("Status", status);
            touch(s, q.arg(0));
            return Reply.ok(true);
        });
    }

    static boolean isCompleted(JsonObject w) {
        return "Completed".equalsIgnoreCase(str(w, "Status"));
    }

    static boolean isOverdue(JsonObject w) {
        long due = Store.time(str(w, "DueDate"));
        return due > 0 && due < System.currentTimeMillis() && !isCompleted(w);
    }

    static boolean isAssigned(Store s, JsonObject w, long userId) {
        return !s.where("WorkOrderAssignments", a -> Store.same(a.get("WorkOrderID"), str(w, "WorkOrderID")) && num(a, "UserID") == userId
                && !"Declined".equalsIgnoreCase(str(a, "Status"))).isEmpty();
    }

    private static void touch(Store s, String workOrderId) {
        JsonObject w = s.find("WorkOrders", "WorkOrderID", workOrderId);
        if (w != null) w.addProperty("LastModified", Store.now());
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String field) {
        list.sort(Comparator.comparingLong(o -> num(o, field)));
        return list;
    }

    private static JsonArray list(Store s, Req q, boolean mineOnly) {
        String filterType = q.queryParam("filterType", "none"), filterValue = q.queryParam("filterValue", ""), asset = q.queryParam("assetNumberFilter", "");
        JsonArray out = new JsonArray();
        for (JsonObject w : s.list("WorkOrders")) {
            if (mineOnly && !isAssigned(s, w, q.session.userId)) continue;
            if ("status".equalsIgnoreCase(filterType) && !filterValue.isEmpty() && !str(w, "Status").equalsIgnoreCase(filterValue)) continue;
            if (!asset.isEmpty() && !str(w, "AssetNumber").equalsIgnoreCase(asset)) continue;
            out.add(workOrder(s, w, q.session.userId));
        }
        return out;
    }

    private static JsonObject workOrder(Store s, JsonObject w, long userId) {
        JsonObject o = view(w).getAsJsonObject();
        JsonObject asset = Assets.byId(s, str(w, "AssetID"));
        if (asset != null) {
            o.addProperty("AssetNumber", str(asset, "AssetNumber"));
            o.addProperty("AssetIdentifier", Assets.identifier(s, asset));
        }
        JsonObject creator = s.find("Users", "UserID", str(w, "CreatedByUserID"));
        o.addProperty("CreatedByUserName", Api.displayName(creator));
        o.add("AssignedUsers", assigned(s, str(w, "WorkOrderID")));
        o.addProperty("LineItems", s.where("LineItems", li -> Store.same(li.get("WorkOrderID"), str(w, "WorkOrderID"))).stream()
                .map(li -> str(li, "LineItemID")).collect(Collectors.joining(",")));
        String refs = str(w, "ReferencedTaskIDs");
        o.addProperty("ReferencedTaskCount", refs.isEmpty() ? 0 : refs.split(",").length);
        o.addProperty("IsOverdue", isOverdue(w));
        return o;
    }

    private static JsonArray assigned(Store s, String workOrderId) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = s.where("WorkOrderAssignments", a -> Store.same(a.get("WorkOrderID"), workOrderId));
        for (JsonObject a : all) {
            JsonObject u = s.find("Users", "UserID", str(a, "UserID"));
            JsonObject o = new JsonObject();
            o.addProperty("WorkOrderID", workOrderId);
            o.addProperty("UserID", str(a, "UserID"));
            o.addProperty("UserName", str(u, "UserName"));
            o.addProperty("UserDisplayName", Api.displayName(u));
            if (str(a, "Status").isEmpty()) o.add("Status", null);
            else o.addProperty("Status", str(a, "Status"));
            o.addProperty("Total", all.size());
            out.add(o);
        }
        return out;
    }

    private static JsonObject lineItemOf(Store s, String workOrderId, String lineItemId) {
        return s.where("LineItems", x -> Store.same(x.get("WorkOrderID"), workOrderId) && Store.same(x.get("LineItemID"), lineItemId))
                .stream().findFirst().orElse(null);
    }

    private static JsonObject lineItem(Store s, JsonObject li) {
        JsonObject o = view(li).getAsJsonObject();
        JsonObject status = s.find("LineItemStatusDefs", "StatusDefID", str(li, "StatusDefID"));
        o.add("StatusDef", status == null ? null : view(status));
        o.addProperty("NumberOfComments", s.where("LineItemComments", c -> Store.same(c.get("LineItemID"), str(li, "LineItemID"))).size());
        return o;
    }

    private static JsonObject lineItemTaskDef(Store s, JsonObject d, long userId) {
        JsonObject def = s.find("TaskDefinitions", "TaskDefID", str(d, "TaskDefID"));
        List<JsonObject> tasks = s.where("Tasks", t -> Store.same(t.get("WorkOrderID"), str(d, "WorkOrderID"))
                && Store.same(t.get("LineItemID"), str(d, "LineItemID")) && Store.same(t.get("TaskDefID"), str(d, "TaskDefID")));
        JsonObject o = new JsonObject();
        o.addProperty("WorkOrderID", str(d, "WorkOrderID"));
        o.addProperty("WorkOrderTaskDefID", str(d, "WorkOrderTaskDefID"));
        o.addProperty("LineItemID", str(d, "LineItemID"));
        o.addProperty("TaskDefID", str(d, "TaskDefID"));
        o.addProperty("HasCreatePermission", def != null && bool(def, "ActiveFlag"));
        o.addProperty("HasViewPermission", def != null);
        o.addProperty("IsComplete", !tasks.isEmpty());
        o.addProperty("TaskCount", tasks.size());
        o.addProperty("TasksCanBeAgainstOtherAssets", bool(d, "TasksCanBeAgainstOtherAssets"));
        o.addProperty("OperationName", str(def, "OperationName"));
        o.addProperty("TaskName", str(def, "TaskName"));
        JsonArray assets = new JsonArray();
        if (d.has("AssetIDs")) {
            for (var id : d.getAsJsonArray("AssetIDs")) {
                JsonObject a = Assets.byId(s, id.getAsString());
                if (a == null) continue;
                JsonObject x = new JsonObject();
                x.addProperty("WorkOrderTaskDefID", str(d, "WorkOrderTaskDefID"));
                x.addProperty("AssetID", str(a, "AssetID"));
                x.addProperty("AssetNumber", str(a, "AssetNumber"));
                x.addProperty("AssetIdentifier", Assets.identifier(s, a));
                assets.add(x);
            }
        }
        o.add("Assets", assets);
        JsonArray instances = new JsonArray();
        JsonArray values = new JsonArray();
        for (JsonObject t : tasks) {
            instances.add(Assets.workingTask(s, t, ""));
            for (var v : t.getAsJsonArray("ElementValues")) {
                JsonObject ev = new JsonObject();
                ev.addProperty("WorkOrderTaskDefID", str(d, "WorkOrderTaskDefID"));
                ev.addProperty("ElementDefID", num(v.getAsJsonObject(), "ElementDefID"));
                ev.addProperty("Value", str(v.getAsJsonObject(), "Value"));
                values.add(ev);
            }
        }
        o.add("TaskInstances", instances);
        o.add("ElementValues", values);
        return o;
    }

    private static JsonObject occurrence(Store s, JsonObject t, String referenceId) {
        JsonObject def = s.find("TaskDefinitions", "TaskDefID", str(t, "TaskDefID"));
        JsonObject user = s.find("Users", "UserID", str(t, "UserID"));
        JsonObject o = new JsonObject();
        o.addProperty("TaskDefID", str(t, "TaskDefID"));
        o.addProperty("TaskName", str(def, "TaskName"));
        o.addProperty("CreatedDate", str(t, "CreatedDate"));
        JsonArray ids = t.getAsJsonArray("AssetIDs");
        o.addProperty("AssetID", ids == null || ids.size() == 0 ? "" : ids.get(0).getAsString());
        o.addProperty("UserID", str(t, "UserID"));
        o.addProperty("UserName", Api.displayName(user));
        o.addProperty("TaskID", str(t, "TaskID"));
        o.addProperty("OperationName", str(def, "OperationName"));
        o.addProperty("Longitude", Store.dbl(t, "Longitude"));
        o.addProperty("Latitude", Store.dbl(t, "Latitude"));
        if (referenceId != null) o.addProperty("TaskReferenceID", referenceId);
        return o;
    }

    private static JsonArray comments(Store s, List<JsonObject> list) {
        list.sort(Comparator.comparingLong(c -> Store.time(str(c, "DateTime"))));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            JsonObject o = view(c).getAsJsonObject();
            o.addProperty("UserDisplayName", Api.displayName(s.find("Users", "UserID", str(c, "UserID"))));
            out.add(o);
        }
        return out;
    }

    /** Stores the uploaded picture and gives the comment text the app reads an image id from. */
    private static String imageComment(Store s, Req q) {
        String data = str(q.json(), "UploadedImageBase64");
        if (Images.decode(data) == null) return null;
        return "<COMMENT_IMAGE TYPE=\"comment\" ID=\"" + Images.store(s, "comment", data) + "\" />";
    }

    private static Reply addComment(Store s, Req q, boolean lineItem, String text) {
        JsonObject w = s.find("WorkOrders", "WorkOrderID", q.arg(0));
        if (w == null) return Reply.fail("Work order not found.");
        if (text == null) return Reply.fail("The picture could not be read.");
        if (text.trim().isEmpty()) return Reply.fail("The comment is empty.");
        JsonObject c = new JsonObject();
        if (lineItem) {
            if (lineItemOf(s, q.arg(0), q.arg(1)) == null) return Reply.fail("Line item not found.");
            c.addProperty("LineItemCommentID", String.valueOf(s.nextId("LineItemComments", "LineItemCommentID")));
            c.addProperty("LineItemID", q.arg(1));
        } else {
            c.addProperty("CommentID", String.valueOf(s.nextId("WorkOrderComments", "CommentID")));
        }
        c.addProperty("WorkOrderID", q.arg(0));
        c.addProperty("CommentText", text);
        c.addProperty("UserID", String.valueOf(q.session.userId));
        c.addProperty("DateTime", Store.now());
        s.add(lineItem ? "LineItemComments" : "WorkOrderComments", c);
        touch(s, q.arg(0));
        return Reply.ok(view(c));
    }
}
