/*
 * Row model for one group member, built on ContactItemViewModel for the contact's name, avatar and
 * phone. bindMember registers the model as the member's DoneListener, as a listener on the
 * session's current group, and with the profile cache; their callbacks fire notifyPropertyChanged
 * so the bound row refreshes. onMemberChanged moves the member and group registrations to another
 * member when a row is recycled, and clean drops them. A popup menu offers chat, profile,
 * add-contact and role actions. Each role action appears only when the viewer's rights in the
 * current group and this member's role allow it, and each asks for confirmation in a dialog.
 */
package im.rivers.client.groupchat.groupview;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.DoneListener;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.TopicListener;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.util.NavigationManager;

public class GroupMemberViewModel extends ContactItemViewModel implements TopicListener, DoneListener {

    /**
     * The member currently shown; it is replaced on each rebind through onMemberChanged.
     */
    private Member member;

    public GroupMemberViewModel(Member member) {
        super(member.getContact());
        bindMember(member);
    }

    public boolean isAdmin() {
        return member != null && member.getRole() == Member.Role.ADMIN;
    }

    public void onMemberChanged(Member member) {
        // The old member and group registrations are dropped before new ones are added, so a
        // recycled row stops reacting to the member it showed before.
        this.member.setListener((DoneListener)null);
        // The listener is removed from whichever group is current now, the same lookup that
        // bindMember uses.
        SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroup().removeListener(this);
        // The superclass switches to the new contact first, so the notifyChange in bindMember
        // reads the new data.
        super.setContact(member.getContact());
        bindMember(member);
    }

    protected void bindMember(Member member) {
        this.member = member;
        this.member.setListener(this);

        final GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        groupManager.getGroup().addListener(this);

        // Refreshes every bound property at once after the new member is set.
        notifyChange();
        // When the viewer is an admin of the current group, the profile listener is keyed by the
        // member id without its domain; otherwise an empty key is passed.
        SessionManager2.getInstance().getSession().getProfileCache().registerListener(canInvite() ? CommonUtils.stripDomain(this.member.getMemberId()) : "", this::onProfileChanged);
    }

    protected boolean canInvite() {
        // True when the signed-in user is an admin of the current group; this does not check this
        // member.
        return SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().isAdmin();
    }

    @Override
    public void onDone() {
        // data binding property ids
        notifyPropertyChanged(40);
        notifyPropertyChanged(12);
        notifyPropertyChanged(226);
    }

    @Override
    public void onOwnerIdChanged() {
        // Refreshes only the first of the properties that onDone refreshes.
        notifyPropertyChanged(40);
    }

    @Override
    public String getName() {
        // The signed-in user's own row shows the localized "you" string instead of the contact
        // name.
        return isSelf() ? BackendApplication.getInstance().getString(R.string.you) : super.getName();
    }

    public void showMemberMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        PopupMenu.OnMenuItemClickListener bindingMenuItemListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Chat and profile are handled whatever the connection state.
                if (item.getItemId() == R.id.start_chat) {
                    onAvatarClick(view);
                    return true;
                } else if (item.getItemId() == R.id.profile) {
                    onNameClick(view);
                    return true;
                }
                // Add-contact opens the contact form even when offline, but the click still
                // returns false.
                if (item.getItemId() == R.id.action_add_contact) {
                    NavigationManager.getInstance().addContact(getName(), getPhone());
                } else if (CommonUtils.isConnected(NavigationManager.getActivity())) {
                    if (item.getItemId() == R.id.promote_to_admin) {
                        promoteToAdmin(view);
                        return true;
                    } else if (item.getItemId() == R.id.remove_from_group) {
                        removeMember(view);
                        return true;
                    } else if (item.getItemId() == R.id.promote_to_owner) {
                        promoteToOwner(view);
                        return true;
                    } else if (item.getItemId() == R.id.revoke_admin) {
                        revokeAdmin(view);
                        return true;
                    }
                } else {
                    String sMessage = RiverApplication.getInstance().getString(R.string.internet_not_available_message);
                    Toast.makeText(SessionManager2.getInstance().getContext(), sMessage, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        };
        popupMenu.setOnMenuItemClickListener(bindingMenuItemListener);
        popupMenu.inflate(R.menu.group_member_menu);
        GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        // Visibility is worked out each time the menu opens, from the viewer's rights and this
        // member's role. For example, an owner who is also an admin, opening the menu on an admin,
        // sees promote-to-owner and revoke-admin, while promote-to-admin and remove stay hidden.
        popupMenu.getMenu().findItem(R.id.action_add_contact).setVisible(shouldShowAddContact());
        // Guests cannot be promoted to admin or owner from this menu, and admins cannot be removed
        // from it.
        popupMenu.getMenu().findItem(R.id.promote_to_admin).setVisible(groupManager.isAdmin() && !isAdmin() && !isGuest());
        popupMenu.getMenu().findItem(R.id.remove_from_group).setVisible(groupManager.isAdmin() && !isAdmin());
        popupMenu.getMenu().findItem(R.id.promote_to_owner).setVisible(groupManager.isOwner() && !isGuest());
        popupMenu.getMenu().findItem(R.id.revoke_admin).setVisible(isAdmin() && groupManager.isOwner());
        popupMenu.show();
    }
    private boolean shouldShowAddContact() {
        // Shown only when the member has a phone number that is not already in the device
        // contacts.
        return !TextUtils.isEmpty(getPhone()) && !CommonUtils.hasPhoneContact(SessionManager2.getInstance().getContext(), getPhone());
    }

    private void promoteToOwner(View view) {
        final Context context = view.getContext();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.transfer_cube_ownership_title));
        dialog.setMessage(String.format(context.getString(R.string.promote_cube_ownership_message), getName()));
        dialog.setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ownership moves only after the user confirms.
                member.promoteToOwner();
            }
        });
        dialog.setNegativeButton(context.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only confirmation dialog that dismisses itself explicitly on "no";
                // the others leave their negative handlers empty.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void revokeAdmin(View view) {
        final Context context = view.getContext();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.revoke_admin));
        dialog.setMessage(context.getString(R.string.revoke_admin_confirmation_message));
        dialog.setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Demotes the member to MEMBER; the menu offers this only on admins.
                member.updateRole(Member.Role.MEMBER);
            }
        });
        dialog.setNegativeButton(context.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    private void promoteToAdmin(View view) {
        final Context context = view.getContext();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.promote_to_admin));
        dialog.setMessage(context.getString(R.string.msg_promote_to_admin));
        dialog.setPositiveButton(context.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                member.updateRole(Member.Role.ADMIN);
            }
        });
        dialog.setNegativeButton(context.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }

    private void removeMember(View view) {
        final Context context = view.getContext();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setCancelable(true);
        dialog.setTitle(String.format(context.getString(R.string.title_remove_member), getName()));
        dialog.setMessage(context.getString(R.string.msg_remove_from_circle));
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

    public boolean isGuest() {
        return member.getRole() == Member.Role.GUEST;
    }

    public String getRoleLabel() {
        String label = "";
        // Ownership is checked first, so an owner who also has the ADMIN role is labeled owner.
        // Roles other than owner and admin get an empty label.
        if (SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().isOwnerId(member.getContact().getJid())) {
            label = RiverApplication.getInstance().getString(R.string.owner);
        } else if (member.getRole() == Member.Role.ADMIN) {
            label = RiverApplication.getInstance().getString(R.string.admin);
        }
        return label;
    }
    public int getRoleBadge() {
        // 0 means no badge, which is what MEMBER and ADMIN rows keep.
        int badge = 0;
        if (member.getRole() == Member.Role.PARTICIPANT) {
            badge = R.drawable.ic_participant_badge;
        } else if (member.getRole() == Member.Role.GUEST) {
            badge = R.drawable.ic_guest_badge;
        }
        return badge;
    }
    public boolean isUnset() {
        // lastSeen comes from the superclass; a value of 0 marks the member as unset, which
        // isHidden exposes.
        return lastSeen == 0;
    }

    public int getGuestVisibility() {
        // The guest indicator shows for both the PARTICIPANT and GUEST roles.
        return (member.getRole() == Member.Role.PARTICIPANT || member.getRole() == Member.Role.GUEST) ? View.VISIBLE : View.GONE;
    }

    /**
     * The body is empty, so a call to registerListener registers nothing; profile registration is
     * done in bindMember instead.
     */
    @Override
    protected void registerListener() {

    }

    @Override
    public void clean() {
        super.clean();
        member.setListener((DoneListener)null);
        GroupManager groupManager = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        // Null-checked because no group may be current when the row is cleaned.
        if (groupManager != null) {
           groupManager.getGroup().removeListener(this);
        }
    }

    public static void setBadge(ImageView imageview, int resourceId) {
        // Sets the image from a resource id, such as the one getRoleBadge returns.
        imageview.setImageResource(resourceId);
    }


    //MEMBER ROW BINDING: the member row reads the model through these

    public String getAvatarUrl() {
        // These getters only forward to superclass or role methods, under the names the row layout
        // uses.
        return getSmallImageUrl();
    }

    public Drawable getAvatarDrawable() {
        return getAvatar();
    }

    public boolean isHidden() {
        return isUnset();
    }

    public String getSubtitle() {
        return getPhone();
    }

    public String getStatusText() {
        return getRangeLabel();
    }

    public String getUserRole() {
        return getRoleLabel();
    }

    public int getBadge() {
        return getRoleBadge();
    }

    public int getGuestIndicator() {
        return getGuestVisibility();
    }

    public void onMemberClick(View view) {
        // Tapping the row opens the member menu.
        showMemberMenu(view);
    }
}
