/*
 * Callback reporting that an item moved from one list position to another.
 */
package im.rivers.client.groupchat.topic;

public interface SwapListener {
    void onSwap(int fromPosition, int toPosition);
}
