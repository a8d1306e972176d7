/*
 * Receives a Contact's last-activity times, name changes and profile updates.
 */
package im.rivers.backend.contacts;

import im.rivers.backend.model.ProfileItem;

public interface ContactListener {
    void onLastActivity(long idleTime,long currentTime);
    void onContactNameChanged(String name);
    void onProfileChanged(ProfileItem profileItem);
}
