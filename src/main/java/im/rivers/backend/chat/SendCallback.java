/*
 * Reports the reason a send failed, and dispatches an event type together with its string
 * properties.
 */
package im.rivers.backend.chat;

import im.rivers.backend.util.EventCategories;

import java.util.Map;

public interface SendCallback {
    void onFailure(String reason);

    void dispatch(EventCategories.EventType type, Map<String, String> eventProperty);
}
