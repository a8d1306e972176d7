/*
 * Smack connection configuration extended with a compression switch and a timeout, both copied
 * from its own builder. newBuilder gives an XmppConfigBuilder whose build and createConfig both
 * produce an XmppConfig, so Smack's generic build path yields this subclass.
 */
package im.rivers.backend.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;

public class XmppConfig extends ConnectionConfiguration {
    /**
     * Mutable, and read only when a builder is constructed, so changing it later affects only
     * builders created afterwards.
     */
    public static int defaultTimeout = 30000;

    private final boolean compressionEnabled;
    private final int timeout;

    private XmppConfig(XmppConfigBuilder builder) {
        super(builder);
        this.compressionEnabled = builder.compressionEnabled;
        this.timeout = builder.timeout;
    }

    @Override
    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public int getTimeout() {
        return timeout;
    }

    public static XmppConfigBuilder newBuilder() {
        return new XmppConfigBuilder();
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host.toString();
    }

    public static final class XmppConfigBuilder extends ConnectionConfiguration.Builder {
        private boolean compressionEnabled;
        private int timeout;

        private XmppConfigBuilder() {
            compressionEnabled = false;
            // The builder offers no setter for timeout, so each config carries defaultTimeout as
            // it stood when newBuilder was called, e.g. 30000.
            timeout = defaultTimeout;
        }

        public XmppConfigBuilder setCompressionEnabled(boolean compressionEnabled) {
            this.compressionEnabled = compressionEnabled;
            return this;
        }

        public XmppConfig createConfig() {
            return new XmppConfig(this);
        }

        protected XmppConfigBuilder self() {
            return this;
        }

        @Override
        protected ConnectionConfiguration.Builder getThis() {
            return self();
        }

        /**
         * Overrides the base build so any caller of build receives an XmppConfig carrying both
         * extra fields.
         */
        @Override
        public ConnectionConfiguration build() {
            return createConfig();
        }
    }
}
