/*
 * Holds a running flag as the same AtomicBoolean the caller passed in, not a copy.
 */
package im.rivers.backend.xmpp;

import java.util.concurrent.atomic.AtomicBoolean;

public class StateHolder {

    private final AtomicBoolean running;


    public StateHolder(AtomicBoolean running) {
        this.running = running;
    }
}
