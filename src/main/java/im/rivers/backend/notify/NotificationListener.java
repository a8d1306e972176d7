/*
 * Callback for notification changes; only the enable toggle must be implemented.
 */
package im.rivers.backend.notify;

public interface NotificationListener {
    void onEnabledChanged(boolean enabled);

    default void onSettingsChanged(NotificationSettings settings) {}
}
