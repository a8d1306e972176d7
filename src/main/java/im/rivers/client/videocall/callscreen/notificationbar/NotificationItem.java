package im.rivers.client.videocall.callscreen.notificationbar;

/**
 * One notice in the call screen's notification bar: its id, its text and whether it has faded.
 */
public class NotificationItem {
    private final String id;
    private final String text;
    private boolean fadedOut;

    public NotificationItem(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isFadedOut() {
        return fadedOut;
    }

    public void setFadedOut(boolean fadedOut) {
        this.fadedOut = fadedOut;
    }
}
