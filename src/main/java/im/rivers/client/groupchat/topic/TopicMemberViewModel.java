/*
 * View model for one topic member row. It extends the contact row model with a role label and
 * badge, a "you" name for the user's own row, and a popup menu of member actions. The menu offers
 * chat, profile, and adding an unknown phone number as a contact. A topic owner in a live topic
 * also gets promotion and removal, which need a connection and a confirm dialog before calling the
 * member's promoteToOwner or removeFromGroup. Menu item visibility is worked out from the current
 * group's active topic session each time the menu opens.
 */
package im.rivers.client.groupchat.topic;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.contact.ContactItemViewModel;

public class TopicMemberViewModel extends ContactItemViewModel {

    private ContactRecipient member;

    public TopicMemberViewModel(ContactRecipient member) {
        super(member.getContact());
        this.member = member;
    }

    /**
     * Keeps member and contact in step, since both come from the same ContactRecipient.
     */
    public void setMember(ContactRecipient member) {
        this.member = member;
        super.setContact(member.getContact());
    }

    @Override
    public String getName() {
        // The user's own row shows the localized "you" string instead of the contact name.
        if (isSelf()) {
            return BackendApplication.getInstance().getString(R.string.you);
        } else {
            return super.getName();
        }
    }

    /**
     * True for members in the group. The promote_to_owner item is hidden for them.
     */
    public boolean canManage() {
        return member.isInGroup();
    }

    public void showMenu(final View anchor) {
        Context context = anchor.getContext();

        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.topic_member_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Chat and profile are handled first and need no connection. Add contact also
                // needs none and falls through to the final false.
                if (item.getItemId() == R.id.start_chat) {
                    onAvatarClick(anchor);
                    return true;
                }
                if (item.getItemId() == R.id.profile) {
                    onNameClick(anchor);
                    return true;
                }
                if (item.getItemId() == R.id.action_add_contact) {
                    NavigationManager.getInstance().addContact(getName(), getPhone());
                } else if (CommonUtils.isConnected(NavigationManager.getActivity())) {
                    switch (item.getItemId()) {
                        case R.id.promote_to_owner:
                            promoteToOwner(anchor);
                            return true;
                        case R.id.remove_from_topic:
                            removeFromTopic(anchor);
                            return true;
                        default:
                            break;
                    }
                } else {
                    String message = RiverApplication.getContext().getString(R.string.internet_not_available_message);
                    Toast.makeText(
                            SessionManager2.getInstance().getContext(),
                            message,
                            Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        // Needs an active session with a current group. The items below are shown or hidden from
        // this topic session before the menu appears.
        TopicChatManager topicChat = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getActiveSession();
        popup.getMenu().findItem(R.id.action_add_contact).setVisible(canAddContact());
        // Removal is offered only to a topic owner, and only while the topic is not archived and
        // its group is not deleted.
        popup.getMenu().findItem(R.id.remove_from_topic)
                .setVisible(
                        topicChat.isTopicOwner()
                                && !topicChat.getSession().isArchived()
                                && !SessionManager2.getInstance().getSession().getGroupChatManager().isGroupDeleted(topicChat.getSession().getTopicId())

                );
        // Promotion adds one condition to the removal rule: canManage must be false, so the member
        // must not be in the group.
        popup.getMenu().findItem(R.id.promote_to_owner)
                .setVisible(
                        topicChat.isTopicOwner()
                                && !canManage()
                                && !topicChat.getSession().isArchived()
                                && !SessionManager2.getInstance().getSession().getGroupChatManager().isGroupDeleted(topicChat.getSession().getTopicId())
                );

        popup.show();
    }

    /**
     * True only when the member has a phone number and no existing friend has that number.
     */
    private boolean canAddContact() {
        return !TextUtils.isEmpty(getPhone()) && SessionManager2.getInstance().getSession().getContacts()
                .findFriendByPhoneNumber(getPhone()) == null;

    }

    private void promoteToOwner(View anchor) {
        Context context = anchor.getContext();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setCloseable(true);
        dialog.setTitleText(context.getString(R.string.transfer_topic_ownership_title));
        dialog.setMessageText(String.format(
                context.getString(R.string.promote_topic_ownership_message),
                getName())
        );
        // Yes only calls the member's promoteToOwner. No dismisses the dialog explicitly.
        dialog.setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member.promoteToOwner();
            }
        });
        dialog.setNegativeButton(context.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void removeFromTopic(View anchor) {
        Context context = anchor.getContext();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setCloseable(true);
        // Here the member's name goes into the title, whereas the promotion dialog puts it in the
        // message.
        dialog.setTitleText(String.format(context.getString(R.string.title_remove_member), getName()));
        dialog.setMessageText(context.getString(R.string.msg_remove_member_from_topic));
        dialog.setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member.removeFromGroup();
            }
        });
        dialog.setNegativeButton(context.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    public String getRoleLabel() {
        // Owner takes precedence over admin. Any other member gets an empty label.
        if (member.isTopicOwner()) {
            return RiverApplication.getContext().getString(R.string.owner);
        } else if (member.isAdmin()) {
            return RiverApplication.getContext().getString(R.string.admin);
        }
        return "";
    }

    @Override
    public void onLastActivity(long lastSeen, long currentTime) {
        super.onLastActivity(lastSeen, currentTime);
        // After the parent records the last activity, one bound property is refreshed by id.
        notifyPropertyChanged(42);
    }

    public boolean isNew() {
        // A lastSeen of 0 is read as never seen, which marks the member as new.
        return lastSeen == 0;
    }

    public int getRoleBadge() {
        // Restricted is checked first, so a restricted member who is also in the group gets the
        // participant badge, not the guest badge. A return of 0 means no drawable.
        if (member.isRestricted()) {
            return R.drawable.ic_participant_badge;
        }
        if (member.isInGroup()) {
            return R.drawable.ic_guest_badge;
        }
        return 0;
    }

    @Override
    public void clean() {
        super.clean();
    }

    //MEMBER ROW BINDING: the member row reads the model through these

    public String getAvatarUrl() {
        // The parent's small image URL, under the name the member row binds to.
        return getSmallImageUrl();
    }

    public Drawable getAvatarDrawable() {
        // The parent's generated avatar drawable, exposed for the member row.
        return getAvatar();
    }

    /**
     * The row's menu button (MemberItemBinding2 binds its visibility here): every member's row but
     * the user's own offers the member menu.
     */
    public boolean isBadgeHidden() {
        return isSelf();
    }

    public String getTimeLabel() {
        // The parent's range label, exposed as the row's time text.
        return getRangeLabel();
    }
}
