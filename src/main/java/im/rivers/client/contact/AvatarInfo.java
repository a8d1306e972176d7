package im.rivers.client.contact;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.common.Cleanable;

/**
 * A row that shows a contact with its avatar: the contact and the name to show. The name is read
 * as getName or as getDisplayName; each implementation gives one of the two and the other answers
 * the same.
 */
public interface AvatarInfo extends Cleanable {

    Contact getContact();

    default String getName() {
        return getDisplayName();
    }

    default String getDisplayName() {
        return getName();
    }

    /** Drops what the row registered on its contact, once the row is no longer shown. */
    default void clean() {
    }
}
