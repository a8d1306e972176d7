/*
 * Enumerates the message kinds the chat handles, maps raw type strings onto them, and gives some
 * kinds a localized display name.
 */
package im.rivers.backend.chat;

import im.rivers.backend.Resources2;
import im.rivers.backend.BackendApplication;

import java.util.Locale;

public enum MessageType {
    TEXT,
    IMAGE,
    TASK,
    AUDIO,
    VOICE,
    VIDEO,
    LINK,
    CONTACT,
    FRIEND,
    DOCUMENT,
    DELETE,
    PROFILE_NOTIFICATION,
    REPLY_TEXT,
    REPLY_IMAGE,
    REPLY_VIDEO,
    REPLY_CONTACT,
    REPLY_DOCUMENT,
    REPLY_VOICE,
    REPLY_TASK,
    TASK_ACTIVITY,
    CALL,
    UNKNOWN;

    /**
     * Uppercases with Locale.US so that lowercase input such as "reply_text" maps to REPLY_TEXT
     * under any default locale; an unknown name, or null input, throws inside the try and yields
     * UNKNOWN.
     */
    public static MessageType parse(String type) {
        try {
            return valueOf(type.toUpperCase(Locale.US));
        } catch (Exception ex) {
            return UNKNOWN;
        }
    }

    /**
     * IMAGE, VIDEO, DOCUMENT, TASK, CONTACT and VOICE return a string from the application
     * resources, and every other constant returns its name; since parse relies on valueOf,
     * round-trip a type through name(), not toString().
     */
    @Override
    public String toString() {
        if (this == MessageType.IMAGE) {
            return BackendApplication.getInstance().getResources().getString(Resources2.Strings.image);
        }

        if (this == MessageType.VIDEO) {
            return BackendApplication.getInstance().getResources().getString(Resources2.Strings.video);
        }

        if (this == MessageType.DOCUMENT) {
            return BackendApplication.getInstance().getResources().getString(Resources2.Strings.document);
        }

        if (this == MessageType.TASK) {
            return BackendApplication.getInstance().getResources().getString(Resources2.Strings.task);
        }
        if (this == MessageType.CONTACT) {
            return BackendApplication.getInstance().getResources().getString(Resources2.Strings.contact);
        }

        if (this == MessageType.VOICE) {
            return BackendApplication.getInstance().getResources().getString(Resources2.Strings.voice);
        }

        return super.toString();
    }
}
