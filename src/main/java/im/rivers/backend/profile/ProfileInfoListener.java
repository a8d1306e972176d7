/*
 * Callback interface whose single method receives the changed ProfileItem.
 */
package im.rivers.backend.profile;

import im.rivers.backend.model.ProfileItem;

public interface ProfileInfoListener {
    void onProfileInfoChanged(ProfileItem profileItem);
}
