package im.rivers.backend.xmpp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.minidns.dnsname.DnsName;

/**
 * The session's XMPP connection: Smack's TCP connection over the settings of an XmppConfig. The
 * socket factory of the config opens the TLS socket directly (no STARTTLS); the server address is
 * looked up by SocketConnector's rule, the cached IP first and then the host name.
 */
public class XmppConnectionWrapper extends XMPPTCPConnection {
    private final SocketConnector socketConnector;
    private final XmppConfig xmppConfig;

    public XmppConnectionWrapper(XmppConfig config) {
        super(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(config.getUsername(), config.getPassword())
                .setXmppDomain(config.getXMPPServiceDomain())
                .setResource(config.getResource())
                .setHost(config.getHost())
                .setPort(config.getPort())
                .setSecurityMode(config.getSecurityMode())
                .setSocketFactory(config.getSocketFactory())
                .setDebuggerFactory(config.getDebuggerFactory())
                .setCompressionEnabled(config.isCompressionEnabled())
                .setConnectTimeout(config.getTimeout())
                .build());
        xmppConfig = config;
        socketConnector = new SocketConnector(config.getHost(), config.getPort(), config.getSocketFactory());
    }

    @Override
    protected List<HostAddress> populateHostAddresses() {
        List<HostAddress> failedAddresses = new LinkedList<>();
        hostAddresses = new ArrayList<>(1);
        InetAddress address = socketConnector.getAddress();
        try {
            if (address == null) {
                address = InetAddress.getByName(xmppConfig.getHost());
                socketConnector.setAddress(address);
            }
            hostAddresses.add(new HostAddress(xmppConfig.getPort(), address));
        } catch (UnknownHostException e) {
            failedAddresses.add(new HostAddress(DnsName.from(xmppConfig.getHost()), e));
        }
        return failedAddresses;
    }

    @Override
    protected void connectInternal() throws org.jivesoftware.smack.SmackException, java.io.IOException,
            org.jivesoftware.smack.XMPPException, InterruptedException {
        try {
            super.connectInternal();
        } catch (org.jivesoftware.smack.SmackException | java.io.IOException e) {
            // The cached address failed, so the next attempt looks the host name up again.
            socketConnector.setAddress(null);
            throw e;
        }
    }

    /**
     * Drops the socket at once, without closing the stream or waiting for the server.
     */
    public void forceDisconnect() {
        instantShutdown();
    }

    public void releaseResources() {
        socketConnector.setAddress(null);
    }
}
