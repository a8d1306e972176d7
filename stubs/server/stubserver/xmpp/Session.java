// Part of the stand-in for the messenger's XMPP server (see XmppServer): one client connection over
// direct TLS. It opens the stream, authenticates with SASL PLAIN, binds a resource, answers the
// session IQ, then hands every stanza to the server for routing.
package stubserver.xmpp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

class Session implements Runnable {
    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String SESSION = "urn:ietf:params:xml:ns:xmpp-session";

    private final XmppServer server;
    private final Socket socket;
    private Writer out;
    String user;
    String resource;
    boolean available;
    private volatile boolean closed;

    Session(XmppServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    String jid() {
        return user + "@" + XmppServer.DOMAIN + "/" + resource;
    }

    boolean bound() {
        return resource != null && !closed;
    }

    @Override
    public void run() {
        try {
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Xml.StreamReader in = new Xml.StreamReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            boolean authenticated = false;
            Xml e;
            while ((e = in.next()) != null) {
                if (e.name.startsWith("stream")) {
                    openStream(authenticated);
                } else if (!authenticated) {
                    authenticated = authenticate(e);
                } else if (resource == null) {
                    bind(e);
                } else {
                    server.route(this, e);
                }
            }
        } catch (IOException | RuntimeException ex) {
            if (!closed) System.out.println("XMPP stand-in: connection of " + user + " ended: " + ex);
        } finally {
            close();
        }
    }

    private void openStream(boolean authenticated) {
        Xml features = new Xml("stream:features");
        if (!authenticated) {
            features.add(new Xml("mechanisms", SASL).add("mechanism", "PLAIN"));
        } else {
            features.add(new Xml("bind", BIND));
            features.add(new Xml("session", SESSION).add(new Xml("optional")));
        }
        send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                + " id='" + UUID.randomUUID() + "' from='" + XmppServer.DOMAIN + "' version='1.0' xml:lang='en'>" + features);
    }

    /** SASL PLAIN: base64(authzid NUL authcid NUL password), checked against the registered users. */
    private boolean authenticate(Xml e) {
        if (e.name.equals("auth") && "PLAIN".equals(e.attr("mechanism"))) {
            String[] parts = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8).split("\0", -1);
            if (parts.length == 3 && server.checkPassword(parts[1], parts[2])) {
                user = XmppServer.user(parts[1]);
                send(new Xml("success", SASL).toString());
                return true;
            }
        }
        send(new Xml("failure", SASL).add(new Xml("not-authorized")).toString());
        return false;
    }

    /** Resource binding; a resource already bound by the same user replaces the older session. */
    private void bind(Xml iq) {
        Xml bind = iq.child("bind", BIND);
        if (!"iq".equals(iq.name) || bind == null) {
            if ("iq".equals(iq.name)) send(server.error(iq, "not-authorized", "auth"));
            return;
        }
        String wanted = bind.text("resource");
        resource = wanted == null || wanted.trim().isEmpty() ? "res-" + UUID.randomUUID().toString().substring(0, 8) : wanted.trim();
        server.online(this);
        Xml result = server.result(iq);
        result.attrs.remove("from");
        result.add(new Xml("bind", BIND).add("jid", jid()));
        send(result);
    }

    void send(Xml stanza) {
        send(stanza.toString());
    }

    synchronized void send(String xml) {
        if (closed) return;
        try {
            out.write(xml);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        if (closed) return;
        closed = true;
        try {
            synchronized (this) {
                out.write("</stream:stream>");
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
            // the peer is gone already
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing more to release
        }
        server.offline(this);
    }
}
