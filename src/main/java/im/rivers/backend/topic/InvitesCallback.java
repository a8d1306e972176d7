/*
 * Callback interface that hands a list of group invite models to its implementer.
 */
package im.rivers.backend.topic;

import im.rivers.backend.model.GroupInviteModel;

import java.util.List;

public interface InvitesCallback {
    void onInvitesReceived(List<GroupInviteModel> invites);
}
