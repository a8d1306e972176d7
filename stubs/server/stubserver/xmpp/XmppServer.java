// Stand-in for the messenger's XMPP server behind EJABBER_SERVER_HOST (direct TLS on port 8443,
// domain chat.example, peers as user@messaging.example). It authenticates users with SASL PLAIN
// against the passwords the REST stand-in registered, binds resources, answers ping (XEP-0199),
// last activity (XEP-0012), roster and disco queries, routes 1:1 messages, chat states and
// receipts between sessions, keeps messages for offline users and replays them on the XEP-0013
// fetch, answers the roster snapshot component (snapshot.messaging.example) and hands cubes and
// topics (groupchat.messaging.example) to Groups. State is kept in memory.
package stubserver.xmpp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class XmppServer {
    static final String DOMAIN = "chat.example";
    static final String PEER_DOMAIN = "messaging.example";
    static final String GROUP_DOMAIN = "groupchat.messaging.example";
    static final String SNAPSHOT_DOMAIN = "snapshot.messaging.example";
    static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final String OFFLINE = "http://jabber.org/protocol/offline";

    /**
     * What the REST stand-in keeps for this server: the messages and receipts it carries (for
     * message sync and search), deletions, the roster snapshot a user stored, display names.
     */
    public interface Backend {
        default void storeMessage(String id, String from, String to, String groupId, String topicId,
                                  String stype, String body, long ts, String timeUuid, String xml) {
        }

        default void storeReceipt(String messageId, String username, String status) {
        }

        default void markDeleted(String messageId) {
        }

        default String snapshot(String username) {
            return null;
        }

        default String displayName(String username) {
            return null;
        }
    }

    private final int port;
    private final BiPredicate<String, String> checkPassword;
    Backend backend = new Backend() {
    };
    final Groups groups = new Groups(this);
    private final Map<String, List<Session>> sessions = new HashMap<>();
    private final Map<String, List<Object[]>> offline = new HashMap<>(); // user -> {ts, xml}
    private final Map<String, Long> lastLogout = new HashMap<>();
    private final Map<String, String> lastStatus = new HashMap<>();
    private final long startedAt = System.currentTimeMillis();
    private final List<Session> all = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    public XmppServer(int port, BiPredicate<String, String> checkPassword) {
        this.port = port;
        this.checkPassword = checkPassword;
    }

    public void setBackend(Backend backend) {
        this.backend = backend;
    }

    /**
     * Listens on the loopback address with the certificate of stubs/server/xmpp-keystore.p12
     * (other path: -Dxmpp.keystore=..., password -Dxmpp.keystore.password, default changeit).
     */
    public void start() throws IOException {
        try {
            char[] password = System.getProperty("xmpp.keystore.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("xmpp.keystore", "stubs/server/xmpp-keystore.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, new SecureRandom());
            serverSocket = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("XMPP stand-in: no TLS key: " + e, e);
        }
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Session session = new Session(this, socket);
                    all.add(session);
                    Thread t = new Thread(() -> {
                        try {
                            ((SSLSocket) socket).startHandshake();
                            session.run();
                        } catch (IOException e) {
                            session.close();
                        }
                    }, "xmpp-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("XMPP stand-in on localhost:" + port + " (direct TLS), domain " + DOMAIN);
    }

    public void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Session s : all) s.close();
    }

    /** Delivers a ready message stanza (e.g. a FRIEND or upload result message) to the user. */
    public void push(String username, String messageXml) {
        try {
            deliver(user(username), null, Xml.parse(messageXml));
        } catch (IOException e) {
            throw new IllegalArgumentException("not a stanza: " + messageXml, e);
        }
    }

    /** The usernames of a cube's members; groupId is the local part of the group JID. */
    public List<String> members(String groupId) {
        return groups.members(user(groupId));
    }

    /** The usernames of a topic's members, or of those asking to join it (requests true). */
    public List<String> topicMembers(String groupId, String topicId, boolean requests) {
        return groups.topicMembers(user(groupId), topicId, requests);
    }

    /** The user's role in a cube (MEMBER, GUEST...), or null when not a member. */
    public String role(String groupId, String username) {
        return groups.role(user(groupId), user(username));
    }

    /** The names of the cubes the user belongs to. */
    public List<String> cubeNames(String username) {
        return groups.cubeNames(user(username));
    }

    /** Adds the user to the cube with the role; false when the cube is unknown. */
    public boolean addMember(String groupId, String username, String role) {
        return groups.addMember(user(groupId), user(username), role);
    }

    boolean checkPassword(String username, String password) {
        return checkPassword.test(user(username), password);
    }

    // ---- sessions ------------------------------------------------------------------------

    void online(Session s) {
        List<Session> old = new ArrayList<>();
        synchronized (this) {
            List<Session> list = sessions.computeIfAbsent(s.user, k -> new CopyOnWriteArrayList<>());
            for (Session o : list) if (o.resource.equals(s.resource)) old.add(o);
            list.removeAll(old);
            list.add(s);
        }
        for (Session o : old) o.close();
    }

    void offline(Session s) {
        all.remove(s);
        if (s.user == null) return;
        synchronized (this) {
            List<Session> list = sessions.get(s.user);
            if (list != null && list.remove(s) && list.isEmpty()) lastLogout.put(s.user, System.currentTimeMillis());
        }
    }

    synchronized List<Session> sessionsOf(String user) {
        List<Session> list = sessions.get(user);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Sends a stanza to one resource of the user, or to all its sessions when resource is null or
     * not bound; a message for a user with no session waits in offline storage.
     */
    void deliver(String user, String resource, Xml stanza) {
        List<Session> targets = new ArrayList<>();
        for (Session s : sessionsOf(user)) {
            if (s.bound() && (resource == null || resource.equals(s.resource))) targets.add(s);
        }
        if (targets.isEmpty() && resource != null) {
            if (!"message".equals(stanza.name)) return;
            for (Session s : sessionsOf(user)) if (s.bound()) targets.add(s);
        }
        if (targets.isEmpty()) {
            if ("message".equals(stanza.name) && !chatStateOnly(stanza)) {
                stanza.attr("to", user + "@" + DOMAIN);
                synchronized (this) {
                    offline.computeIfAbsent(user, k -> new ArrayList<>()).add(new Object[]{stampOf(stanza), stanza.toString()});
                }
            }
            return;
        }
        for (Session s : targets) {
            stanza.attr("to", s.jid());
            s.send(stanza);
        }
    }

    private static boolean chatStateOnly(Xml message) {
        for (Xml c : message.children) {
            if (!c.ns().equals("http://jabber.org/protocol/chatstates") && !c.name.equals("thread")) return false;
        }
        return true;
    }

    // ---- routing -------------------------------------------------------------------------

    void route(Session s, Xml e) {
        e.attr("from", s.jid());
        String to = e.attr("to");
        String domain = to == null ? DOMAIN : domain(to);
        if (e.name.equals("iq")) {
            if (domain.equals(GROUP_DOMAIN)) groups.iq(s, e);
            else if (domain.equals(SNAPSHOT_DOMAIN)) snapshot(s, e);
            else if (isUserDomain(domain) && local(to) != null && !to.contains("/")) accountIq(s, e, local(to));
            else if (isUserDomain(domain) && local(to) != null) routeIq(s, e, local(to), resource(to));
            else serverIq(s, e);
        } else if (e.name.equals("message")) {
            if (domain.equals(GROUP_DOMAIN)) groups.message(s, e);
            else if (isUserDomain(domain) && local(to) != null) chat(s, e, local(to), resource(to));
        } else if (e.name.equals("presence")) {
            if (to == null) {
                s.available = !"unavailable".equals(e.attr("type"));
                if (!s.available) {
                    synchronized (this) {
                        lastStatus.put(s.user, e.text("status"));
                    }
                }
            } else if (isUserDomain(domain) && local(to) != null) {
                deliverNow(local(to), resource(to), e);
            }
        }
    }

    /** A 1:1 chat message, chat state or receipt: stamped and recorded when it has a body. */
    private void chat(Session s, Xml e, String peer, String resource) {
        String body = e.text("body");
        if (e.attr("id") == null) e.attr("id", UUID.randomUUID().toString());
        Xml received = e.child("received", "urn:xmpp:receipts");
        Xml read = e.child("read", "river:groupchat:receipts");
        if (received != null) backend.storeReceipt(received.attr("id"), s.user, "DELIVERED");
        if (read != null) backend.storeReceipt(read.attr("id"), s.user, "READ");
        if (body != null) {
            long ts = stamp(e);
            String stype = stype(e);
            backend.storeMessage(e.attr("id"), s.user, peer, null, null, stype, body, ts, e.text("time_uuid"), e.toString());
            if ("DELETE".equals(stype)) backend.markDeleted(body);
        }
        deliver(peer, resource, e);
    }

    /** Adds the server time (river:timestamp) and time-id (river:time:uuid); returns the time. */
    long stamp(Xml e) {
        e.children.removeIf(c -> c.name.equals("timestamp") || c.name.equals("time_uuid"));
        long ts = System.currentTimeMillis();
        e.add(new Xml("timestamp", "river:timestamp").append(String.valueOf(ts)));
        e.add(new Xml("time_uuid", "river:time:uuid").append(timeUuid(ts)));
        return ts;
    }

    static String stype(Xml e) {
        Xml c = e.child("stype", "river:msg:stype");
        return c == null ? "TEXT" : c.text.toString().trim();
    }

    private static long stampOf(Xml e) {
        try {
            return Long.parseLong(e.text("timestamp").trim());
        } catch (RuntimeException ex) {
            return System.currentTimeMillis();
        }
    }

    private static long lastUuidTime;

    /** A time-based (version 1) UUID of the time, unique within this server. */
    static synchronized String timeUuid(long ms) {
        long t = ms * 10000 + 0x01B21DD213814000L;
        if (t <= lastUuidTime) t = lastUuidTime + 1;
        lastUuidTime = t;
        long msb = (t << 32) | ((t >>> 16) & 0xFFFF0000L) | 0x1000L | ((t >>> 48) & 0x0FFFL);
        long lsb = 0x8000000000000000L | (new SecureRandom().nextLong() & 0x3FFFFFFFFFFFFFFFL);
        return new UUID(msb, lsb).toString();
    }

    /** The time of a cursor: a time-based UUID or an ISO instant; 0 when it is neither. */
    static long timeOf(String node) {
        try {
            UUID u = UUID.fromString(node);
            if (u.version() == 1) return (u.timestamp() - 0x01B21DD213814000L) / 10000;
        } catch (RuntimeException ignored) {
            // not a UUID
        }
        try {
            return Instant.parse(node).toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void deliverNow(String user, String resource, Xml stanza) {
        for (Session s : sessionsOf(user)) {
            if (s.bound() && (resource == null || resource.equals(s.resource))) {
                stanza.attr("to", s.jid());
                s.send(stanza);
            }
        }
    }

    /** An IQ to another user's resource goes there; an unknown resource gets an error back. */
    private void routeIq(Session s, Xml iq, String user, String resource) {
        String type = iq.attr("type");
        boolean there = false;
        for (Session t : sessionsOf(user)) there |= t.bound() && t.resource.equals(resource);
        if (there) deliverNow(user, resource, iq);
        else if ("get".equals(type) || "set".equals(type)) s.send(error(iq, "service-unavailable", "cancel"));
    }

    /** IQs to a user's bare JID, answered by the server for the account. */
    private void accountIq(Session s, Xml iq, String user) {
        Xml q = iq.first();
        String type = iq.attr("type");
        if (!"get".equals(type) && !"set".equals(type)) return;
        String ns = q == null ? "" : q.ns();
        if (ns.equals("jabber:iq:last") && "get".equals(type)) {
            boolean isOnline = !sessionsOf(user).isEmpty();
            Long last;
            String status;
            synchronized (this) {
                last = lastLogout.get(user);
                status = lastStatus.get(user);
            }
            if (!isOnline && last == null) {
                s.send(error(iq, "item-not-found", "cancel"));
                return;
            }
            Xml query = new Xml("query", "jabber:iq:last").attr("seconds", isOnline ? 0 : (System.currentTimeMillis() - last) / 1000);
            if (!isOnline && status != null) query.append(status);
            s.send(result(iq).add(query));
        } else if (ns.equals("urn:xmpp:ping")) {
            s.send(result(iq));
        } else if (ns.equals("http://jabber.org/protocol/disco#info")) {
            s.send(result(iq).add(new Xml("query", ns).add(new Xml("identity").attr("category", "account").attr("type", "registered"))));
        } else {
            s.send(error(iq, "service-unavailable", "cancel"));
        }
    }

    /** IQs to the server itself. */
    private void serverIq(Session s, Xml iq) {
        Xml q = iq.first();
        String type = iq.attr("type");
        if (!"get".equals(type) && !"set".equals(type)) return;
        String ns = q == null ? "" : q.ns();
        switch (ns) {
            case "urn:xmpp:ping":
            case "urn:ietf:params:xml:ns:xmpp-session":
                s.send(result(iq));
                break;
            case "jabber:iq:last":
                s.send(result(iq).add(new Xml("query", ns).attr("seconds", (System.currentTimeMillis() - startedAt) / 1000)));
                break;
            case "http://jabber.org/protocol/disco#info":
                Xml info = new Xml("query", ns).add(new Xml("identity").attr("category", "server").attr("type", "im").attr("name", "stand-in"));
                for (String f : new String[]{"urn:xmpp:ping", "jabber:iq:last", OFFLINE, "urn:xmpp:receipts", "msgoffline"}) {
                    info.add(new Xml("feature").attr("var", f));
                }
                s.send(result(iq).add(info));
                break;
            case "http://jabber.org/protocol/disco#items":
                Xml items = new Xml("query", ns);
                for (String d : new String[]{GROUP_DOMAIN, SNAPSHOT_DOMAIN}) items.add(new Xml("item").attr("jid", d));
                s.send(result(iq).add(items));
                break;
            case OFFLINE:
                offlineFetch(s, iq, q);
                break;
            default:
                s.send(error(iq, "service-unavailable", "cancel"));
        }
    }

    /**
     * XEP-0013: sends the stored messages newer than the node given (all of them when there is
     * none), each carrying its node, clears the store and answers the request.
     */
    private void offlineFetch(Session s, Xml iq, Xml q) {
        Xml item = q.child("item");
        long after = item == null || item.attr("node") == null ? 0 : timeOf(item.attr("node"));
        List<Object[]> stored;
        synchronized (this) {
            stored = offline.remove(s.user);
        }
        if (stored != null) {
            for (Iterator<Object[]> it = stored.iterator(); it.hasNext(); ) {
                Object[] m = it.next();
                if ((Long) m[0] <= after) continue;
                try {
                    Xml msg = Xml.parse((String) m[1]);
                    String node = msg.text("time_uuid") != null ? msg.text("time_uuid") : String.valueOf(m[0]);
                    msg.add(new Xml("offline", OFFLINE).add(new Xml("item").attr("node", node)));
                    msg.attr("to", s.jid());
                    s.send(msg);
                } catch (IOException e) {
                    // stored by this server, always well-formed
                }
            }
        }
        s.send(result(iq));
    }

    /** The roster snapshot component: a get is answered with the user's stored snapshot. */
    private void snapshot(Session s, Xml iq) {
        String type = iq.attr("type");
        Xml q = iq.first();
        if (!"get".equals(type) || q == null) {
            return;
        }
        String json = backend.snapshot(s.user);
        Xml reply = new Xml(q.name, q.ns()).attr("count", json == null ? 0 : 1);
        if (json != null) reply.append(json);
        s.send(result(iq).add(reply));
    }

    // ---- helpers -------------------------------------------------------------------------

    Xml result(Xml iq) {
        Xml r = new Xml("iq").attr("type", "result").attr("id", iq.attr("id"));
        r.attr("from", iq.attr("to") == null ? DOMAIN : iq.attr("to"));
        return r.attr("to", iq.attr("from"));
    }

    Xml error(Xml iq, String condition, String errorType) {
        Xml r = result(iq).attr("type", "error");
        if (iq.first() != null) r.add(new Xml(iq.first().name, iq.first().ns()));
        return r.add(new Xml("error").attr("type", errorType).add(new Xml(condition, STANZAS)));
    }

    static boolean isUserDomain(String domain) {
        return domain.equals(DOMAIN) || domain.equals(PEER_DOMAIN);
    }

    /** The local part of a JID; null for a bare domain. */
    static String local(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        return at < 0 || (slash >= 0 && slash < at) ? null : jid.substring(0, at);
    }

    /** A username from a username or a JID. */
    static String user(String s) {
        return s == null || s.indexOf('@') < 0 ? s : s.substring(0, s.indexOf('@'));
    }

    static String domain(String jid) {
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/', Math.max(at, 0));
        return jid.substring(at + 1, slash < 0 ? jid.length() : slash);
    }

    static String resource(String jid) {
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/', Math.max(at, 0));
        return slash < 0 ? null : jid.substring(slash + 1);
    }
}
