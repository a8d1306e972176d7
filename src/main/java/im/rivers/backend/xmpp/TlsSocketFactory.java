/*
 * SSLSocketFactory that forwards every socket and cipher-suite call to a delegate taken from an
 * SSLContext for the TLS protocol. The delegate is built once in the private constructor, so
 * instances come only from createSocketFactory, which hands them out typed as a plain
 * SocketFactory such as SocketConnector takes. Each overload keeps the delegate's own behaviour,
 * including the exceptions it throws.
 */
package im.rivers.backend.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory sslSocketFactory;

    private TlsSocketFactory() {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");

            // default trust managers validate the server certificate
            context.init(null, null, new SecureRandom());
            sslSocketFactory = context.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }


    public static SocketFactory createSocketFactory() {
        return new TlsSocketFactory();
    }

    /**
     * An unconnected TLS socket; Smack connects it and the handshake runs on first use.
     */
    @Override
    public Socket createSocket() throws IOException {
        return sslSocketFactory.createSocket();
    }

    /**
     * Layers TLS over an already connected socket; with autoClose true, closing the TLS socket
     * also closes the one underneath.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslSocketFactory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslSocketFactory.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return sslSocketFactory.createSocket(address, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslSocketFactory.createSocket(host, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return sslSocketFactory.createSocket(host, port);
    }

    /**
     * Cipher lists come straight from the delegate, so the platform's TLS defaults decide what is
     * offered.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return sslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslSocketFactory.getSupportedCipherSuites();
    }
}
