/*
 * Callback interface whose three event hooks all default to doing nothing.
 */
package im.rivers.backend.message;

public interface ChatEventListener {
    public default void onNamedEvent(String actionList){}

    public default void onPairEvent(String action, String extra) {
    }

    public default void onSingleEvent(String target){}
}
