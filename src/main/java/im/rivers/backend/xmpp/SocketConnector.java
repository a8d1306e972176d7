/*
 * Opens a socket to host and port through the supplied factory, preferring the IP address that
 * last connected and falling back to the host name. A successful connect stores the socket's
 * address so the next call can skip name lookup, and a failed attempt clears it. All creation
 * errors are swallowed, and connect returns null when neither route yields a connected socket.
 */
package im.rivers.backend.xmpp;

import im.rivers.backend.log.Log2;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

public class SocketConnector {
    private InetAddress address;
    private SocketFactory socketFactory;
    private String host;
    private int port;

    public SocketConnector(String host, int port, SocketFactory socketFactory) {
        this.host = host;
        this.port = port;
        this.socketFactory = socketFactory;
    }

    public Socket connect() {
        Socket socket = null;
        if (address != null) {
            Log2.debug(XmppConnectionWrapper.class.getSimpleName(), String.format("Connecting via IP %s.", address));
            try {
                socket = socketFactory.createSocket(address, port);
            } catch (Exception ignored) {
            }
        }

        // Reached when the cached IP failed or was never set; clearing it first means a later host
        // failure leaves no stale address behind.
        if (socket == null || !socket.isConnected()) {
            setAddress(null);
            Log2.debug(XmppConnectionWrapper.class.getSimpleName(), String.format("Connecting via host %s.", host));
            try {
                socket = socketFactory.createSocket(host, port);
            } catch (Exception ignored) {

            }
        }

        if (socket != null && socket.isConnected()) {
            setAddress(socket.getInetAddress());
            return socket;
        } else {
            return null;
        }
    }

    public InetAddress getAddress() {
        return address;
    }

    public void setAddress(InetAddress address) {
        this.address = address;
    }
}
