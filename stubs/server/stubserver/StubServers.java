package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.List;

import stubserver.rest.RestServer;
import stubserver.xmpp.XmppServer;

/**
 * Starts the stand-ins for the servers the app talks to, on this machine: the REST API (HOST_URL,
 * port 8080), the task and call-token API (TASKULU_HOST_URL, port 8081) and the XMPP server
 * (EJABBER_SERVER_HOST, direct TLS on 8443), wired to each other. Verification codes are printed.
 */
public final class StubServers {
    public final RestServer rest;
    public final XmppServer xmpp;
    private FileLock portsLock;

    private StubServers(File dataDir) {
        rest = new RestServer(8080, 8081, dataDir);
        xmpp = new XmppServer(8443, rest::checkPassword);
        xmpp.setBackend(new XmppServer.Backend() {
            @Override
            public void storeMessage(String id, String from, String to, String groupId, String topicId,
                                     String stype, String body, long ts, String timeUuid, String xml) {
                rest.storeMessage(id, from, to, groupId, topicId, stype, body, ts, timeUuid, xml);
            }

            @Override
            public void storeReceipt(String messageId, String username, String status) {
                rest.storeReceipt(messageId, username, status);
            }

            @Override
            public void markDeleted(String messageId) {
                rest.markDeleted(messageId);
            }

            @Override
            public String snapshot(String username) {
                return rest.snapshot(username);
            }

            @Override
            public String displayName(String username) {
                return rest.displayName(username);
            }
        });
        rest.setXmpp(new RestServer.Xmpp() {
            @Override
            public void push(String username, String messageXml) {
                xmpp.push(username, messageXml);
            }

            @Override
            public List<String> members(String groupId) {
                return xmpp.members(groupId);
            }

            @Override
            public boolean addMember(String groupId, String username, String role) {
                return xmpp.addMember(groupId, username, role);
            }
        });
    }

    /**
     * Starts both servers; dataDir keeps the REST state between runs, or null for memory only. The
     * ports are fixed by the app's settings, so a run on the same machine waits for another to stop.
     */
    public static StubServers start(File dataDir) throws IOException {
        StubServers servers = new StubServers(dataDir);
        servers.portsLock = FileChannel.open(new File(System.getProperty("java.io.tmpdir"), "stubservers.lock").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        try {
            servers.rest.start();
            servers.xmpp.start();
        } catch (IOException | RuntimeException e) {
            servers.stop();
            throw e;
        }
        return servers;
    }

    public void stop() {
        xmpp.stop();
        rest.stop();
        try {
            portsLock.channel().close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? new File(args[0]) : null);
        System.out.println("Stand-in servers on localhost: REST 8080, tasks 8081, XMPP 8443");
    }
}
