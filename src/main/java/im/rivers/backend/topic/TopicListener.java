/*
 * Observer for topic changes; each method has an empty default, so implementers override only the
 * events they need, and Topic calls them while holding its listener list lock.
 */
package im.rivers.backend.topic;

import im.rivers.backend.model.GroupInviteLinkInfoModel;

import java.util.List;

public interface TopicListener {

    default void onUnreadCountChanged() {
    }
    default void onRoleChanged() {
    }
    default void onPositionChanged() {
    }
    default void onGuestChanged(){}
    default void onLinkChanged(String inviteLink) {}
    default void onDescriptionChanged(String description) {}
    default void onNameChanged(String name){}
    default void onMemberCountChanged(int count){}
    default void onOwnerIdChanged(){}
    default void onInviteLinksChanged(List<GroupInviteLinkInfoModel> inviteLinks){}

}
