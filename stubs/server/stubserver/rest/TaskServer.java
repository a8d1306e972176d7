// Part of the stand-in for the task and call-token API behind TASKULU_HOST_URL: tasks with their
// checklist items, attachments, tags, comments and activities (recorded as tasks change), and the
// video-call rooms and access tokens. Replies use the {data, ok, status} envelope, errors
// {status, error}. State lives in RestServer's store; RestServer checks Basic auth first.
package stubserver.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes requests by method and path in handle to the task, file, tag, activity, comment and room
 * endpoints, which change JSON objects in RestServer's store. reply wraps results in the envelope
 * and saves the store, and task() writes the 404 itself, so callers simply return on null. apply
 * and setStatus change a task and, through activity, file one record per change under the task id,
 * while next issues per-kind counters as ids. Rooms are dropped lazily when room() finds them
 * idle, and tokens are HS256 JWTs signed with a secret the store creates on first use.
 */
class TaskServer {
    /** A room ends once no one has asked for a token for it this long (an empty room's timeout). */
    static final long ROOM_IDLE_MS = 5 * 60_000L;
    static final int P2P_ROOM_SIZE = 2;
    static final int GROUP_ROOM_SIZE = 50;
    /** Tasks in one page of GET api/tasks (page_count counts the pages of the tasks that match). */
    static final int TASKS_PAGE_SIZE = 50;

    private final RestServer s;

    TaskServer(RestServer server) {
        this.s = server;
    }

    void handle(Req r) throws Exception {
        String[] a;
        if (r.m("POST", "api/tasks") != null) {
            JsonObject task = new JsonObject();
            task.addProperty("type", "Task");
            task.addProperty("id", next("task"));
            task.addProperty("created_at", now());
            task.addProperty("status", 0);
            task.addProperty("archived", false);
            task.addProperty("completed_at", 0);
            task.addProperty("comment_count", 0);
            task.addProperty("created_by_user_id", r.user);
            task.addProperty("created_by_name", s.displayName(r.user));
            task.add("checklist_items", new JsonArray());
            task.add("attachments", new JsonArray());
            task.add("activities", new JsonArray());
            for (String k : new String[]{"color_label", "deadline", "progress_percentage", "estimate", "start_time"}) task.addProperty(k, 0);
            for (String k : new String[]{"title", "description", "group_id", "topic_id"}) task.addProperty(k, "");
            task.add("assigned_user_ids", new JsonArray());
            task.add("assigned_user_names", new JsonArray());
            task.add("tags", new JsonArray());
            apply(task, r.obj(), r.user, r.base());
            s.obj("tasks").add(RestServer.str(task, "id"), task);
            s.obj("activities").remove(RestServer.str(task, "id"));
            activity(task, r.user, "create", "created the task " + RestServer.str(task, "title"));
            reply(r, task);
        } else if (r.m("GET", "api/tasks") != null) {
            JsonArray list = new JsonArray();
            String group = r.q("group_id"), topic = r.q("topic_id"), archived = r.q("archived");
            List<String> assigners = r.qs("assigner_user_ids[]"), assignees = r.qs("assigned_user_ids[]");
            for (Map.Entry<String, JsonElement> e : s.obj("tasks").entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                if (group != null && !group.equals(RestServer.str(t, "group_id"))) continue;
                if (topic != null && !topic.equals(RestServer.str(t, "topic_id"))) continue;
                if (archived != null && Boolean.parseBoolean(archived) != t.get("archived").getAsBoolean()) continue;
                if (!assigners.isEmpty() && !assigners.contains(RestServer.str(t, "created_by_user_id"))) continue;
                if (!assignees.isEmpty() && !anyIn(t.getAsJsonArray("assigned_user_ids"), assignees)) continue;
                list.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("tasks", list);
            data.addProperty("page_count", (list.size() + TASKS_PAGE_SIZE - 1) / TASKS_PAGE_SIZE);
            data.addProperty("total_count", list.size());
            reply(r, data);
        } else if ((a = r.m("GET", "api/tasks/*")) != null) {
            JsonObject t = task(r, a[0]);
            if (t != null) reply(r, t);
        } else if ((a = r.m("DELETE", "api/tasks/*")) != null) {
            JsonObject t = task(r, a[0]);
            if (t != null) {
                s.obj("tasks").remove(a[0]);
                s.save();
                reply(r, null);
            }
        } else if ((a = r.m("PATCH", "api/tasks/*")) != null) {
            JsonObject t = task(r, a[0]);
            if (t == null) return;
            String text = r.text().trim();
            if (text.startsWith("{")) {
                apply(t, r.obj(), r.user, r.base());
            } else {
                String status = first(r.form(), "status");
                if (status != null) setStatus(t, Integer.parseInt(status), r.user);
            }
            t.addProperty("updated_at", now());
            reply(r, t);
        } else if (r.m("POST", "api/files") != null) {
            Req.Part part = r.multipart().get("file");
            if (part == null || part.data.length == 0) {
                r.json(400, RestServer.taskError(400, "multipart part 'file' is missing"));
                return;
            }
            String name = part.filename == null ? "file" : part.filename;
            String id = s.putFile(name, part.data, r.user);
            String thumb = s.thumbnail(id, part.data, r.user);
            JsonObject data = new JsonObject();
            data.addProperty("type", "file");
            data.addProperty("id", id);
            data.addProperty("name", name);
            data.addProperty("thumb", thumb == null ? "" : r.base() + "/api/files/" + thumb);
            data.addProperty("url", r.base() + "/api/files/" + id);
            data.addProperty("file_category", category(RestServer.str(s.obj("files").getAsJsonObject(id), "type")));
            s.save();
            reply(r, data);
        } else if ((a = r.m("GET", "api/files/*")) != null) {
            s.serveFile(r, a[0]);
        } else if (r.m("GET", "api/tags") != null) {
            List<String> tags = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : s.obj("tasks").entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                if (r.q("group_id") != null && !r.q("group_id").equals(RestServer.str(t, "group_id"))) continue;
                for (JsonElement tag : t.getAsJsonArray("tags")) if (!tags.contains(tag.getAsString())) tags.add(tag.getAsString());
            }
            reply(r, Req.GSON.toJsonTree(tags));
        } else if (r.m("GET", "api/activities") != null) {
            JsonObject t = task(r, r.q("task_id"));
            if (t != null) reply(r, older(RestServer.child(s.obj("activities"), RestServer.str(t, "id")), r.qi("last_created_at", 0)));
        } else if (r.m("GET", "api/comments") != null) {
            JsonObject t = task(r, r.q("task_id"));
            if (t != null) reply(r, older(RestServer.child(s.obj("comments"), RestServer.str(t, "id")), r.qi("last_created_at", 0)));
        } else if (r.m("POST", "api/comments") != null) {
            Map<String, List<String>> f = r.form();
            JsonObject t = task(r, first(f, "task_id"));
            if (t == null) return;
            JsonObject c = new JsonObject();
            c.addProperty("id", next("comment"));
            c.addProperty("type", "Comment");
            c.addProperty("created_at", now());
            c.addProperty("created_by_user_id", r.user);
            c.addProperty("created_by_name", s.displayName(r.user));
            c.addProperty("text", first(f, "text"));
            RestServer.child(s.obj("comments"), RestServer.str(t, "id")).add(RestServer.str(c, "id"), c);
            t.addProperty("comment_count", t.get("comment_count").getAsInt() + 1);
            activity(t, r.user, "comment", "commented: " + first(f, "text"));
            reply(r, c);
        } else if ((a = r.m("DELETE", "api/comments/*")) != null) {
            for (Map.Entry<String, JsonElement> e : s.obj("comments").entrySet()) {
                JsonObject forTask = e.getValue().getAsJsonObject();
                JsonObject c = forTask.getAsJsonObject(a[0]);
                if (c == null) continue;
                if (!r.user.equals(RestServer.str(c, "created_by_user_id"))) {
                    r.json(403, RestServer.taskError(403, "Only the author can delete a comment"));
                    return;
                }
                forTask.remove(a[0]);
                JsonObject t = s.obj("tasks").getAsJsonObject(e.getKey());
                if (t != null) t.addProperty("comment_count", Math.max(0, t.get("comment_count").getAsInt() - 1));
                s.save();
                reply(r, null);
                return;
            }
            r.json(404, RestServer.taskError(404, "No such comment"));
        } else if (r.m("POST", "api/twilio/rooms") != null) {
            String name = first(r.form(), "name");
            if (name == null || name.isEmpty()) {
                r.json(400, RestServer.taskError(400, "name is required"));
                return;
            }
            JsonObject room = room(name);
            if (room != null) {
                r.json(400, RestServer.taskError(400, "Room " + name + " exists"));
                return;
            }
            room = new JsonObject();
            room.addProperty("sid", "RM" + RestServer.md5(name + System.nanoTime()));
            room.addProperty("name", name);
            room.addProperty("created_at", Instant.now().toString());
            room.addProperty("active_at", System.currentTimeMillis());
            room.addProperty("created_by", r.user);
            room.add("participants", new JsonArray());
            s.obj("rooms").add(name, room);
            s.save();
            reply(r, view(room));
        } else if (r.m("POST", "api/twilio/tokens") != null) {
            String name = first(r.form(), "room_name");
            JsonObject room = name == null ? null : room(name);
            if (room == null) {
                r.json(404, RestServer.taskError(404, "No room " + name));
                return;
            }
            JsonArray who = room.getAsJsonArray("participants");
            boolean p2p = s.users().has(RestServer.local(name.split(":")[0]));
            if (!contains(who, r.user)) {
                if (who.size() >= (p2p ? P2P_ROOM_SIZE : GROUP_ROOM_SIZE)) {
                    r.json(423, RestServer.taskError(423, "Room " + name + " is full"));
                    return;
                }
                who.add(r.user);
            }
            room.addProperty("active_at", System.currentTimeMillis());
            s.save();
            JsonObject data = new JsonObject();
            data.addProperty("token", accessToken(r.user, name));
            reply(r, data);
        } else if (r.m("GET", "api/twilio/rooms") != null) {
            JsonArray out = new JsonArray();
            String group = r.q("group_id");
            for (Map.Entry<String, JsonElement> e : new ArrayList<>(s.obj("rooms").entrySet())) {
                JsonObject room = room(e.getKey());
                if (room != null && (group == null || e.getKey().startsWith(RestServer.local(group) + ":"))) out.add(view(room));
            }
            reply(r, out);
        } else {
            r.json(404, RestServer.taskError(404, "No such path: " + r.method + " /" + String.join("/", r.segs)));
        }
    }

    private void reply(Req r, JsonElement data) throws IOException {
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("ok", true);
        out.addProperty("status", 200);
        s.save();
        r.ok(out);
    }

    private JsonObject task(Req r, String id) throws IOException {
        JsonObject t = id == null ? null : s.obj("tasks").getAsJsonObject(id);
        if (t == null) r.json(404, RestServer.taskError(404, "No task " + id));
        return t;
    }

    /** Copies the fields a task body carries (absent = unchanged) and runs its checklist actions. */
    private void apply(JsonObject t, JsonObject in, String user, String base) {
        for (String k : new String[]{"title", "description", "topic_id"}) {
            if (in.has(k) && !in.get(k).isJsonNull() && !RestServer.str(in, k).equals(RestServer.str(t, k))) {
                t.addProperty(k, RestServer.str(in, k));
                if (!k.equals("topic_id")) activity(t, user, "update_" + k, "changed the " + k + " to " + RestServer.str(in, k));
            }
        }
        if (in.has("group_id") && !in.get("group_id").isJsonNull()) t.addProperty("group_id", RestServer.str(in, "group_id"));
        for (String k : new String[]{"color_label", "deadline", "progress_percentage", "estimate", "start_time"}) {
            if (in.has(k) && !in.get(k).isJsonNull()) {
                int v = number(RestServer.str(in, k));
                if (v != t.get(k).getAsInt()) {
                    t.addProperty(k, v);
                    activity(t, user, "update_" + k, "changed the " + k.replace('_', ' ') + " to " + v);
                }
            }
        }
        if (in.has("tags") && in.get("tags").isJsonArray()) t.add("tags", in.getAsJsonArray("tags"));
        if (in.has("assigned_user_ids") && in.get("assigned_user_ids").isJsonArray()) {
            JsonArray ids = new JsonArray(), names = new JsonArray();
            for (JsonElement e : in.getAsJsonArray("assigned_user_ids")) {
                String id = RestServer.local(e.getAsString());
                ids.add(id);
                String name = s.displayName(id);
                names.add(name == null ? id : name);
                if (!contains(t.getAsJsonArray("assigned_user_ids"), id)) activity(t, user, "assign", "assigned " + (name == null ? id : name));
            }
            t.add("assigned_user_ids", ids);
            t.add("assigned_user_names", names);
        }
        if (in.has("attachment_ids") && in.get("attachment_ids").isJsonArray()) {
            JsonArray list = new JsonArray();
            for (JsonElement e : in.getAsJsonArray("attachment_ids")) {
                JsonObject meta = s.obj("files").getAsJsonObject(e.getAsString());
                if (meta == null) continue;
                JsonObject att = new JsonObject();
                att.addProperty("id", e.getAsString());
                att.addProperty("type", "Attachment");
                att.add("created_at", meta.get("created_at"));
                att.add("name", meta.get("name"));
                att.add("size", meta.get("size"));
                att.addProperty("url", base + "/api/files/" + e.getAsString());
                att.addProperty("thumb", meta.has("thumb") ? base + "/api/files/" + RestServer.str(meta, "thumb") : "");
                att.add("content_type", meta.get("type"));
                att.addProperty("file_category", category(RestServer.str(meta, "type")));
                att.add("created_by_user_id", meta.get("owner"));
                list.add(att);
            }
            t.add("attachments", list);
            t.addProperty("attachment_count", list.size());
        }
        if (in.has("actions") && in.get("actions").isJsonArray()) {
            JsonArray items = t.getAsJsonArray("checklist_items");
            for (JsonElement e : in.getAsJsonArray("actions")) {
                String type = RestServer.str(e.getAsJsonObject(), "type");
                JsonObject rec = e.getAsJsonObject().getAsJsonObject("record");
                if (rec == null) continue;
                if ("create".equals(type)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", next("item"));
                    item.addProperty("type", "ChecklistItem");
                    item.addProperty("title", RestServer.str(rec, "title"));
                    item.addProperty("status", rec.has("status") ? rec.get("status").getAsInt() : 0);
                    items.add(item);
                    activity(t, user, "create_checklist_item", "added the checklist item " + RestServer.str(rec, "title"));
                    continue;
                }
                for (int i = items.size() - 1; i >= 0; i--) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    if (!RestServer.str(item, "id").equals(RestServer.str(rec, "id"))) continue;
                    if ("delete".equals(type)) {
                        items.remove(i);
                        activity(t, user, "delete_checklist_item", "removed the checklist item " + RestServer.str(item, "title"));
                    } else {
                        if (rec.has("title") && !rec.get("title").isJsonNull()) item.addProperty("title", RestServer.str(rec, "title"));
                        if (rec.has("status") && !rec.get("status").isJsonNull()) {
                            item.addProperty("status", rec.get("status").getAsInt());
                            activity(t, user, rec.get("status").getAsInt() == 2 ? "check_checklist_item" : "uncheck_checklist_item",
                                    (rec.get("status").getAsInt() == 2 ? "checked " : "unchecked ") + RestServer.str(item, "title"));
                        }
                    }
                }
            }
        }
    }

    private void setStatus(JsonObject t, int status, String user) {
        if (status < 0 || status > 2) throw new IllegalArgumentException("status must be 0, 1 or 2");
        t.addProperty("status", status);
        t.addProperty("completed_at", status == 2 ? now() : 0);
        activity(t, user, "update_status", "moved the task to " + new String[]{"to do", "doing", "done"}[status]);
    }

    private void activity(JsonObject t, String user, String action, String text) {
        JsonObject a = new JsonObject();
        a.addProperty("id", next("activity"));
        a.addProperty("type", "Activity");
        a.addProperty("created_at", now());
        a.addProperty("created_by_user_id", user);
        a.addProperty("created_by_name", s.displayName(user));
        a.addProperty("action", action);
        a.addProperty("text", text);
        RestServer.child(s.obj("activities"), RestServer.str(t, "id")).add(RestServer.str(a, "id"), a);
    }

    /** Newest first, a page of 20, only those before last_created_at when it is given. */
    private static JsonArray older(JsonObject items, int before) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : items.entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if (before <= 0 || o.get("created_at").getAsInt() < before) list.add(o);
        }
        list.sort((x, y) -> {
            int c = Integer.compare(y.get("created_at").getAsInt(), x.get("created_at").getAsInt());
            return c != 0 ? c : Integer.compare(Integer.parseInt(RestServer.str(y, "id")), Integer.parseInt(RestServer.str(x, "id")));
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : list.subList(0, Math.min(20, list.size()))) out.add(o);
        return out;
    }

    /** The room if it is still open; an idle room is closed (dropped) here. */
    private JsonObject room(String name) {
        JsonObject room = s.obj("rooms").getAsJsonObject(name);
        if (room != null && System.currentTimeMillis() - room.get("active_at").getAsLong() > ROOM_IDLE_MS) {
            s.obj("rooms").remove(name);
            return null;
        }
        return room;
    }

    private static JsonObject view(JsonObject room) {
        JsonObject v = new JsonObject();
        v.add("sid", room.get("sid"));
        v.add("name", room.get("name"));
        v.add("created_at", room.get("created_at"));
        return v;
    }

    /** A signed JWT (HS256) granting the identity the room, in the shape of a video access token. */
    private String accessToken(String identity, String room) throws Exception {
        // A real Twilio access token also carries the header field cty "twilio-fpa;v=1", its iss
        // is an API key SID, its sub is the account SID, and it is signed with that key's secret.
        // This token has a fixed "stub" issuer and subject and is signed with a random secret kept
        // in the store, so Twilio's services would not accept it.
        JsonObject header = new JsonObject();
        header.addProperty("typ", "JWT");
        header.addProperty("alg", "HS256");
        JsonObject video = new JsonObject();
        video.addProperty("room", room);
        JsonObject grants = new JsonObject();
        grants.addProperty("identity", identity);
        grants.add("video", video);
        JsonObject payload = new JsonObject();
        long now = now();
        payload.addProperty("jti", "stub-" + now + "-" + s.token(8));
        payload.addProperty("iss", "stub");
        payload.addProperty("sub", "stub");
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + 3600);
        payload.add("grants", grants);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject secrets = s.obj("secrets");
        if (!secrets.has("video")) secrets.addProperty("video", s.token(32));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(RestServer.str(secrets, "video").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
    }

    private String next(String kind) {
        JsonObject seq = s.obj("seq");
        int n = seq.has(kind) ? seq.get(kind).getAsInt() + 1 : 1;
        seq.addProperty(kind, n);
        return String.valueOf(n);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Numbers come as strings ("3", "null", ""); ms values are taken as seconds. */
    private static int number(String v) {
        try {
            long n = (long) Double.parseDouble(v);
            return (int) (n > Integer.MAX_VALUE ? n / 1000 : n);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String category(String contentType) {
        if (contentType == null) return "document";
        if (contentType.startsWith("image/")) return "image";
        if (contentType.startsWith("video/")) return "video";
        if (contentType.startsWith("audio/")) return "audio";
        return "document";
    }

    private static String first(Map<String, List<String>> f, String key) {
        List<String> v = f.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static boolean anyIn(JsonArray a, List<String> values) {
        for (JsonElement e : a) if (values.contains(e.getAsString())) return true;
        return false;
    }
}
