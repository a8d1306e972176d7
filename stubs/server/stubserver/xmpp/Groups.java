// Part of the stand-in for the messenger's XMPP server (see XmppServer): the group chat service on
// groupchat.messaging.example. It keeps cubes ({id}@groupchat.messaging.example) with their
// members, roles and topics ({cube}/{topic}), answers the app's custom group IQs, fans topic
// messages out to the topic's members with the server-received and read receipts, and pushes
// member and topic events (cube, topic, member-role, member-exit, topic-delete, topic-info,
// topic-member-add) to the members they concern.
package stubserver.xmpp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Groups {
    private static final String NS = "river:groupchat:";
    private static final int GENERAL = -1, SECRET = 1, CHANNEL = 3;

    static class Cube {
        String id, name, description = "", avatar = "", owner, createdAt;
        boolean adminInviteOnly;
        final Map<String, String> members = new LinkedHashMap<>(); // username -> role
        final Map<String, Topic> topics = new LinkedHashMap<>();
    }

    static class Topic {
        String id, name, description = "", purpose, owner;
        int mode;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> requests = new LinkedHashSet<>();
    }

    private final XmppServer server;
    private final Map<String, Cube> cubes = new LinkedHashMap<>();
    private final Map<String, String> senders = new HashMap<>(); // message id -> sender
    private int nextCube = 1001, nextTopic = 1;

    Groups(XmppServer server) {
        this.server = server;
    }

    synchronized List<String> members(String cubeId) {
        Cube c = cubes.get(cubeId);
        return c == null ? new ArrayList<>() : new ArrayList<>(c.members.keySet());
    }

    synchronized List<String> topicMembers(String cubeId, String topicId, boolean requests) {
        Cube c = cubes.get(cubeId);
        Topic t = c == null ? null : c.topics.get(topicId);
        return t == null ? new ArrayList<>() : new ArrayList<>(requests ? t.requests : t.members);
    }

    synchronized String role(String cubeId, String user) {
        Cube c = cubes.get(cubeId);
        return c == null ? null : c.members.get(user);
    }

    synchronized List<String> cubeNames(String user) {
        List<String> out = new ArrayList<>();
        for (Cube c : cubes.values()) if (c.members.containsKey(user)) out.add(c.name);
        return out;
    }

    synchronized boolean addMember(String cubeId, String user, String role) {
        Cube c = cubes.get(cubeId);
        if (c == null) return false;
        join(c, user, role == null ? "MEMBER" : role.toUpperCase(Locale.US));
        return true;
    }

    // ---- IQs -----------------------------------------------------------------------------

    synchronized void iq(Session s, Xml iq) {
        String type = iq.attr("type");
        Xml q = iq.first();
        if (q == null || !("get".equals(type) || "set".equals(type))) return;
        String ns = q.ns(), to = iq.attr("to");
        String op = ns.startsWith(NS) ? ns.substring(NS.length()) : ns;
        Cube c = cubes.get(String.valueOf(XmppServer.local(to)));
        String topicId = XmppServer.resource(to);
        Topic t = c == null || topicId == null ? null : c.topics.get(topicId);
        Xml reply = new Xml("query", ns);
        if (op.equals("v3:cube:create")) {
            reply.add(cubeXml(create(s.user, q), s.user));
        } else if (op.equals("all")) {
            list(s.user, q.text("hash"), reply);
        } else if (ns.equals("river:groupchat.topic.member.approval.requests")) {
            requests(s.user, reply);
        } else if (c == null || !c.members.containsKey(s.user)) {
            s.send(server.error(iq, c == null ? "item-not-found" : "forbidden", c == null ? "cancel" : "auth"));
            return;
        } else if (op.equals("v3:cube")) {
            reply = cubeXml(c, s.user).attr("xmlns", ns);
        } else if (op.equals("v3:topic:create")) {
            reply.add(topicXml(createTopic(c, s.user, q), s.user));
        } else if (op.equals("delete") || op.equals("member:edit") || op.equals("member:delete")) {
            if (!"ADMIN".equals(c.members.get(s.user))) {
                s.send(server.error(iq, "forbidden", "auth"));
                return;
            }
            if (op.equals("delete")) deleteCube(c);
            else editMember(c, XmppServer.user(q.child("item").attr("jid")), op.equals("member:delete") ? "NONE" : q.child("item").attr("role"));
        } else if (op.equals("member:exit")) {
            leave(c, s.user);
        } else if (op.equals("edit:name") || op.equals("edit:desc")) {
            if (op.equals("edit:name")) c.name = q.text("name");
            else c.description = q.text("description") == null ? "" : q.text("description").trim();
            for (String m : c.members.keySet()) push(m, c, null, cubeXml(c, m).attr("xmlns", NS + "v3:cube"));
        } else if (op.equals("roster")) {
            for (Xml item : q.all("item")) {
                String role = item.attr("role") == null ? "MEMBER" : item.attr("role").toUpperCase(Locale.US);
                if ("NONE".equals(role)) editMember(c, XmppServer.user(item.attr("user")), role);
                else join(c, XmppServer.user(item.attr("user")), role);
            }
        } else if (op.equals("member:role")) {
            for (Xml item : q.all("item")) topicRole(c, XmppServer.user(item.attr("jid")), item.attr("role"), c.topics.get(item.attr("topic_id")));
        } else if (t == null) {
            s.send(server.error(iq, "item-not-found", "cancel"));
            return;
        } else if (op.equals("topic:info")) {
            reply = topicInfo(c, t);
        } else if (op.equals("topic:edit:v2")) {
            if (q.text("name") != null && !q.text("name").isEmpty()) t.name = q.text("name");
            if (q.text("description") != null) t.description = q.text("description");
            if (q.text("mode") != null) t.mode = Integer.parseInt(q.text("mode").trim());
            if (q.text("purpose") != null && !q.text("purpose").isEmpty()) t.purpose = q.text("purpose");
            announceTopic(c, t);
        } else if (op.equals("topic:delete")) {
            c.topics.remove(t.id);
            pushAll(c.members.keySet(), c, null, new Xml("topic-delete", NS + "topic:delete").attr("topic_id", t.id));
        } else if (op.equals("topic:member:exit") || op.equals("topic:member:delete")) {
            String user = op.endsWith("exit") ? s.user : XmppServer.user(q.child("item").attr("jid"));
            t.members.remove(user);
            Set<String> told = new LinkedHashSet<>(t.members);
            told.add(user);
            pushAll(told, c, t.id, topicInfo(c, t));
        } else if (op.equals("topic:member:request")) {
            t.requests.add(s.user);
            Xml ext = new Xml("topic-member-add", NS + "topic:member:req:discard").attr("jid", s.user);
            for (String m : c.members.keySet()) if (m.equals(t.owner) || "ADMIN".equals(c.members.get(m))) push(m, c, t.id, ext);
        } else if (op.equals("topic:member:req:discard")) {
            for (Xml item : q.all("item")) {
                t.requests.remove(XmppServer.user(item.attr("jid")));
                reply.add(new Xml("item").attr("jid", item.attr("jid")).attr("role", item.attr("role")));
            }
        } else if (op.equals("topic:member:add")) {
            for (Xml item : q.all("item")) addToTopic(c, t, XmppServer.user(item.attr("jid")));
            pushAll(t.members, c, t.id, topicInfo(c, t));
        } else {
            s.send(server.error(iq, "service-unavailable", "cancel"));
            return;
        }
        s.send(server.result(iq).add(reply));
    }

    private Cube create(String user, Xml q) {
        Cube c = new Cube();
        c.id = String.valueOf(nextCube++);
        c.name = q.text("name");
        c.description = q.text("description") == null ? "" : q.text("description");
        c.adminInviteOnly = "1".equals(q.text("admin_invite_only"));
        c.owner = user;
        c.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        c.members.put(user, "ADMIN");
        Topic general = newTopic(user, "General", GENERAL, "TEAM", "");
        general.id = "Z2VuZXJhbA=="; // every cube's General topic has this id, as the app expects
        general.members.add(user);
        c.topics.put(general.id, general);
        cubes.put(c.id, c);
        push(user, c, null, cubeXml(c, user).attr("xmlns", NS + "v3:cube")); // the creator's devices learn of it as members do
        return c;
    }

    private Topic newTopic(String owner, String name, int mode, String purpose, String description) {
        Topic t = new Topic();
        t.id = String.valueOf(nextTopic++);
        t.name = name;
        t.mode = mode;
        t.purpose = purpose == null || purpose.isEmpty() ? "OTHER_TOPIC" : purpose;
        t.description = description == null ? "" : description;
        t.owner = owner;
        return t;
    }

    /** A topic with its creator as member; a channel takes every member of the cube. */
    private Topic createTopic(Cube c, String user, Xml q) {
        int mode = q.text("mode") == null ? 0 : Integer.parseInt(q.text("mode").trim());
        Topic t = newTopic(user, q.text("name"), mode, q.text("purpose"), q.text("description"));
        t.members.add(user);
        if (mode == CHANNEL) t.members.addAll(c.members.keySet());
        c.topics.put(t.id, t);
        announceTopic(c, t);
        return t;
    }

    /** Tells who can see the topic about it (a secret topic only its members). */
    private void announceTopic(Cube c, Topic t) {
        for (String m : t.mode == SECRET ? t.members : c.members.keySet()) {
            push(m, c, null, topicXml(t, m).attr("xmlns", NS + "v3:topic"));
        }
    }

    /** The cubes the user is in with a hash of the list; no groups when the hash is unchanged. */
    private void list(String user, String hash, Xml reply) {
        List<Xml> groups = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (Cube c : cubes.values()) {
            if (!c.members.containsKey(user)) continue;
            Xml g = new Xml("group").attr("id", c.id + "@" + XmppServer.GROUP_DOMAIN).attr("role", c.members.get(user))
                    .add("name", c.name);
            optional(g, "pic", c.avatar);
            g.add("admin_invite_only", c.adminInviteOnly ? 1 : 0);
            groups.add(g);
            all.append(g);
        }
        String newHash = sha1(all.toString());
        if (!newHash.equals(hash)) {
            for (Xml g : groups) reply.add(g);
        }
        reply.add("hash", newHash);
    }

    /** Pending requests to join the topics the user owns or whose cube the user administers. */
    private void requests(String user, Xml reply) {
        for (Cube c : cubes.values()) {
            for (Topic t : c.topics.values()) {
                if (!user.equals(t.owner) && !"ADMIN".equals(c.members.get(user))) continue;
                for (String r : t.requests) {
                    reply.add(new Xml("member").attr("username", r).attr("topic_id", t.id)
                            .attr("group_id", c.id + "@" + XmppServer.GROUP_DOMAIN).attr("mode", t.mode));
                }
            }
        }
    }

    private void deleteCube(Cube c) {
        cubes.remove(c.id);
        for (String m : c.members.keySet()) push(m, c, null, new Xml("member-exit", NS + "member:exit").attr("jid", m));
    }

    /** Adds a user to the cube (or changes the role of a member) and tells the members. */
    private void join(Cube c, String user, String role) {
        boolean added = !c.members.containsKey(user);
        c.members.put(user, role);
        if (added) {
            for (Topic t : c.topics.values()) if (t.mode == GENERAL || t.mode == CHANNEL) t.members.add(user);
            push(user, c, null, cubeXml(c, user).attr("xmlns", NS + "v3:cube"));
        }
        pushAll(c.members.keySet(), c, null, memberRole(user, role));
    }

    private void editMember(Cube c, String user, String role) {
        if (role == null || "NONE".equalsIgnoreCase(role)) leave(c, user);
        else join(c, user, role.toUpperCase(Locale.US));
    }

    /** Removes a user from the cube and its topics; the last admin's leaving makes the next member admin. */
    private void leave(Cube c, String user) {
        if (c.members.remove(user) == null) return;
        for (Topic t : c.topics.values()) {
            t.members.remove(user);
            t.requests.remove(user);
        }
        Set<String> told = new LinkedHashSet<>(c.members.keySet());
        told.add(user);
        pushAll(told, c, null, new Xml("member-exit", NS + "member:exit").attr("jid", user));
        if (c.members.isEmpty()) {
            cubes.remove(c.id);
        } else if (!c.members.containsValue("ADMIN")) {
            String next = c.members.keySet().iterator().next();
            c.owner = next;
            join(c, next, "ADMIN");
        }
    }

    private void addToTopic(Cube c, Topic t, String user) {
        if (!c.members.containsKey(user)) join(c, user, "MEMBER");
        t.requests.remove(user);
        t.members.add(user);
    }

    /** A member's role in one topic: guests join the cube as guests; a topic admin owns the topic. */
    private void topicRole(Cube c, String user, String role, Topic t) {
        String r = role == null ? "MEMBER" : role.toUpperCase(Locale.US);
        if (!c.members.containsKey(user)) join(c, user, "GUEST".equals(r) ? "GUEST" : "MEMBER");
        if (t == null) return;
        t.requests.remove(user);
        t.members.add(user);
        if ("ADMIN".equals(r)) t.owner = user;
        pushAll(t.members, c, t.id, topicInfo(c, t));
    }

    // ---- topic messages ------------------------------------------------------------------

    /**
     * A message to {cube}/{topic}: receipts are recorded and read receipts go to the sender of
     * the message they name; a message with a body is stamped, recorded, sent to every member of
     * the topic (the sender named in an ofrom address) and acknowledged with server-received.
     */
    synchronized void message(Session s, Xml e) {
        String to = e.attr("to");
        Cube c = cubes.get(String.valueOf(XmppServer.local(to)));
        Topic t = c == null || XmppServer.resource(to) == null ? null : c.topics.get(XmppServer.resource(to));
        if (t == null) {
            System.out.println("XMPP stand-in: message to unknown topic " + to + " dropped");
            return;
        }
        String topicJid = c.id + "@" + XmppServer.GROUP_DOMAIN + "/" + t.id;
        for (Xml r : e.children) {
            boolean ours = r.ns().equals("river:groupchat:receipts");
            boolean read = ours && (r.name.equals("read") || r.name.equals("consumed-read"));
            if ((ours || (r.ns().equals("urn:xmpp:receipts") && r.name.equals("received"))) && r.attr("id") != null) {
                server.backend.storeReceipt(r.attr("id"), s.user, read ? "READ" : "DELIVERED");
                String sender = senders.get(r.attr("id"));
                if (read && sender != null) {
                    server.deliver(sender, null, new Xml("message").attr("type", "groupchat").attr("from", topicJid)
                            .attr("id", UUID.randomUUID().toString()).add(new Xml("read", "river:groupchat:receipts").attr("id", r.attr("id"))));
                }
                return;
            }
        }
        String body = e.text("body");
        if (e.attr("id") == null) e.attr("id", UUID.randomUUID().toString());
        String id = e.attr("id");
        if (body != null) {
            long ts = server.stamp(e);
            e.add(new Xml("addresses", "http://jabber.org/protocol/address")
                    .add(new Xml("address").attr("type", "ofrom").attr("jid", s.user + "@" + XmppServer.DOMAIN)));
            String stype = XmppServer.stype(e);
            senders.put(id, s.user);
            server.backend.storeMessage(id, s.user, null, c.id + "@" + XmppServer.GROUP_DOMAIN, t.id, stype, body, ts, e.text("time_uuid"), e.toString());
            if ("DELETE".equals(stype)) server.backend.markDeleted(body);
        }
        e.attr("from", topicJid);
        for (String m : t.members) {
            if (!m.equals(s.user)) server.deliver(m, null, e);
            else for (Session other : server.sessionsOf(m)) if (other != s && other.bound()) other.send(e.attr("to", other.jid()));
        }
        if (body != null) {
            s.send(new Xml("message").attr("type", "groupchat").attr("from", topicJid).attr("to", s.jid())
                    .attr("id", UUID.randomUUID().toString()).add(new Xml("server-received", "river:groupchat:receipts").attr("id", id)));
        }
    }

    // ---- payloads ------------------------------------------------------------------------

    private void push(String user, Cube c, String topicId, Xml ext) {
        String from = c.id + "@" + XmppServer.GROUP_DOMAIN + (topicId == null ? "" : "/" + topicId);
        server.deliver(user, null, new Xml("message").attr("type", "groupchat").attr("from", from)
                .attr("id", UUID.randomUUID().toString()).add(ext));
    }

    private void pushAll(Collection<String> users, Cube c, String topicId, Xml ext) {
        for (String u : new ArrayList<>(users)) push(u, c, topicId, ext);
    }

    private Xml memberRole(String user, String role) {
        return new Xml("member-role", NS + "member:role").attr("jid", user).attr("role", role).attr("display_name", name(user));
    }

    private String name(String user) {
        String n = server.backend.displayName(user);
        return n == null || n.isEmpty() ? user : n;
    }

    /** The cube grammar of CubeStanza: fields, member items, then the topics the user can see. */
    private Xml cubeXml(Cube c, String forUser) {
        Xml x = new Xml("cube").attr("id", c.id).add("name", c.name);
        optional(x, "description", c.description);
        x.add("admin_invite_only", c.adminInviteOnly ? 1 : 0).add("created_at", c.createdAt)
                .add("member_count", c.members.size()).add("owner", c.owner);
        optional(x, "avatar", c.avatar);
        for (Map.Entry<String, String> m : c.members.entrySet()) {
            x.add(new Xml("item").attr("user", m.getKey()).attr("role", m.getValue()).attr("name", name(m.getKey())));
        }
        Xml topics = new Xml("topics");
        for (Topic t : c.topics.values()) {
            if (t.mode != SECRET || t.members.contains(forUser)) topics.add(topicXml(t, forUser));
        }
        return x.add(topics);
    }

    private Xml topicXml(Topic t, String forUser) {
        Xml x = new Xml("topic").attr("id", t.id).add("name", t.name);
        optional(x, "description", t.description);
        return x.add("member_count", t.members.size()).add("owner", t.owner)
                .add("mytopic", t.members.contains(forUser) ? 1 : 0).add("mode", t.mode).add("purpose", t.purpose);
    }

    private Xml topicInfo(Cube c, Topic t) {
        Xml x = new Xml("topic-info", NS + "topic:info").attr("group_id", c.id + "@" + XmppServer.GROUP_DOMAIN)
                .attr("group_name", c.name).attr("topic_id", t.id).attr("topic_name", t.name).attr("topic_mode", t.mode)
                .attr("topic_purpose", t.purpose).attr("topic_owner", t.owner);
        for (String m : t.members) x.add(new Xml("item").attr("jid", m).attr("display_name", name(m)));
        return x;
    }

    private static void optional(Xml x, String name, String value) {
        if (value != null && !value.trim().isEmpty()) x.add(name, value);
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
