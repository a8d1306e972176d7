/*
 * Backs a data-bound screen that shows, revokes, regenerates and shares a group's invite links.
 * The constructor registers the model as a listener on the group and asks the group chat manager
 * to fetch the links. The group's callbacks then fire notifyPropertyChanged, so bound views
 * re-read the getters. The role field chooses which link the getters and the revoke, regenerate
 * and share actions use, and the radio group changes it. unbindCube must be called when the screen
 * goes away so that the listener is dropped.
 */
package im.rivers.client.groupchat.groupview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.databinding.BaseObservable;

import im.rivers.backend.model.GroupInviteLinkInfoModel;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.TopicListener;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.util.List;

public class GroupInviteLinkViewModel extends BaseObservable implements TopicListener {

    private GroupManager cube;
    private final Activity activity;
    private Member.Role role;
    private String inviteReferrer;

    public GroupInviteLinkViewModel(Activity activity, GroupManager cube, Member.Role role) {
        this.activity = activity;
        this.role = role;
        // The listener is registered before the fetch, so any onInviteLinksChanged the fetch
        // causes finds this model already listening.
        bindCube(cube);
        SessionManager2.getInstance().getSession().getGroupChatManager().fetchInviteLinks(cube.getGroup().getTopicId());
    }

    public void setReferrer(String referrer) {
        this.inviteReferrer = referrer;
    }

    public void bindCube(GroupManager cube) {
        this.cube = cube;
        // Removing first keeps a repeated bindCube on the same group from registering this model
        // twice.
        this.cube.getGroup().removeListener(this);
        this.cube.getGroup().addListener(this);
    }

    /**
     * The group outlives the screen, so the screen calls this when its view is destroyed.
     */
    public void unbindCube() {
        cube.getGroup().removeListener(this);
    }

    public boolean hasMemberLink(){
        // getMemberLink returns an empty string when the selected role has no link, so this is
        // false in that case.
        return (!TextUtils.isEmpty(getMemberLink()));
    }

    public void onRoleChanged(RadioGroup group, int checkedId) {
        // An id that matches neither button leaves role unchanged, but the properties below are
        // still refreshed.
        if (checkedId == R.id.member_role) {
            role = Member.Role.MEMBER;
        } else if (checkedId == R.id.participant_role) {
            role = Member.Role.PARTICIPANT;
        }

        // data binding property ids
        notifyPropertyChanged(208);
        // These are the same first four ids that onInviteLinksChanged refreshes, since a role
        // switch changes which link the getters return.
        notifyPropertyChanged(57);
        notifyPropertyChanged(83);
        notifyPropertyChanged(89);
    }

    public String getCubeName() {
        return StringUtils.capitalize(cube.getGroup().getName());
    }

    public String getMemberLink() {
        GroupInviteLinkInfoModel link = findLinkByRole(role.name());
        // Returns an empty string rather than null when no link exists, which hasMemberLink relies
        // on.
        return link == null ? "" : link.getLink();
    }

    public String getMemberLinkOrDefault() {
        // Always looks up the MEMBER link, whatever role is selected, and falls back to a prompt
        // string when that link does not exist.
        GroupInviteLinkInfoModel link = findLinkByRole(Member.Role.MEMBER.toString());

        if (link == null) {
            return activity.getString(R.string.create_and_select_url_for_sharing);
        } else {
            return link.getLink();
        }
    }

    public String getParticipantLink() {
        GroupInviteLinkInfoModel link = findLinkByRole(Member.Role.PARTICIPANT.toString());
        if (link == null) {
            return activity.getString(R.string.create_and_select_url_for_sharing);
        } else {
            return link.getLink();
        }
    }

    /**
     * Matching ignores case, so a link role of "member" matches the enum name "MEMBER". The first
     * match wins, and null comes back for no match or an empty link list. Links with a null role
     * never match, because equalsIgnoreCase returns false for null.
     */
    private GroupInviteLinkInfoModel findLinkByRole(String role) {
        for (GroupInviteLinkInfoModel link : cube.getGroup().getInviteLinks()) {
            if (role.equalsIgnoreCase(link.getRole())) {
                return link;
            }
        }
        return null;
    }

    public String getAvatarUrl() {
        String cachedUrl = getCachedAvatarUrl();
        // A pending local upload path takes priority. The remote address is built from the group
        // link only when there is no pending path and the link is non-empty; otherwise the result
        // stays null.
        if (TextUtils.isEmpty(cachedUrl) && !TextUtils.isEmpty(cube.getGroup().getLink())) {
            cachedUrl = "https://avatar-storage.example/" + cube.getGroup().getLink();
        }

        return cachedUrl;
    }

    private String getCachedAvatarUrl() {
        UserSession session = SessionManager2.getInstance().getSession();
        // Returns null when there is no session or no pending upload for this group.
        if (session == null || session.getGroupAvatarUploader().getPendingUpload(cube.getGroup().getTopicId()) == null) {
            return null;
        }

        final GroupAvatarUploader.PendingUpload upload = session.getGroupAvatarUploader().getPendingUpload(cube.getGroup().getTopicId());
        // Once the upload is done this returns null, so getAvatarUrl falls back to the remote
        // address.
        return upload.isDone() ? null : upload.getAvatarPath();
    }

    @Override
    public void onNameChanged(String name) {
        notifyPropertyChanged(98);
    }

    @Override
    public void onLinkChanged(String link) {
        notifyPropertyChanged(90);
    }

    @Override
    public void onInviteLinksChanged(List<GroupInviteLinkInfoModel> links) {
        // Refreshes the four ids that onRoleChanged uses, plus two more.
        notifyPropertyChanged(208);
        notifyPropertyChanged(57);
        notifyPropertyChanged(83);
        notifyPropertyChanged(89);
        notifyPropertyChanged(145);
        notifyPropertyChanged(222);
    }

    public boolean isInvitedByMe() {
        boolean yes = false;
        GroupInviteLinkInfoModel memberLink = findLinkByRole(role.name());
        if (memberLink != null) {
            // Compares the invitee of the selected role's link with the signed-in username; the
            // result stays false when that role has no link.
            yes = memberLink.getInvitee().equals(SessionManager2.getInstance().getSession().getUsername());
        }
        return yes;
    }

    public boolean canManage() {
        return cube.isOwner();
    }

    private void showRevokeDialog() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(activity.getString(R.string.msg_group_revoke));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.revoke_link), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getMemberLink is read when the button is pressed, so it uses the role selected
                // at that moment.
                SessionManager2.getInstance().getSession().getGroupChatManager().revokeLink(cube.getGroupJid(), getMemberLink());
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        alertDialogBuilder.show();
    }

    public void onRevokeClick(View view) {
        if(CommonUtils.isConnected(view.getContext())) {
            // If the device is online but the user is neither the link's inviter nor the owner,
            // the click does nothing.
            if (isInvitedByMe() || canManage()) {
                showRevokeDialog();
            }
        }else{
            Toast.makeText(view.getContext(),view.getContext().getString(R.string.check_your_internet),Toast.LENGTH_SHORT).show();
        }
    }

    public void onRegenerateClick(View view) {
        if(CommonUtils.isConnected(view.getContext())) {
            // Requests a new link for the selected role; nothing here updates the view directly,
            // which is left to onInviteLinksChanged.
            SessionManager2.getInstance().getSession().getGroupChatManager().createLink(cube.getGroupJid(), role.name());
        }else{
            Toast.makeText(view.getContext(),view.getContext().getString(R.string.check_your_internet),Toast.LENGTH_SHORT).show();
        }
    }

    public void onShareGeneric(View view) {
        // inviteReferrer stays null unless setReferrer was called first.
        NavigationManager.shareInviteLink(role.name(), cube.getGroup(), inviteReferrer);
    }

    public void onShareGenericNoMessage(View view) {
        // Copies the selected role's link without a message or referrer.
        NavigationManager.copyInviteLink(role.name(), cube.getGroup());
    }

    public void onShareTelegram(View view) {
        // This method and the next two differ only in the fixed package name they share to.
        NavigationManager.shareInviteToPackage("org.telegram.messenger", role.name(), cube.getGroup(), inviteReferrer);
    }

    public void onShareRiverz(View view) {
        NavigationManager.shareInviteToPackage("im.rivers.client", role.name(), cube.getGroup(), inviteReferrer);
    }

    public void onShareWhatsApp(View view) {
        NavigationManager.shareInviteToPackage("com.whatsapp", role.name(), cube.getGroup(), inviteReferrer);
    }

}
