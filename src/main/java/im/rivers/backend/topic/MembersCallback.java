/*
 * Callback for a member list, with one method for the first load and one for later updates.
 */
package im.rivers.backend.topic;

import java.util.List;

public interface MembersCallback {
    void onMembersLoaded(List<Member> members);
    void onMembersUpdated(List<Member> members);
}
