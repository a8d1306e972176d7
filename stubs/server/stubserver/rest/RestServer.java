// Stand-in for the messenger's own REST API behind HOST_URL (verification, registration, config,
// roster and contacts, profiles and avatars, notification settings, message sync, offline fetch,
// search, invites and file sharing) and, through TaskServer, for the task and call-token API
// behind TASKULU_HOST_URL. It keeps its state in memory and, when a data folder is given, in
// rest-state.json and files/ there. Codes an SMS or a call would carry are printed to System.out,
// as the phone would show them. The XMPP stand-in hands it the messages it carries
// (storeMessage, storeReceipt, markDeleted) and, through setXmpp, delivers what this server pushes.
package stubserver.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class RestServer {

    /**
     * What the XMPP stand-in does for this server. members and addMember run while this server
     * holds its monitor, so they must not wait for a thread that is calling into this server.
     */
    public interface Xmpp {
        /** Delivers a ready message stanza to every session of the user. */
        void push(String username, String messageXml);

        /** Usernames of a group's members (group id = local part of the group JID). */
        List<String> members(String groupId);

        /** Adds the user to the group with the role; false when the group is unknown. */
        boolean addMember(String groupId, String username, String role);
    }

    static final int CODE_REQUESTS_PER_HOUR = 3;
    static final int CODE_ATTEMPTS = 5;
    static final String DOMAIN = "chat.example";

    private final int mainPort;
    private final int taskPort;
    private final File dataDir;
    final SecureRandom random = new SecureRandom();
    JsonObject db = new JsonObject();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer main;
    private HttpServer tasks;
    private Xmpp xmpp;
    /** Stanzas to push, sent once this server's monitor is released (the XMPP side locks too). */
    private final List<String[]> outbox = new ArrayList<>();
    /** The requests refused for want of a user's credentials, as method and path. */
    private final List<String> refused = new ArrayList<>();

    public RestServer(int mainPort, int taskPort, File dataDir) {
        this.mainPort = mainPort;
        this.taskPort = taskPort;
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        if (dataDir != null) {
            File state = new File(dataDir, "rest-state.json");
            if (state.exists()) {
                db = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        main = HttpServer.create(new InetSocketAddress(lo, mainPort), 0);
        main.createContext("/", ex -> serve(new Req(ex)));
        main.setExecutor(Executors.newCachedThreadPool());
        TaskServer taskServer = new TaskServer(this);
        tasks = HttpServer.create(new InetSocketAddress(lo, taskPort), 0);
        tasks.createContext("/", ex -> {
            Req r = new Req(ex);
            try {
                if (!authorize(r)) {
                    r.json(401, taskError(401, "Unauthorized"));
                } else {
                    synchronized (this) {
                        taskServer.handle(r);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                r.json(400, taskError(400, String.valueOf(e.getMessage())));
            } finally {
                ex.close();
            }
        });
        tasks.setExecutor(Executors.newCachedThreadPool());
        main.start();
        tasks.start();
        System.out.println("REST stand-in on http://localhost:" + mainPort + "/, task API on http://localhost:" + taskPort);
    }

    public void stop() {
        if (main != null) main.stop(0);
        if (tasks != null) tasks.stop(0);
    }

    public synchronized boolean checkPassword(String username, String password) {
        JsonObject u = users().getAsJsonObject(local(username));
        return u != null && password != null && password.equals(str(u, "password"));
    }

    /** The last code sent by SMS or call to a number, as the phone would show it; null if none. */
    public synchronized String codeSentTo(String number) {
        JsonObject codes = obj("codes");
        String key = findNumber(codes, number, null);
        return key == null ? null : str(codes.getAsJsonObject(key), "code");
    }

    /** Sets a client setting that the config API serves for a country (its ISO code). */
    public synchronized void setConfig(String country, String key, String value) {
        child(obj("config"), country.toUpperCase()).addProperty(key, value);
    }

    public void setXmpp(Xmpp xmpp) {
        this.xmpp = xmpp;
    }

    // ---- what the XMPP stand-in reads and records ------------------------------------------

    /**
     * Records a message the XMPP stand-in carried. For a 1:1 message {@code to} is the peer's
     * username and groupId null; for a topic message groupId (the cube's JID) and topicId are set. ts is in ms and
     * timeUuid the message's time-id (made from ts when null); xml is the stanza as delivered.
     */
    public synchronized void storeMessage(String id, String from, String to, String groupId, String topicId,
                                          String stype, String body, long ts, String timeUuid, String xml) {
        JsonObject m = new JsonObject();
        m.addProperty("mi", id);
        m.addProperty("from", local(from));
        if (to != null) m.addProperty("to", local(to));
        if (groupId != null) m.addProperty("gid", local(groupId));
        if (groupId != null) m.addProperty("gjid", groupId);
        if (topicId != null) m.addProperty("tid", topicId);
        m.addProperty("stype", stype == null ? "TEXT" : stype);
        m.addProperty("body", body == null ? "" : body);
        m.addProperty("ts", ts);
        m.addProperty("tuid", timeUuid != null ? timeUuid : timeUuid(ts));
        // Kept apart from the stream, the stanza carries the client namespace that the stream gave it.
        m.addProperty("xml", xml.matches("(?s)<message[^>]*\\sxmlns=.*") ? xml : xml.replaceFirst("<message", "<message xmlns='jabber:client'"));
        m.addProperty("isdl", false);
        arr("messages").add(m);
        save();
    }

    /** The devices a user registered through devicedetails, as JSON (null for none). */
    public synchronized String devices(String username) {
        return db.has("devices") && db.getAsJsonObject("devices").has(username) ? db.getAsJsonObject("devices").get(username).toString() : null;
    }

    /** The requests refused so far for want of a user's credentials (method and path), in order. */
    public synchronized List<String> refused() {
        return new ArrayList<>(refused);
    }

    /** A user's mute settings as JSON (null for none). */
    public synchronized String muteSettings(String username) {
        return db.has("mute") && db.getAsJsonObject("mute").has(username) ? db.getAsJsonObject("mute").get(username).toString() : null;
    }

    /** Records that a user got (DELIVERED) or read (READ) a message. */
    public synchronized void storeReceipt(String messageId, String username, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("sty", status);
        r.addProperty("ts", System.currentTimeMillis());
        JsonObject forMessage = child(obj("receipts"), messageId);
        JsonObject old = forMessage.getAsJsonObject(local(username));
        if (old != null && "READ".equals(str(old, "sty")) && !"READ".equals(status)) return;
        forMessage.add(local(username), r);
        save();
    }

    public synchronized void markDeleted(String messageId) {
        for (JsonElement e : arr("messages")) {
            if (messageId.equals(str(e.getAsJsonObject(), "mi"))) e.getAsJsonObject().addProperty("isdl", true);
        }
        save();
    }

    /** The roster snapshot the user stored last (unwrapped), or null. */
    public synchronized String snapshot(String username) {
        JsonElement v = child(obj("details"), local(username)).get("ROASTER_SNAPSHOT");
        return v == null ? null : v.toString();
    }

    /** The phone-book entries a user has uploaded (keyed by the number's last 10 digits), as JSON. */
    public synchronized String uploadedContacts(String username) {
        JsonObject mine = obj("contacts").getAsJsonObject(local(username));
        return mine == null ? "{}" : mine.toString();
    }

    /** How many contacts each of a user's uploads held, in order, as a JSON array. */
    public synchronized String contactUploads(String username) {
        JsonElement sizes = obj("contactUploads").get(local(username));
        return sizes == null ? "[]" : sizes.toString();
    }

    public synchronized String displayName(String username) {
        JsonObject u = users().getAsJsonObject(local(username));
        return u == null ? null : str(u, "display_name");
    }

    /** The avatar key last uploaded for a user, or null. */
    public synchronized String avatar(String username) {
        JsonObject u = users().getAsJsonObject(local(username));
        return u == null ? null : str(u, "avatar");
    }

    /** The avatar key last uploaded for a group, or null. */
    public synchronized String groupAvatar(String groupId) {
        return str(obj("groupAvatars"), local(groupId));
    }

    // ---- dispatch ----------------------------------------------------------------------------

    private void serve(Req r) throws IOException {
        try {
            synchronized (this) {
                handle(r);
            }
            List<String[]> out;
            synchronized (this) {
                out = new ArrayList<>(outbox);
                outbox.clear();
            }
            for (String[] p : out) xmpp.push(p[0], p[1]);
        } catch (Exception e) {
            e.printStackTrace();
            r.json(400, error(400, String.valueOf(e.getMessage())));
        } finally {
            r.ex.close();
        }
    }

    private void handle(Req r) throws Exception {
        String[] a;
        if ((a = r.m("POST", "registration/rest/verification/river/v2/*")) != null) {
            requestCode(r, a[0]);
            return;
        }
        if ((a = r.m("PUT", "registration/rest/verification/river/v2/*")) != null) {
            checkCode(r, a[0]);
            return;
        }
        if (r.m("POST", "registration/rest/river/v1/user") != null) {
            register(r);
            return;
        }
        if (r.method.equals("GET") && r.segs.length >= 2 && (r.segs[0].equals("avatars") || r.segs[0].equals("media-sharing"))) {
            serveFile(r, r.segs[r.segs.length - 1]);
            return;
        }
        if (!authorize(r)) {
            refused.add(r.method + " /" + String.join("/", r.segs));
            r.json(401, error(401, "Unauthorized"));
            return;
        }
        boolean changed = !r.method.equals("GET");
        if (!account(r) && !contacts(r) && !messages(r) && !invites(r)) {
            r.json(404, error(404, "No such path: " + r.method + " /" + String.join("/", r.segs)));
            return;
        }
        if (changed) save();
    }

    boolean authorize(Req r) {
        String[] c = r.basic();
        if (c == null || !checkPassword(c[0], c[1])) return false;
        r.user = c[0];
        return true;
    }

    // ---- 1a: verification, registration, config, devices, support, logout --------------------

    private void requestCode(Req r, String method) throws IOException {
        JsonObject in = r.obj();
        String number = str(in, "number");
        String country = str(in, "country");
        if (number == null || digits(number).isEmpty() || country == null) {
            r.json(400, error(400, "number and country are required"));
            return;
        }
        String pushToken = decryptToken(str(in, "token"), number, country);
        if (pushToken == null) {
            r.json(400, error(400, "Invalid token"));
            return;
        }
        String key = digits(number);
        JsonObject c = child(obj("codes"), key);
        long now = System.currentTimeMillis();
        JsonArray sent = c.has("sent") ? c.getAsJsonArray("sent") : new JsonArray();
        JsonArray recent = new JsonArray();
        for (JsonElement t : sent) if (now - t.getAsLong() < 3600_000L) recent.add(t);
        if (recent.size() >= CODE_REQUESTS_PER_HOUR) {
            r.json(403, error(403, "Too many verification requests, try again later"));
            return;
        }
        recent.add(now);
        String code = String.format("%06d", random.nextInt(1_000_000));
        c.add("sent", recent);
        c.addProperty("code", code);
        c.addProperty("number", number);
        c.addProperty("country", country);
        c.addProperty("method", method);
        c.addProperty("attempts", 0);
        c.addProperty("pushToken", pushToken);
        System.out.println(("callout".equals(method) ? "Call" : "SMS") + " code for " + number + ": " + code);
        save();
        JsonObject out = new JsonObject();
        out.addProperty("number", number);
        out.addProperty("method", method);
        out.addProperty("provider", "log");
        out.addProperty("status", "sent");
        out.addProperty("otp_call_out_allowed", recent.size() < CODE_REQUESTS_PER_HOUR);
        r.ok(out);
    }

    /** Undoes the app's TokenEncryptor: base64(salt20 | iv16 | AES-CBC ciphertext). */
    private static String decryptToken(String token, String number, String country) {
        try {
            byte[] all = Base64.getDecoder().decode(token);
            byte[] salt = java.util.Arrays.copyOfRange(all, 0, 20);
            byte[] iv = java.util.Arrays.copyOfRange(all, 20, 36);
            char[] password = (number + ":12#$56&*90:" + country + ":12#$56&*90:android").toCharArray();
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password, salt, 2, 256)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(all, 36, all.length - 36), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored entry (key = full number digits) whose number ends with the given local one. */
    private String findNumber(JsonObject entries, String number, String country) {
        String d = digits(number).replaceFirst("^0+", "");
        if (d.isEmpty()) return null;
        if (entries.has(digits(number))) return digits(number);
        for (Map.Entry<String, JsonElement> e : entries.entrySet()) {
            String c = str(e.getValue().getAsJsonObject(), "country");
            if (e.getKey().endsWith(d) && (country == null || c == null || c.equalsIgnoreCase(country))) return e.getKey();
        }
        return null;
    }

    private void checkCode(Req r, String method) throws IOException {
        JsonObject in = r.obj();
        JsonObject codes = obj("codes");
        String key = findNumber(codes, str(in, "number"), str(in, "country"));
        JsonObject c = key == null ? null : codes.getAsJsonObject(key);
        if (c == null || !c.has("code")) {
            r.json(400, error(400, "No verification code was requested for this number"));
            return;
        }
        int attempts = c.get("attempts").getAsInt() + 1;
        c.addProperty("attempts", attempts);
        if (attempts > CODE_ATTEMPTS) {
            save();
            r.json(403, error(403, "Too many wrong codes, request a new one"));
            return;
        }
        if (!str(c, "code").equals(str(in, "otp"))) {
            save();
            r.json(400, error(400, "Invalid verification code"));
            return;
        }
        c.remove("code");
        JsonObject v = new JsonObject();
        v.addProperty("number", str(c, "number"));
        v.addProperty("country", str(c, "country"));
        v.addProperty("pushToken", str(c, "pushToken"));
        obj("verified").add(key, v);
        JsonObject out = new JsonObject();
        out.addProperty("number", str(c, "number"));
        out.addProperty("method", method);
        out.addProperty("provider", "log");
        out.addProperty("status", "verified");
        out.addProperty("otp_call_out_allowed", false);
        JsonObject user = userByNumber(str(c, "number"));
        if (user != null) {
            user.addProperty("resource", str(in, "resource"));
            user.addProperty("ver", str(in, "ver"));
            JsonObject profile = profile(user);
            profile.addProperty("password", str(user, "password"));
            out.add("user", profile);
        }
        save();
        r.ok(out);
    }

    private void register(Req r) throws IOException {
        JsonObject in = r.obj();
        JsonObject verified = obj("verified");
        String key = findNumber(verified, str(in, "phonenumber"), str(in, "country"));
        if (key == null) {
            r.json(401, error(401, "This number has not been verified"));
            return;
        }
        JsonObject v = verified.getAsJsonObject(key);
        String number = str(v, "number");
        JsonObject user = userByNumber(number);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            String username = "u" + (1001 + users().size());
            user.addProperty("username", username);
            user.addProperty("password", token(16));
            user.addProperty("phonenumber", number);
            user.addProperty("created_on", Instant.now().toString());
            user.addProperty("created_by", username);
            users().add(username, user);
        }
        user.addProperty("display_name", str(in, "display_name"));
        if (in.has("email")) user.addProperty("email", str(in, "email"));
        user.addProperty("country", str(v, "country"));
        user.addProperty("resource", str(in, "resource"));
        user.addProperty("ver", str(in, "ver"));
        user.addProperty("domain", DOMAIN);
        String username = str(user, "username");
        if (isNew) {
            announceFriend(user);
            joinInvitedGroups(user);
        }
        save();
        JsonObject out = new JsonObject();
        out.addProperty("username", username);
        out.addProperty("password", str(user, "password"));
        r.ok(out);
    }

    /** Tells every user whose uploaded contacts hold the new number that it joined. */
    private void announceFriend(JsonObject user) {
        if (xmpp == null) return;
        for (Map.Entry<String, JsonElement> e : obj("contacts").entrySet()) {
            JsonObject contact = e.getValue().getAsJsonObject().getAsJsonObject(phoneKey(str(user, "phonenumber")));
            if (contact == null || e.getKey().equals(str(user, "username"))) continue;
            JsonObject p = new JsonObject();
            p.addProperty("jid", str(user, "username"));
            p.addProperty("phone", str(user, "phonenumber"));
            p.addProperty("displayname", str(contact, "name"));
            JsonArray payload = new JsonArray();
            payload.add(p);
            JsonObject body = new JsonObject();
            body.add("payload", payload);
            outbox.add(new String[]{e.getKey(), "<message type='chat' id='" + token(10) + "' from='" + DOMAIN + "' to='" + e.getKey() + "@" + DOMAIN
                    + "'><body>" + xml(body.toString()) + "</body><stype xmlns='river:msg:stype'>FRIEND</stype></message>"});
        }
    }

    /** Phone-number invites made before the user registered take effect now. */
    private void joinInvitedGroups(JsonObject user) {
        if (xmpp == null) return;
        for (JsonElement e : arr("invites")) {
            JsonObject inv = e.getAsJsonObject();
            if (phoneKey(str(inv, "phonenumber")).equals(phoneKey(str(user, "phonenumber"))) && inv.has("groupid")) {
                xmpp.addMember(local(str(inv, "groupid")), str(user, "username"), "member");
            }
        }
    }

    private boolean account(Req r) throws Exception {
        String[] a;
        if ((a = r.m("GET", "clientconf/river/v1/configuration/country/*/user/*")) != null) {
            JsonObject cfg = obj("config");
            JsonObject props = defaults();
            JsonObject saved = cfg.getAsJsonObject("default");
            if (saved != null) for (Map.Entry<String, JsonElement> e : saved.entrySet()) props.add(e.getKey(), e.getValue());
            JsonObject forCountry = cfg.getAsJsonObject(a[0].toUpperCase());
            if (forCountry != null) for (Map.Entry<String, JsonElement> e : forCountry.entrySet()) props.add(e.getKey(), e.getValue());
            JsonObject out = new JsonObject();
            out.addProperty("checksum", md5(props.toString()));
            out.add("properties", props);
            r.ok(out);
        } else if ((a = r.m("PUT", "river/v1/user/*/resources/*/devices")) != null) {
            JsonObject user = user(a[0]);
            JsonObject res = child(child(user, "resources"), a[1]);
            res.addProperty("ver", str(r.obj(), "ver"));
            res.addProperty("updated", Instant.now().toString());
            JsonObject out = new JsonObject();
            out.addProperty("number", str(user, "phonenumber"));
            out.addProperty("status", "updated");
            r.ok(out);
        } else if (r.m("POST", "offline-storage/river/v1/devicedetails") != null) {
            JsonObject in = r.obj();
            child(obj("devices"), local(str(in, "username") != null ? str(in, "username") : r.user)).add(str(in, "deviceid"), in);
            r.ok(in.toString());
        } else if ((a = r.m("POST", "river/v1/support/users/*")) != null) {
            JsonObject in = r.obj();
            in.addProperty("received", Instant.now().toString());
            arr("support").add(in);
            r.ok(in);
        } else if ((a = r.m("PUT", "river/v1/logout/user/*")) != null) {
            JsonObject devices = obj("devices").getAsJsonObject(local(a[0]));
            int n = devices == null ? 0 : devices.size();
            obj("devices").remove(local(a[0]));
            JsonObject out = new JsonObject();
            out.addProperty("devices_removed", n);
            r.ok(out);
        } else {
            return false;
        }
        return true;
    }

    /** The app's own fallbacks, with the task screens switched on, as this server offers them. */
    private static JsonObject defaults() {
        JsonObject p = new JsonObject();
        p.addProperty("min_supported_version_android", "0");
        p.addProperty("file_size_limit", 20);
        p.addProperty("max_allowed_ghost_members", 50);
        p.addProperty("log", false);
        p.addProperty("max_group_members", 10000);
        p.addProperty("min_group_member_to_show_msg_info", 256);
        p.addProperty("contact_chunk_size_to_upload", 10000);
        p.addProperty("snapshot_last_message_length", 48);
        p.addProperty("isGuestFeatureEnabled", false);
        p.addProperty("enable_offline_per_device", false);
        p.addProperty("delete_for_everyone_time", 86400);
        p.addProperty("isTaskManagementEnabled", 1);
        p.addProperty("isTimelineViewEnabled", true);
        p.addProperty("isShareScreenEnabled", true);
        return p;
    }

    // ---- 1b: contacts, roster, profiles, avatars, notification settings ---------------------

    private boolean contacts(Req r) throws Exception {
        String[] a;
        if ((a = r.m("POST", "contact-service/river/v1/contacts/uploadcontacts/*")) != null) {
            JsonObject in = r.obj();
            JsonObject mine = child(obj("contacts"), local(a[0]));
            JsonArray list = in.has("contacts") ? in.getAsJsonArray("contacts") : new JsonArray();
            for (JsonElement e : list) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "phonenumber") != null) mine.add(phoneKey(str(c, "phonenumber")), c);
            }
            if (!obj("contactUploads").has(local(a[0]))) obj("contactUploads").add(local(a[0]), new JsonArray());
            obj("contactUploads").getAsJsonArray(local(a[0])).add(list.size());
            JsonObject out = new JsonObject();
            out.addProperty("uploaded", list.size());
            out.addProperty("total", mine.size());
            out.addProperty("registered", roster(local(a[0])).size());
            r.ok(out);
        } else if ((a = r.m("GET", "contact-service/river/v2/roster/user/*")) != null) {
            JsonArray data = roster(local(a[0]));
            JsonObject out = new JsonObject();
            out.addProperty("roaster_hash", md5(data.toString()));
            out.add("roaster-data", data);
            r.ok(out);
        } else if ((a = r.m("PUT", "contact-service/river/v1/roster/user/*")) != null) {
            JsonObject names = child(obj("rosterNames"), local(a[0]));
            for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "touser") != null) names.addProperty(local(str(item, "touser")), str(item, "to_display_name"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("roaster_hash", md5(roster(local(a[0])).toString()));
            r.ok(out);
        } else if ((a = r.m("POST", "river/v1/user/*/users")) != null) {
            JsonArray out = new JsonArray();
            JsonObject in = r.obj();
            if (in.has("username")) {
                for (JsonElement e : in.getAsJsonArray("username")) {
                    JsonObject u = users().getAsJsonObject(local(e.getAsString()));
                    if (u != null) out.add(profile(u));
                }
            }
            r.ok(out);
        } else if ((a = r.m("PUT", "river/v1/user/*")) != null) {
            JsonObject user = user(a[0]);
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                if (!e.getKey().equals("username") && !e.getKey().equals("password") && !e.getKey().equals("phonenumber")) {
                    user.add(e.getKey(), e.getValue());
                }
            }
            user.addProperty("update_on", Instant.now().toString());
            user.addProperty("updated_by", r.user);
            r.ok(profile(user).toString());
        } else if (r.m("POST", "avatar/rest/avatar/upload") != null) {
            JsonObject user = user(r.user);
            String key = storeUpload(r, "file", r.user);
            if (key == null) return badUpload(r);
            user.addProperty("avatar", key);
            JsonObject out = new JsonObject();
            out.addProperty("avatar", key);
            r.ok(out);
        } else if ((a = r.m("POST", "avatar/rest/avatar/groups/*/upload")) != null) {
            String key = storeUpload(r, "file", r.user);
            if (key == null) return badUpload(r);
            obj("groupAvatars").addProperty(local(a[0]), key);
            JsonObject out = new JsonObject();
            out.addProperty("groupid", local(a[0]));
            out.addProperty("avatar", key);
            r.ok(out);
        } else if ((a = r.m("PUT", "clientconf/config/river/v1/mute/users/*")) != null) {
            r.ok(mute(local(a[0]), r.obj(), true).toString());
        } else if ((a = r.m("DELETE", "clientconf/config/river/v1/mute/users/*")) != null) {
            r.ok(mute(local(a[0]), r.obj(), false).toString());
        } else if ((a = r.m("PUT", "clientconf/config/river/v1/clientdetails/users/*/key/*")) != null) {
            JsonElement value = r.obj().get("value");
            child(obj("details"), local(a[0])).add(a[1], value == null ? new JsonObject() : value);
            r.ok(value == null ? "{}" : value.toString());
        } else if ((a = r.m("GET", "clientconf/config/river/v1/clientdetails/users/*/key/*")) != null) {
            if (a[1].startsWith("mute@")) {
                r.ok(mute(local(a[1].substring(5)), new JsonObject(), true));
            } else {
                JsonElement v = child(obj("details"), local(a[0])).get(a[1]);
                // Nothing stored yet (a new user's roster snapshot) reads as an empty value, not an error.
                r.ok(v == null ? new JsonObject() : v);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Registered users whose numbers are in the user's uploaded contacts, named as there. */
    private JsonArray roster(String username) {
        JsonArray out = new JsonArray();
        JsonObject mine = obj("contacts").getAsJsonObject(username);
        JsonObject names = obj("rosterNames").getAsJsonObject(username);
        if (mine == null) return out;
        for (Map.Entry<String, JsonElement> e : users().entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            JsonObject c = mine.getAsJsonObject(phoneKey(str(u, "phonenumber")));
            if (c == null || e.getKey().equals(username)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("touser", e.getKey());
            String renamed = names == null ? null : str(names, e.getKey());
            item.addProperty("to_display_name", renamed != null ? renamed : str(c, "name"));
            item.addProperty("to_phonenumber", str(u, "phonenumber"));
            out.add(item);
        }
        return out;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        p.remove("resources");
        return p;
    }

    /**
     * PUT merges the body into the user's mute settings (lists gain entries, by id or groupid);
     * DELETE takes the listed entries out again.
     */
    private JsonObject mute(String username, JsonObject in, boolean put) {
        JsonObject m = child(obj("mute"), username);
        if (!m.has("from")) m.add("from", new JsonArray());
        if (!m.has("groups")) m.add("groups", new JsonArray());
        if (!m.has("all")) m.addProperty("all", false);
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getValue().isJsonArray() && m.get(e.getKey()) != null && m.get(e.getKey()).isJsonArray()) {
                JsonArray list = m.getAsJsonArray(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    String id = entryId(item);
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (id.equals(entryId(list.get(i)))) list.remove(i);
                    }
                    if (put) list.add(item);
                }
            } else if (put) {
                m.add(e.getKey(), e.getValue());
            } else if (e.getKey().equals("all")) {
                m.addProperty("all", false);
            } else {
                m.remove(e.getKey());
            }
        }
        return m;
    }

    private static String entryId(JsonElement e) {
        if (!e.isJsonObject()) return e.toString();
        JsonObject o = e.getAsJsonObject();
        return o.has("id") ? o.get("id").getAsString() : o.has("groupid") ? o.get("groupid").getAsString() : o.toString();
    }

    // ---- 1c: message sync, offline fetch, search, file sharing ------------------------------

    private boolean messages(Req r) throws Exception {
        String[] a;
        String p = "message-sync/services/";
        int limit = r.qi("limit", 100);
        if ((a = r.m("GET", p + "p2p/msgsync/v2/users/*/peers/*")) != null) {
            r.ok(records(page(p2p(a[0], a[1]), r.q("order"), time(r.q("time")), limit), a[0], false));
        } else if ((a = r.m("GET", p + "p2p/msgsync/v2/users/*/peers/*/to/*")) != null) {
            r.ok(records(since(p2p(a[0], a[1]), time(a[2]), limit), a[0], false));
        } else if ((a = r.m("GET", p + "p2p/msgsync/v2/users/*/peers/*/time/*")) != null) {
            r.ok(records(markRead(p2p(a[0], a[1]), a[0], time(a[2])), a[0], false));
        } else if ((a = r.m("GET", p + "group/msgsync/v2/users/*/groups/*/topics/*")) != null) {
            r.ok(records(page(topic(a[1], a[2]), r.q("order"), time(r.q("time")), limit), a[0], true));
        } else if ((a = r.m("GET", p + "group/msgsync/v2/users/*/groups/*/topics/*/to/*")) != null) {
            r.ok(records(since(topic(a[1], a[2]), time(a[3]), limit), a[0], true));
        } else if ((a = r.m("GET", p + "group/msgsync/v2/users/*/groups/*/topics/*/time/*")) != null) {
            r.ok(records(markRead(topic(a[1], a[2]), a[0], time(a[3])), a[0], true));
        } else if ((a = r.m("GET", p + "ack/msgsync/v2/messages/*")) != null) {
            JsonArray out = new JsonArray();
            JsonObject forMessage = obj("receipts").getAsJsonObject(a[0]);
            if (forMessage != null) {
                for (Map.Entry<String, JsonElement> e : forMessage.entrySet()) {
                    JsonObject rec = new JsonObject();
                    rec.add("ts", e.getValue().getAsJsonObject().get("ts"));
                    rec.add("sty", e.getValue().getAsJsonObject().get("sty"));
                    rec.addProperty("sn", e.getKey());
                    rec.addProperty("mi", a[0]);
                    out.add(rec);
                }
            }
            r.ok(out);
        } else if ((a = r.m("GET", "offline-storage/bk/fetch/river/v1/username/*")) != null) {
            r.ok(offline(local(a[0]), time(r.q("curser")), r.qi("limit", 50)));
        } else if ((a = r.m("GET", "offline-storage/msg1/river/v2/*/deviceid/*/time/*")) != null) {
            r.ok(offline(local(a[0]), time(a[2]), r.qi("limit", 50)));
        } else if (r.m("GET", "api/p2p/search/media") != null || r.m("GET", "api/p2p/search/imagedoclink") != null) {
            r.ok(search(r, p2p(r.q("sn"), r.q("rv")), kinds(r)));
        } else if (r.m("GET", "api/search/media") != null || r.m("GET", "api/search/imagedoclink") != null) {
            r.ok(search(r, r.q("ti") != null ? topic(r.q("ci"), r.q("ti")) : group(r.q("ci")), kinds(r)));
        } else if ((a = r.m("GET", "user/*/p2p")) != null) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : arr("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.has("gid") && (local(a[0]).equals(str(m, "from")) || local(a[0]).equals(str(m, "to")))) mine.add(m);
            }
            r.ok(search(r, mine, null));
        } else if ((a = r.m("GET", "user/*/p2p/peers/*")) != null) {
            r.ok(search(r, p2p(a[0], a[1]), null));
        } else if ((a = r.m("GET", "user/*/groups/*/topics/*")) != null) {
            r.ok(search(r, topic(a[1], a[2]), null));
        } else if ((a = r.m("GET", "user/*/groups/*")) != null) {
            r.ok(search(r, group(a[1]), null));
        } else if (r.m("POST", "media-sharing/rest/fileservice/upload/images") != null) {
            shareFile(r);
        } else {
            return false;
        }
        return true;
    }

    private List<JsonObject> p2p(String user, String peer) {
        String u = local(user), p = local(peer);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("gid")) continue;
            String f = str(m, "from"), t = str(m, "to");
            if ((u.equals(f) && p.equals(t)) || (p.equals(f) && u.equals(t))) out.add(m);
        }
        return out;
    }

    private List<JsonObject> group(String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("messages")) {
            if (local(groupId).equals(str(e.getAsJsonObject(), "gid"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private List<JsonObject> topic(String groupId, String topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : group(groupId)) {
            if (String.valueOf(topicId).equals(str(m, "tid"))) out.add(m);
        }
        return out;
    }

    /** AFTER: the oldest `limit` after time; BEFORE: the newest `limit` before time (or overall). */
    private static List<JsonObject> page(List<JsonObject> all, String order, long time, int limit) {
        List<JsonObject> out = new ArrayList<>();
        boolean after = "AFTER".equalsIgnoreCase(order);
        for (JsonObject m : all) {
            long ts = m.get("ts").getAsLong();
            if (time < 0 || (after ? ts > time : ts < time)) out.add(m);
        }
        out.sort((x, y) -> Long.compare(x.get("ts").getAsLong(), y.get("ts").getAsLong()));
        if (out.size() > limit) out = after ? out.subList(0, limit) : out.subList(out.size() - limit, out.size());
        return out;
    }

    /** Everything from time up to now, the newest `limit` of it. */
    private static List<JsonObject> since(List<JsonObject> all, long time, int limit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : all) if (m.get("ts").getAsLong() >= time) out.add(m);
        out.sort((x, y) -> Long.compare(x.get("ts").getAsLong(), y.get("ts").getAsLong()));
        return out.size() > limit ? out.subList(out.size() - limit, out.size()) : out;
    }

    /** Marks others' messages up to time as read by the user and returns them. */
    private List<JsonObject> markRead(List<JsonObject> all, String user, long time) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : all) {
            if (m.get("ts").getAsLong() <= time && !local(user).equals(str(m, "from"))) {
                storeReceipt(str(m, "mi"), user, "READ");
                out.add(m);
            }
        }
        return out;
    }

    private JsonObject records(List<JsonObject> list, String user, boolean group) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            JsonObject rec = new JsonObject();
            rec.addProperty("mi", str(m, "mi"));
            rec.addProperty("sty", str(m, "stype"));
            rec.addProperty("sn", str(m, "from"));
            rec.addProperty("ts", String.valueOf(m.get("ts").getAsLong()));
            rec.addProperty("tid", str(m, "tuid"));
            rec.addProperty("bd", enc(str(m, "body")));
            rec.addProperty("isdl", m.get("isdl").getAsBoolean());
            JsonObject receipts = obj("receipts").getAsJsonObject(str(m, "mi"));
            boolean mine = local(user).equals(str(m, "from"));
            boolean read = false, delivered = false;
            JsonArray readers = new JsonArray();
            if (receipts != null) {
                for (Map.Entry<String, JsonElement> e : receipts.entrySet()) {
                    boolean isRead = "READ".equals(str(e.getValue().getAsJsonObject(), "sty"));
                    if (mine ? !e.getKey().equals(local(user)) : e.getKey().equals(local(user))) {
                        read |= isRead;
                        delivered = true;
                    }
                    if (!e.getKey().equals(str(m, "from"))) readers.add(e.getKey());
                }
            }
            rec.addProperty("isrd", read);
            if (group) {
                rec.add("tm", readers);
                rec.addProperty("dl_rc_s", delivered);
                rec.addProperty("re_rc_s", read);
            }
            out.add(rec);
        }
        JsonObject res = new JsonObject();
        res.add("records", out);
        return res;
    }

    /** Messages for the user (1:1 to them, or in their groups from others) after the cursor. */
    private JsonObject offline(String user, long cursor, int limit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("ts").getAsLong() <= cursor || user.equals(str(m, "from"))) continue;
            boolean forMe = m.has("gid") ? xmpp != null && xmpp.members(str(m, "gid")).contains(user) : user.equals(str(m, "to"));
            if (forMe) out.add(m);
        }
        out.sort((x, y) -> Long.compare(x.get("ts").getAsLong(), y.get("ts").getAsLong()));
        JsonArray msgs = new JsonArray();
        for (JsonObject m : out.subList(0, Math.min(limit, out.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("xml", str(m, "xml"));
            o.addProperty("ct", Instant.ofEpochMilli(m.get("ts").getAsLong()).toString());
            o.addProperty("sdn", displayName(str(m, "from")));
            msgs.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("username", user);
        res.add("msgs", msgs);
        return res;
    }

    /** Message types a media search asks for: td=link|document, else images and videos. */
    private static List<String> kinds(Req r) {
        String td = r.q("td");
        if (td == null || td.isEmpty()) return java.util.Arrays.asList("IMAGE", "VIDEO", "REPLY_IMAGE", "REPLY_VIDEO");
        return Collections.singletonList(td.toUpperCase());
    }

    /** Newest first; dt (date) bounds, bd (text) and sn (sender) filter, fm/sz page. */
    private JsonObject search(Req r, List<JsonObject> all, List<String> types) {
        long before = time(r.q("dt"));
        String text = r.q("bd");
        String sender = r.q("sn");
        boolean senderFilter = types == null && sender != null && !sender.isEmpty();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : all) {
            if (m.get("isdl").getAsBoolean()) continue;
            if (types != null && !types.contains(str(m, "stype"))) continue;
            if (before >= 0 && m.get("ts").getAsLong() >= before) continue;
            if (text != null && !text.isEmpty() && !dec(str(m, "body")).toLowerCase().contains(text.toLowerCase())) continue;
            if (senderFilter && !sender.equals(str(m, "from")) && !sender.equalsIgnoreCase(String.valueOf(displayName(str(m, "from"))))) continue;
            hits.add(m);
        }
        hits.sort((x, y) -> Long.compare(y.get("ts").getAsLong(), x.get("ts").getAsLong()));
        int from = Math.max(0, r.qi("fm", 0)), size = r.qi("sz", 50);
        JsonArray results = new JsonArray();
        for (JsonObject m : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("message_id", str(m, "mi"));
            o.addProperty("sender", str(m, "from"));
            o.addProperty("type", m.has("gid") ? "groupchat" : "chat");
            o.addProperty("receiver", m.has("gid") ? str(m, "gid") : str(m, "to"));
            o.addProperty("body", str(m, "body"));
            o.addProperty("time_uuid", str(m, "tuid"));
            o.addProperty("group_id", str(m, "gjid"));
            o.addProperty("timestamp", Instant.ofEpochMilli(m.get("ts").getAsLong()).toString());
            o.addProperty("stype", str(m, "stype"));
            o.addProperty("topic_id", str(m, "tid"));
            results.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("results", results);
        res.addProperty("total", hits.size());
        res.addProperty("extracted", results.size());
        return res;
    }

    /** Stores a shared file, answers with its payload and sends the same as the upload headline. */
    private void shareFile(Req r) throws IOException {
        Map<String, Req.Part> parts = r.multipart();
        Req.Part file = parts.get("file1");
        JsonObject info = parts.containsKey("fileinfo") ? JsonParser.parseString(parts.get("fileinfo").text()).getAsJsonObject() : new JsonObject();
        JsonObject p = new JsonObject();
        String from = info.has("from") ? dec(str(info, "from")) : r.user;
        for (String k : new String[]{"msgid", "topicjid", "groupjid", "to", "name", "stype"}) p.addProperty(k, str(info, k));
        p.addProperty("from", from);
        p.addProperty("descr", info.has("descr") ? dec(str(info, "descr")) : "");
        if (file == null || file.data.length == 0) {
            p.addProperty("status", "upload_failed");
            p.addProperty("file_url", "");
            p.addProperty("thumbnail_url", "");
        } else {
            String name = str(info, "name") != null ? str(info, "name") : file.filename;
            String id = putFile(name, file.data, r.user);
            String url = r.base() + "/media-sharing/rest/fileservice/files/" + id;
            p.addProperty("status", "success");
            p.addProperty("file_url", url);
            String thumb = thumbnail(id, file.data, r.user);
            p.addProperty("thumbnail_url", thumb == null ? "" : r.base() + "/media-sharing/rest/fileservice/files/" + thumb);
            p.addProperty("sizeInBytes", file.data.length);
            p.addProperty("pages", 0);
        }
        JsonArray payload = new JsonArray();
        payload.add(p);
        JsonObject body = new JsonObject();
        body.add("payload", payload);
        if (xmpp != null) {
            outbox.add(new String[]{r.user, "<message type='headline' id='" + token(10) + "' from='" + DOMAIN + "' to='" + r.user + "@" + DOMAIN
                    + "'><body>" + xml(body.toString()) + "</body><upload xmlns='river:file:upload'/></message>"});
        }
        r.ok(body);
    }

    // ---- 1d: invite links and phone-number invites -----------------------------------------

    private boolean invites(Req r) throws Exception {
        String[] a;
        String p = "userinvite/river/v1/";
        if ((a = r.m("POST", p + "users/*/invites/links")) != null) {
            JsonObject in = r.obj();
            JsonObject link = new JsonObject();
            String token = token(12);
            // A new link of a role takes the place of the group's last one, which no longer admits.
            obj("links").entrySet().removeIf(e -> local(str(in, "groupid")).equals(str(e.getValue().getAsJsonObject(), "groupid"))
                    && str(in, "role").equalsIgnoreCase(str(e.getValue().getAsJsonObject(), "role")));
            link.addProperty("invitee", local(a[0]));
            // A link the app opens as a dynamic link, which it reports here (add/users/*/links/*).
            link.addProperty("link", "https://www.messenger.example/" + token);
            long expirySeconds = in.has("expiry") ? in.get("expiry").getAsLong() : 2592000L;
            link.addProperty("expiry", System.currentTimeMillis() + expirySeconds * 1000);
            link.addProperty("role", str(in, "role"));
            link.addProperty("groupid", local(str(in, "groupid")));
            obj("links").add(token, link);
            r.ok(link);
        } else if ((a = r.m("GET", p + "users/*/links/groups/*")) != null) {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : obj("links").entrySet()) {
                JsonObject l = e.getValue().getAsJsonObject();
                if (local(a[1]).equals(str(l, "groupid")) && l.get("expiry").getAsLong() > System.currentTimeMillis()) out.add(l);
            }
            r.ok(out);
        } else if ((a = r.m("DELETE", p + "users/*/invites/links/groups/*")) != null) {
            String link = str(r.obj(), "link"), token = link == null ? null : link.substring(link.lastIndexOf('/') + 1);
            JsonObject l = token == null ? null : obj("links").getAsJsonObject(token);
            if (l == null || !local(a[1]).equals(str(l, "groupid"))) {
                r.json(404, error(404, "No such link for this group"));
            } else {
                obj("links").remove(token);
                r.ok(l);
            }
        } else if ((a = r.m("POST", p + "add/users/*/links/*")) != null) {
            // The link is its token, or a URL (a dynamic link the app got) that ends with it.
            JsonObject l = obj("links").getAsJsonObject(a[1].substring(a[1].lastIndexOf('/') + 1));
            if (l == null || l.get("expiry").getAsLong() <= System.currentTimeMillis()) {
                r.json(404, error(404, "This invite link is not valid"));
            } else if (xmpp == null || !xmpp.addMember(str(l, "groupid"), local(a[0]), str(l, "role"))) {
                r.json(404, error(404, "The group of this link is gone"));
            } else {
                JsonObject out = new JsonObject();
                out.addProperty("groupid", str(l, "groupid"));
                out.addProperty("role", str(l, "role"));
                out.addProperty("username", local(a[0]));
                r.ok(out);
            }
        } else if ((a = r.m("POST", p + "users/*/cc/*/invites/phonenumbers")) != null) {
            JsonObject in = r.obj();
            JsonArray invited = new JsonArray(), known = new JsonArray();
            if (in.has("phonenumbers")) {
                for (JsonElement e : in.getAsJsonArray("phonenumbers")) {
                    String number = e.getAsString();
                    if (userByNumber(number) != null) {
                        known.add(number);
                        continue;
                    }
                    JsonObject inv = new JsonObject();
                    inv.addProperty("groupid", local(str(in, "groupid")));
                    inv.addProperty("topicid", str(in, "topicid"));
                    inv.addProperty("phonenumber", number);
                    inv.addProperty("name", str(in, "sender"));
                    inv.addProperty("invitee", local(a[0]));
                    inv.addProperty("cc", a[1]);
                    inv.addProperty("created_on", Instant.now().toString());
                    arr("invites").add(inv);
                    invited.add(number);
                    System.out.println("SMS invite for " + number + ": " + str(in, "msg"));
                }
            }
            JsonObject out = new JsonObject();
            out.add("invited", invited);
            out.add("pb_entry", known);
            r.ok(out);
        } else if ((a = r.m("GET", p + "internal/invitee/*/invites/groups/*")) != null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("invites")) {
                JsonObject inv = e.getAsJsonObject();
                if (local(a[0]).equals(str(inv, "invitee")) && local(a[1]).equals(str(inv, "groupid"))) out.add(inv);
            }
            r.ok(out);
        } else {
            return false;
        }
        return true;
    }

    // ---- files -------------------------------------------------------------------------------

    private String storeUpload(Req r, String field, String owner) throws IOException {
        Req.Part part = r.multipart().get(field);
        if (part == null || part.data.length == 0) return null;
        return putFile(part.filename == null ? "file" : part.filename, part.data, owner);
    }

    private boolean badUpload(Req r) throws IOException {
        r.json(400, error(400, "multipart part 'file' is missing"));
        return true;
    }

    /** Stores bytes under a new id that keeps the name's extension, and returns the id. */
    String putFile(String name, byte[] data, String owner) throws IOException {
        String base = new File(name).getName();
        int dot = base.lastIndexOf('.');
        String id = token(16) + (dot >= 0 ? base.substring(dot).toLowerCase() : "");
        JsonObject meta = new JsonObject();
        meta.addProperty("name", base);
        meta.addProperty("size", data.length);
        meta.addProperty("type", contentType(base, data));
        meta.addProperty("owner", owner);
        meta.addProperty("created_at", System.currentTimeMillis() / 1000);
        obj("files").add(id, meta);
        files.put(id, data);
        if (dataDir != null) {
            File dir = new File(dataDir, "files");
            dir.mkdirs();
            Files.write(new File(dir, id).toPath(), data);
        }
        return id;
    }

    byte[] getFile(String id) throws IOException {
        byte[] data = files.get(id);
        if (data == null && dataDir != null && obj("files").has(id)) {
            File f = new File(new File(dataDir, "files"), new File(id).getName());
            if (f.exists()) data = Files.readAllBytes(f.toPath());
        }
        return data;
    }

    /** A 200px JPEG of an image, stored as a file of its own; null when it is no image. */
    String thumbnail(String id, byte[] data, String owner) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) return null;
            double scale = Math.min(1.0, 200.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            small.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            String thumb = putFile("thumb_" + id.replaceFirst("\\.[^.]*$", "") + ".jpg", out.toByteArray(), owner);
            obj("files").getAsJsonObject(id).addProperty("thumb", thumb);
            return thumb;
        } catch (Exception e) {
            return null;
        }
    }

    static String contentType(String name, byte[] data) {
        String t = URLConnection.guessContentTypeFromName(name);
        if (t == null) {
            try {
                t = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
            } catch (IOException ignored) {
            }
        }
        return t == null ? "application/octet-stream" : t;
    }

    void serveFile(Req r, String id) throws IOException {
        byte[] data;
        JsonObject meta;
        synchronized (this) {
            data = getFile(id);
            meta = obj("files").getAsJsonObject(id);
        }
        if (data == null) r.json(404, error(404, "No such file"));
        else r.send(200, str(meta, "type"), data);
    }

    // ---- state helpers -----------------------------------------------------------------------

    synchronized void save() {
        if (dataDir == null) return;
        try {
            dataDir.mkdirs();
            File tmp = new File(dataDir, "rest-state.json.tmp");
            Files.write(tmp.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), new File(dataDir, "rest-state.json").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    JsonObject obj(String key) {
        return child(db, key);
    }

    JsonArray arr(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    JsonObject users() {
        return obj("users");
    }

    /** The user named in a path (must exist; the caller is already authenticated). */
    JsonObject user(String username) {
        JsonObject u = users().getAsJsonObject(local(username));
        if (u == null) throw new IllegalArgumentException("No such user " + username);
        return u;
    }

    JsonObject userByNumber(String number) {
        String key = phoneKey(number);
        for (Map.Entry<String, JsonElement> e : users().entrySet()) {
            if (phoneKey(str(e.getValue().getAsJsonObject(), "phonenumber")).equals(key)) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** "u1001@chat.example/res" and "u1001" name the same user; group JIDs likewise. */
    static String local(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Numbers compare by their last ten digits, so "+98 912..." and "0912..." meet. */
    static String phoneKey(String number) {
        String d = digits(number);
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        try {
            return s == null ? null : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String dec(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A version-1 (time-based) UUID for the given ms, as the app's time-ids are. */
    String timeUuid(long ms) {
        long t = ms * 10000 + 0x01B21DD213814000L;
        long msb = ((t & 0xFFFFFFFFL) << 32) | (((t >>> 32) & 0xFFFFL) << 16) | 0x1000L | ((t >>> 48) & 0x0FFFL);
        long lsb = (random.nextLong() & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L;
        return new UUID(msb, lsb).toString();
    }

    /** A cursor as ms: a number, an ISO instant or a time-id (v1 UUID); -1 when none. */
    static long time(String s) {
        if (s == null || s.isEmpty() || s.equals("null")) return -1;
        try {
            return Long.parseLong(s.replace(",", ""));
        } catch (NumberFormatException ignored) {
        }
        try {
            return Instant.parse(s).toEpochMilli();
        } catch (Exception ignored) {
        }
        try {
            UUID u = UUID.fromString(s);
            if (u.version() == 1) return (u.timestamp() - 0x01B21DD213814000L) / 10000;
        } catch (Exception ignored) {
        }
        return -1;
    }

    static JsonObject error(int code, String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.addProperty("errorMsg", msg);
        return e;
    }

    /** The tasks the task API holds, by id (a copy), for tests to read. */
    public synchronized JsonObject tasks() {
        return obj("tasks").deepCopy();
    }

    static JsonObject taskError(int code, String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("status", code);
        e.addProperty("error", msg);
        return e;
    }

    /** By hand: java stubserver.rest.RestServer [mainPort taskPort [dataDir]] */
    public static void main(String[] args) throws IOException {
        int mainPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int taskPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        new RestServer(mainPort, taskPort, args.length > 2 ? new File(args[2]) : null).start();
    }
}
