/*
 * Smack's Android debugger with its log output sent to Log2 under the tag RSMACK. Both overrides
 * write at debug level; the variant with a throwable passes it along so its trace reaches Log2.
 */
package im.rivers.backend.xmpp;

import im.rivers.backend.log.Log2;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.debugger.android.AndroidDebugger;

public class RsmackDebugger extends AndroidDebugger {
    public RsmackDebugger(XMPPConnection connection) {
        super(connection);
    }

    @Override
    protected void log(String logMessage) {
        Log2.debug("RSMACK", logMessage);
    }

    @Override
    protected void log(String logMessage, Throwable e) {
        Log2.debug("RSMACK", logMessage, e);
    }
}
