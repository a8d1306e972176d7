/*
 * Delay source whose getDelay returns 0 whatever StateHolder it is given.
 */
package im.rivers.backend.xmpp;

public class DelayCalculator {
    public long getDelay(StateHolder stateHolder) {
        return 0;
    }
}
