/*
 * Backs a cube (group) info screen as a data-binding observable. Click handlers push detail
 * fragments through NavigationManager, and getters give the layout the name, counts, avatar, color
 * and permission flags. Listener callbacks from the GroupManager and its group topic raise
 * property-change notifications. Three mode flags, set by the add-member, add-guest,
 * add-participant and transfer-ownership entry points before the contact picker opens, decide how
 * onMembersSelected and onSelectionDone treat the contacts that come back. Adding people runs
 * picker, then onMembersSelected, then SelectTopicFragment, then onSelectionDone, which changes
 * roles, sends guest requests or sends SMS invites.
 */
package im.rivers.client.groupchat.groupview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.BaseObservable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.model.InviteRequest;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Callback;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MembersCallback;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicListener;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BitmapCallback;
import im.rivers.client.cubeselect.TopicRequestFragment;
import im.rivers.client.file.PhotoPreviewActivity;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.groupchat.createtopic.CreateTopicFragment;
import im.rivers.client.groupchat.editgroup.EditGroupFragment;
import im.rivers.client.groupchat.selecttopic.SelectTopicFragment;
import im.rivers.client.groupchat.selecttopic.SelectionDoneListener;
import im.rivers.client.groupchat.topic.StarredMessagesFragment;
import im.rivers.client.groupchat.topic.TopicListFragment;
import im.rivers.client.roster.TopicArchiveFragment;
import im.rivers.client.sharedmedia.GroupMediaFragment;
import im.rivers.client.taskulu.tasklist.TasksFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for the manager, its group topic, the member picker and the topic selection
 * screen, so one instance must outlive the fragments it opens for their results to land here.
 */
public class CubeInfoViewModel extends BaseObservable implements TopicListener, MembersCallback, AddMembersFragment.MembersCallback, SelectionDoneListener {

    private static final String TAG = "i";
    private Activity activity;
    private GroupManager cube;
    /**
     * At most one of these three mode flags is true at a time, because every entry point that sets
     * one clears the other two; all false means plain member adding.
     */
    private boolean transferringOwnership;
    private boolean addingParticipants;
    private boolean addingGuests;
    /**
     * When set, receives every bitmap loadAvatar delivers, before the image view shows it.
     */
    private BitmapCallback avatarListener;

    /**
     * Registers on the manager and its group at once, so notifications start flowing before the
     * layout binds.
     */
    public CubeInfoViewModel(Activity activity, GroupManager manager) {
        this.activity = activity;
        this.cube = manager;
        registerListeners();
    }

    /**
     * Unregisters from the old manager and its group before swapping, so callbacks from the
     * previous cube stop reaching this view model; the current cube must be non-null when this
     * runs.
     */
    public void setCube(GroupManager newCube) {
        this.cube.getGroup().removeListener(this);
        this.cube.removeListener(this);
        this.cube = newCube;
        registerListeners();
    }

    private void registerListeners() {
        this.cube.addListener(this);
        this.cube.getGroup().addListener(this);
    }

    /**
     * Each navigation handler reads the jid of the cube current at click time, so after setCube
     * the screens open for the new cube.
     */
    public void onChatClick(View v) {
        NavigationManager.getInstance().addFragment(TopicListFragment.newInstance(cube.getGroupJid()), true);
    }

    public void onFilesClick(View v) {
        NavigationManager.getInstance().addFragment(TopicRequestFragment.newGroup(cube.getGroupJid()), true);
    }

    public void onLinksClick(View v) {
        NavigationManager.getInstance().addFragment(TopicArchiveFragment.newInstance(cube.getGroupJid()), true);
    }

    /**
     * Opens the invite-link screen with the MEMBER role and the "Cube info" source label.
     */
    public void onInfoClick(View v) {
        NavigationManager.getInstance().addFragment(InviteGroupLinkFragment.newInstance(cube.getGroupJid(), Member.Role.MEMBER, "Cube info"), true);
    }

    public void onSharedMediaClick(View view) {
        NavigationManager.getInstance().addFragment(GroupMediaFragment.newInstance(cube.getGroupJid()), true);
    }

    public void onPinnedClick(View view) {
        StarredMessagesFragment starredMessagesFragment = StarredMessagesFragment.newInstanceForGroup(cube.getGroupJid());
        NavigationManager.getInstance().addFragment(starredMessagesFragment, true);
    }

    public void onTasksClick(View view) {
        TasksFragment tasksFragment = TasksFragment.newInstanceForCube(cube.getGroupJid());
        NavigationManager.getInstance().addFragment(tasksFragment, true);
    }

    /**
     * Clearing all three flags makes onMembersSelected take its plain-member branch for the picker
     * result.
     */
    public void onAddMembersClick(View view) {
        addingGuests = false;
        addingParticipants = false;
        transferringOwnership = false;

        openAddMemberPicker(view.getContext());
    }

    /**
     * Builds the member picker, or refuses with a dialog when the cube is already full. With a
     * configured maximum of 50 and 48 members, the picker opens with 2 allowed picks; with 50 or
     * more members only the dialog shows.
     */
    private void openAddMemberPicker(Context context) {
        int memberMax = CommonUtils.getClientConfig(context).getMaxGroupMembers();
        if (cube != null && cube.getMembers().size() >= memberMax) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitleText(context.getString(R.string.oops));
            builder.setMessageText(context.getString(R.string.cube_max_members_added_message));
            builder.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            builder.show();
        } else {
            // Candidates are the session's friends minus anyone already in the cube; removal
            // relies on Contact equality, and a contact not in the list is simply skipped.
            ArrayList<Contact> members = new ArrayList<>(SessionManager2.getInstance().getSession().getContacts().getFriends());
            List<Member> groupMembers = cube.getMembers();
            for (Member member : groupMembers) {
                members.remove(member.getContact());
            }
            // Remaining capacity passed to the picker; it is at least 1 here because the full case
            // took the dialog branch.
            int allowedMembers = memberMax - groupMembers.size();

            AddMembersFragment addMembersFragment = AddMembersFragment.newInstanceWithGroup(cube.getGroupJid(), members, allowedMembers, this);
            addMembersFragment.setAddGuestOrange(addingGuests);
            addMembersFragment.setAddParticipantOrange(addingParticipants);
            // Phone-book contacts are offered only in plain add mode; guest and participant modes
            // restrict the picker to existing friends.
            addMembersFragment.setAllowPhoneBookContacts(!addingGuests && !addingParticipants);
            addMembersFragment.setSource("Cube info");
            NavigationManager.getInstance().addFragment(addMembersFragment, true);
        }
    }
    public void onEditClick(View view) {
        EditGroupFragment editGroup = EditGroupFragment.newInstance(cube.getGroupJid());
        NavigationManager.getInstance().addFragment(editGroup, true);
    }

    public void onGuestsClick(View view) {
        NavigationManager.getInstance().addFragment(MemberSearchFragment.newGroupInstance(cube.getGroupJid()), true);
    }

    public void onCloseClick(View view) {
        NavigationManager.getInstance().goBack();

        // the fragment shown again re-registers its connection receiver
        if (NavigationManager.getCurrentFragment() instanceof GroupViewFragment) {
            ((GroupViewFragment) NavigationManager.getCurrentFragment()).onRefresh();
        }
    }

    /**
     * Raises a binding update, then posts invalidateOptionsMenu to the main thread so the menu
     * whose items onOptionsItemSelected handles is rebuilt from the new member data.
     */
    @Override
    public void onMembersLoaded(List<Member> members) {
        notifyPropertyChanged(128);
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.invalidateOptionsMenu();
            }
        });
    }

    /**
     * Same handling as onMembersLoaded, so a later member change refreshes the binding and the
     * options menu.
     */
    @Override
    public void onMembersUpdated(List<Member> members) {
        notifyPropertyChanged(128);
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.invalidateOptionsMenu();
            }
        });
    }

    /**
     * A name change raises three bound property ids at once, since more than one bound value
     * depends on the cube name.
     */
    @Override
    public void onNameChanged(String displayName) {
        notifyPropertyChanged(98);
        notifyPropertyChanged(172);
        notifyPropertyChanged(84);
    }

    @Override
    public void onLinkChanged(String newInviteLink) {
        notifyPropertyChanged(90);
    }

    /**
     * An unread-count change raises the same property id as the member callbacks.
     */
    @Override
    public void onUnreadCountChanged() {
        notifyPropertyChanged(128);
    }

    @Override
    public void onPositionChanged() {
        notifyPropertyChanged(171);
    }

    @Override
    public void onMembersSelected(List<Contact> members, List<Contact> ghosts) {
        // Only the first picked contact is used. promoteToOwner runs for that contact, and the current
        // user leaves the group only after it completes.
        if (transferringOwnership) {

            // An empty selection in transfer mode does nothing and leaves the picker open.
            if (!members.isEmpty()) {
                // The picker is removed before the server call, so it is already gone when the
                // error dialog or the leave happens.
                NavigationManager.getInstance().removeFragmentByTag(AddMembersFragment.class.getSimpleName());
                String userId = members.get(0).getJid();

                // Only the first picked contact is promoted, even though the picker lets several
                // be chosen.
                cube.promoteToOwner(userId, new Callback() {
                    @Override
                    public void onError(final String errorMsg) {
                        // The error callback posts its dialog to the main thread; the user stays
                        // in the cube because leaveGroup runs only in onComplete.
                        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                                alertDialogBuilder.setTitleText(activity.getString(R.string.error));
                                alertDialogBuilder.setMessageText(errorMsg);
                                alertDialogBuilder.setPositiveButton(activity.getString(R.string.dismiss), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        cube.leaveGroup();
                    }
                });
            }

        } else if (addingGuests) {

            // Guest mode sends the picked contacts to topic selection with the guest flag set; an
            // empty pick does nothing.
            if (!members.isEmpty()) {
                ArrayList<Contact> ghostList = new ArrayList<>(members);
                ArrayList<Contact> tempGhosts = new ArrayList<>(ghosts);
                NavigationManager.getInstance().addFragment(SelectTopicFragment.newInstance(cube.getGroupJid(), ghostList, tempGhosts, true, false, this), true);
            }

        } else if (addingParticipants) {

            // Participant mode opens topic selection with the participant flag set; an empty pick
            // does nothing.
            if (!members.isEmpty()) {
                ArrayList<Contact> ghostList = new ArrayList<>(ghosts);
                ArrayList<Contact> tempGhosts = new ArrayList<>(members);
                NavigationManager.getInstance().addFragment(SelectTopicFragment.newInstance(cube.getGroupJid(), tempGhosts, ghostList, false, true, this), true);
            }

        } else {
            // Plain mode: when friends were picked, topic selection opens and the phone contacts
            // travel along to be invited in onSelectionDone.
            if (!members.isEmpty()) {
                ArrayList<Contact> ghostList = new ArrayList<>(members);
                ArrayList<Contact> tempGhosts = new ArrayList<>(ghosts);
                NavigationManager.getInstance().addFragment(SelectTopicFragment.newInstance(cube.getGroupJid(), ghostList, tempGhosts, false, false, this), true);
            } else if (!ghosts.isEmpty()) {
                inviteGhostMembers(cube.getGroup(), ghosts, "Cube info", activity);
                NavigationManager.getInstance().popBackStackInclusive(AddMembersFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Gives the MEMBER role to each contact on the session's current group, which need not be this
     * view model's cube. It does nothing at all when the list is empty or there is no session,
     * group manager or current group. A null message list is replaced by an empty one before the
     * call.
     */
    public static void addMembersToCube(final List<Contact> members, List<Message2> messages, final String source, final Context context) {
        List<String> jids = new ArrayList<>();
        UserSession session = SessionManager2.getInstance().getSession();
        if (members.size() > 0 && session != null && session.getGroupChatManager() != null && session.getGroupChatManager().getCurrentGroup() != null) {
            for (Contact contact : members) {
                jids.add(contact.getJid());
            }
            if (messages == null) {
                messages = new ArrayList<>();
            }
            session.getGroupChatManager().getCurrentGroup().changeRoles(jids, Member.Role.MEMBER, messages, new Callback() {
                @Override
                public void onError(final String errorMsg) {
                    // The callbacks read the session's current group again when they run, to label
                    // the failure or success event.
                    trackAddCubeMembers(EventCategories.UploadState.Failed, session.getGroupChatManager().getCurrentGroup().getGroup(), source);
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
                            alertDialogBuilder.setTitleText(context.getString(R.string.error));
                            alertDialogBuilder.setMessageText(errorMsg);
                            alertDialogBuilder.setPositiveButton(context.getString(R.string.dismiss), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            alertDialogBuilder.show();
                        }
                    });
                }

                @Override
                public void onComplete() {
                    trackAddCubeMembers(EventCategories.UploadState.Success, session.getGroupChatManager().getCurrentGroup().getGroup(), source);
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success dialog counts the jids sent, not how many the server
                            // actually changed.
                            showInviteSuccess(jids, context);
                        }
                    });
                }
            });
            // The Initiated event is dispatched after the request has been handed to changeRoles.
            trackAddCubeMembers(EventCategories.UploadState.Initiated, session.getGroupChatManager().getCurrentGroup().getGroup(), source);
        }
    }

    /**
     * Builds the Add_Cube_Members analytics event from the status name, the source label and the
     * topic's id and name.
     */
    private static void trackAddCubeMembers(EventCategories.UploadState status, Topic topic, String source) {
        Map<String, String> userAttributes = new HashMap<>();
        userAttributes.put("status", status.name());
        userAttributes.put("source", source);
        userAttributes.put("cube_jid", topic.getTopicId());
        userAttributes.put("cube_name", topic.getName());
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Add_Cube_Members, userAttributes);
    }

    /**
     * Same as trackAddCubeMembers, plus the count sent as a decimal string, for the Invite_In_Cube
     * event.
     */
    private static void trackInviteInCube(EventCategories.UploadState status, int memberCount, Topic topic, String source) {
        Map<String, String> userAttributes = new HashMap<>();
        userAttributes.put("status", status.name());
        userAttributes.put("source", source);
        userAttributes.put("count", memberCount + "");
        userAttributes.put("cube_jid", topic.getTopicId());
        userAttributes.put("cube_name", topic.getName());
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Invite_In_Cube, userAttributes);

    }

    private static void showInviteSuccess(List<String> members, Context context) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
        alertDialogBuilder.setTitleText(context.getString(R.string.success));
        // Picks singular or plural wording: 3 jids give the multiple-added message formatted with
        // 3, while 1 gives the single message.
        if (members.size() > 1) {
            alertDialogBuilder.setMessageText(String.format(context.getString(R.string.successfully_multiple_added_message), members.size()));
        } else {
            alertDialogBuilder.setMessageText(context.getString(R.string.successfully_single_added_message));
        }
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        alertDialogBuilder.show();

    }

    /**
     * True for every role the manager does not report as participant.
     */
    public boolean isMember() {
        return !cube.isParticipant();
    }

    /**
     * True only when the client config enables the guest feature and the user is not a
     * participant; with the feature off it is always false.
     */
    public boolean hasMemberAccess() {
        boolean isAdmin = CommonUtils.getClientConfig(activity).isGuestFeatureEnabled();
        if (isAdmin) {
            return isMember();
        }
        return false;
    }

    public boolean isOwner() {
        return cube.isOwner();
    }

    /**
     * Formats the member list size into the members string. When the cube has guests, the guest
     * count and guest label are appended in parentheses. Digits are localized after the whole text
     * is built, so the guest count is localized too.
     */
    public String getMembersText() {
        int ghostMembers = cube.getGuestCount();
        String text = "";
        if (ghostMembers > 0) {
            text = String.format(activity.getString(R.string.int_members), cube.getMembers().size()) + " (" + ghostMembers + " " + activity.getString(R.string.guest) + ")";
            text = CalendarManager.getInstance().getTextHelper().localizeDigits(text);
        } else {
            text = String.format(activity.getString(R.string.int_members), cube.getMembers().size());
            text = CalendarManager.getInstance().getTextHelper().localizeDigits(text);
        }

        return text;
    }

    public String getDisplayName() {
        return StringUtils.capitalize(cube.getGroup().getName());
    }

    /**
     * Prefers the local file of an unfinished avatar upload, so a newly chosen picture shows
     * before the server has it. Otherwise it builds a CDN address from the group link, and returns
     * null when neither exists.
     */
    public String getAvatarUrl() {
        String localAvatarPath = resolveAvatar();
        if (TextUtils.isEmpty(localAvatarPath)) {
            if (!TextUtils.isEmpty(cube.getGroup().getLink())) {
                localAvatarPath = "https://cdn.example/avatars/" + cube.getGroup().getLink();
            }
        }
        return localAvatarPath;
    }

    // local path of an avatar upload that has not finished yet
    private String resolveAvatar() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            if (session.getGroupAvatarUploader().getPendingUpload(cube.getGroup().getTopicId()) != null) {
                GroupAvatarUploader.PendingUpload pendingUpload = session.getGroupAvatarUploader().getPendingUpload(cube.getGroup().getTopicId());
                if (!pendingUpload.isFinished()) {
                    return pendingUpload.getAvatarPath();
                }
            }
        }
        return null;
    }

    /**
     * Loads the avatar as a bitmap and hands it to the view model's listener before setting it on
     * the view; the view model argument must not be null.
     */
    public static void loadAvatar(final ImageView imageView, String avatar, final CubeInfoViewModel viewModel) {
        ImageLoader.with(imageView.getContext())
                .asBitmap()
                .load(avatar)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (viewModel.avatarListener != null) {
                            viewModel.avatarListener.onBitmapLoaded(resource);
                        }
                        imageView.setImageBitmap(resource);
                    }

                });
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the group key is not a color string; a
     * key such as "#3366FF" gives an opaque blue.
     */
    public int getColor() {
        return Color.parseColor(cube.getGroup().getKey());
    }

    public boolean isAdmin() {
        return cube.isAdmin();
    }

    /**
     * Same rule as isMember: member options are hidden only from participants.
     */
    public boolean showMemberOptions() {
        return !cube.isParticipant();
    }

    /**
     * Checks connectivity before any leave or delete dialog. When offline, it shows only a toast.
     * It always returns false, so it never reports the item as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (CommonUtils.isConnected(NavigationManager.getActivity())) {
            if (item.getItemId() == R.id.leave_circle) {
                confirmLeaveCube();
            } else if (item.getItemId() == R.id.delete_circle) {
                confirmDeleteCube();
            }
        } else {
            String text = RiverApplication.getInstance().getString(R.string.internet_not_available_message);
            Toast.makeText(SessionManager2.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    private void confirmLeaveCube() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setClosable(true);
        alertDialogBuilder.setTitleText(activity.getString(R.string.title_leave_circle));
        alertDialogBuilder.setMessageText(activity.getString(R.string.msg_leave_circle));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An owner cannot leave directly and is sent through the ownership transfer first,
                // which ends in leaveGroup once promoteToOwner succeeds.
                if (cube.isOwner()) {
                    showTransferOwnership();
                } else {
                    cube.leaveGroup();
                }
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialogBuilder.show();
    }

    private void showTransferOwnership() {
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setClosable(true);
        alertDialogBuilder.setTitleText(activity.getString(R.string.transfer_cube_ownership_title));
        alertDialogBuilder.setMessageText(activity.getString(R.string.transfer_cube_ownership_leaving_message));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.select_member), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets transfer mode before the picker opens so its result takes the
                // promoteToOwner branch.
                addingGuests = false;
                addingParticipants = false;
                transferringOwnership = true;
                openTransferMemberPicker();
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Lists transfer candidates: every member except the current user, guests and participants.
     * The allowed count equals the list size, so with two eligible members both can be ticked, but
     * only the first is used. An empty list still opens the picker.
     */
    private void openTransferMemberPicker() {
        ArrayList<Contact> members = new ArrayList<Contact>();
        List<Member> groupMembers = cube.getMembers();
        // The session must exist here; the user id is compared with each member's contact jid to
        // leave the current user out.
        String userId = SessionManager2.getInstance().getSession().getUsername();
        for (Member member : groupMembers) {
            if (!userId.equals(member.getContact().getJid())
                    && member.getRole() != Member.Role.GUEST
                    && member.getRole() != Member.Role.PARTICIPANT) {
                members.add(member.getContact());
            }
        }
        AddMembersFragment addMembersFragment = AddMembersFragment.newInstanceWithGroup(cube.getGroupJid(), members, members.size(), this);
        addMembersFragment.setHandleOwnership(true);
        addMembersFragment.setAllowPhoneBookContacts(false);
        NavigationManager.getInstance().addFragment(addMembersFragment, true);
    }

    private void confirmDeleteCube() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setClosable(true);
        alertDialogBuilder.setTitleText(activity.getString(R.string.title_delete_circle));
        alertDialogBuilder.setMessageText(activity.getString(R.string.msg_delete_circle));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs on confirmation with no ownership check in this method; the delete
                // menu item is the only entry point shown.
                cube.deleteGroup();
            }
        });
        alertDialogBuilder.setNegativeButton(activity.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Shows the local file of an unfinished upload if there is one, otherwise loads the remote
     * avatar; it does nothing when the group has no link.
     */
    public void onAvatarClick(View view) {
        String localAvatarPath = resolveAvatar();
        if (!TextUtils.isEmpty(localAvatarPath)) {
            PhotoPreviewActivity.showFile(view.getContext(), localAvatarPath);
        } else if (!TextUtils.isEmpty(cube.getGroup().getLink())) {
            PhotoPreviewActivity.loadFile(view.getContext(), "https://cdn.example/avatars/" + cube.getGroup().getLink());
        }
    }

    /**
     * Sends the phone numbers of the given contacts to the invite API and, on success, opens the
     * SMS composer. It returns early for a null or empty list or when there is no session.
     */
    public static void inviteGhostMembers(final Topic topic, final List<Contact> contacts, final String source, final Context context) {
        final UserSession session = SessionManager2.getInstance().getSession();
        if (contacts == null || contacts.size() <= 0 || session == null) {
            return;
        }
        Log2.debug(TAG, "inviteGhostMembers() for Cube " + topic.getName());
        final List<String> numbers = new ArrayList<>();
        String names = "";
        // Collects the numbers for the request and also joins them with semicolons for the SMS
        // recipients: three contacts give "n1;n2;n3".
        for (Contact contact : contacts) {
            numbers.add(contact.getPhoneNumber());
            if (TextUtils.isEmpty(names)) {
                names = contact.getPhoneNumber();
            } else {
                names = names + ";" + contact.getPhoneNumber();
            }
        }
        final String numbersString = names;
        final InviteRequest request = new InviteRequest();
        request.setPhoneNumbers(numbers);
        request.setGroupJid(CommonUtils.stripDomain(topic.getTopicId()));
        request.setGroupName(topic.getName());
        request.setSender(session.getDisplayName());
        int memberCount = topic.getMemberCount();
        int ghosts = contacts.size();
        // The reported member count includes the invitees: 5 current members and 2 invited
        // contacts send 7.
        request.setMemberCount(memberCount + ghosts);
        // The invite text is built from the navigation activity's resources, so that activity must
        // be available when this runs.
        final String body = String.format(NavigationManager.getActivity().getString(R.string.invite_in_cube_message), topic.getName(), NavigationManager.getActivity().getString(R.string.app_name), NavigationManager.getActivity().getString(R.string.app_name));
        RiversApi.getInstance(RiverApplication.getInstance()).invitePhoneNumbers(session.getUsername(), session.getCountry(), request, new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                // On success it refetches member info for the session's current group, then opens
                // the SMS composer with the joined numbers and invite text.
                if (session.getGroupChatManager() != null && session.getGroupChatManager().getCurrentGroup() != null) {
                    session.getGroupChatManager().fetchGroupMemberInfoIfNeeded(session.getGroupChatManager().getCurrentGroup().getGroupJid(), true);
                }
                trackInviteInCube(EventCategories.UploadState.Success, request.getMemberCount(), topic, source);
                NavigationManager.sendSms(numbersString, body);
            }

            @Override
            public void handleError(String errorMessage) {
                trackInviteInCube(EventCategories.UploadState.Failed, request.getMemberCount(), topic, source);
            }
        });
        // The Initiated event is dispatched after the API call has been issued.
        trackInviteInCube(EventCategories.UploadState.Initiated, request.getMemberCount(), topic, source);
    }

    /**
     * Counts public topics and localizes the digits for display.
     */
    public String getTopicCountText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(cube.getPublicTopics().size());
    }

    public String getMediaCountText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(cube.getSharedMediaCount());
    }

    public void onAddGuestClick(View v) {
        transferringOwnership = false;
        addingParticipants = false;
        // Guests can be added only when the cube has more than two public topics: three topics
        // open the picker. Two or fewer show a dialog whose OK opens topic creation, and
        // addingGuests is left unchanged.
        if (cube.getPublicTopics().size() > 2) {
            addingGuests = true;
            openAddMemberPicker(v.getContext());
        } else {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
            alertDialogBuilder.setClosable(true);
            alertDialogBuilder.setTitleText(activity.getString(R.string.no_topic_available));
            alertDialogBuilder.setMessageText(activity.getString(R.string.no_topic_message_when_adding_guest));
            alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateTopicFragment createTopicFragment = CreateTopicFragment.newInstance(cube.getGroupJid(), "Add guest");
                    NavigationManager.getInstance().addFragment(createTopicFragment, true);
                }
            });
            alertDialogBuilder.show();
        }
    }

    /**
     * Sets participant mode, so the picker result opens topic selection with the participant flag.
     */
    public void onAddParticipantClick(View view) {
        transferringOwnership = false;
        addingGuests = false;
        addingParticipants = true;
        openAddMemberPicker(view.getContext());
    }

    /**
     * Returns this instance for the layout to bind to.
     */
    public CubeInfoViewModel getViewModel() {
        return this;
    }

    //GROUP SETTINGS BINDING: the settings layout reads the cube through these

    public CubeInfoViewModel getSelf() {
        return this;
    }

    public String getCubeName() {
        return getDisplayName();
    }

    public String getMembersLabel() {
        return getMembersText();
    }

    public int getThemeColor() {
        return getColor();
    }

    /**
     * Owner or admin; note that canEdit uses a different rule based on admin or member access.
     */
    public boolean canEditCube() {
        return cube.isOwner() || cube.isAdmin();
    }

    public boolean isMuted() {
        // A cube counts as muted when every topic of it is muted.
        List<Message2> topics = cube.getPublicTopics();
        for (Message2 topic : topics) {
            if (!topic.isMuted()) {
                return false;
            }
        }
        return !topics.isEmpty();
    }

    public String getGuestCountText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(cube.getGuestCount());
    }

    /**
     * The date comes from the group's last-activity timestamp, formatted by CalendarManager's date
     * formatter.
     */
    public String getCreatedDateText() {
        Calendar calendar = CalendarManager.getInstance().createCalendar();
        calendar.setTimeInMillis(cube.getGroup().getLastActivity());
        return CalendarManager.getInstance().getDateFormatter().formatDate(calendar);
    }


    /**
     * Nothing happens unless at least one member and at least one topic were chosen, so phone
     * contacts alone are not invited from here.
     */
    @Override
    public void onSelectionDone(ArrayList<Contact> members, ArrayList<Contact> ghosts, ArrayList<Message2> messages) {
        if (!members.isEmpty() && !messages.isEmpty()) {
            List<String> jids;
            Map<String, String> userAttributes;
            if (addingGuests) {
                // The success dialog appears before the guest request is sent and does not depend
                // on its outcome.
                showGuestAddedDialog(members.size());
                cube.sendGuestRequest(members, messages);
                userAttributes = new HashMap<>();
                userAttributes.put("source", "Cube info");
                userAttributes.put("cube_jid", cube.getGroupJid());
                userAttributes.put("cube_name", cube.getGroup().getName());
                AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Add_Guest, userAttributes);
            } else if (addingParticipants) {
                jids = new ArrayList<>();
                for (int i = 0; i < members.size(); i++) {
                    jids.add(members.get(i).getJid());
                }
                // Passes a null callback, so no result or error reaches the user for the
                // participant change.
                cube.changeRoles(jids, Member.Role.PARTICIPANT, messages, null);
                userAttributes = new HashMap<>();
                userAttributes.put("source", "Cube info");
                userAttributes.put("cube_jid", cube.getGroupJid());
                userAttributes.put("cube_name", cube.getGroup().getName());
                AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Add_Participant, userAttributes);
            } else {
                // Invites phone contacts, which returns at once when there are none, then adds the
                // picked friends as members with the chosen topics.
                inviteGhostMembers(cube.getGroup(), ghosts, "Cube info", activity);
                addMembersToCube(members, messages, "Cube info", activity);
            }
        }
    }

    /**
     * Depends only on the client config's guest feature flag, not on the user's role.
     */
    public boolean canAddGuests() {
        boolean isAdmin = CommonUtils.getClientConfig(activity).isGuestFeatureEnabled();
        return isAdmin;
    }

    private void showGuestAddedDialog(int count) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setTitleText(activity.getString(R.string.success));
        // Singular or plural text: 4 guests format the multiple message with 4, while 1 uses the
        // single message.
        if (count > 1) {
            alertDialogBuilder.setMessageText(String.format(activity.getString(R.string.successfully_multiple_guest_added_message), count));
        } else {
            alertDialogBuilder.setMessageText(activity.getString(R.string.successfully_single_guest_added_message));
        }
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onOwnerIdChanged() {
        // Both the menu rebuild and the property notification are posted to the main thread
        // together.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.invalidateOptionsMenu();
                notifyPropertyChanged(84);
            }
        });
    }

    /**
     * Returns an empty string when the group has no owner id or the owner is not in the session's
     * contacts. Otherwise it shows "you" for the current owner or the contact's name, followed by
     * the last-activity time formatted as day, month name and year.
     */
    public String getCreatedByText() {
        if (!TextUtils.isEmpty(cube.getGroup().getOwnerId())) {
            Contact contact = SessionManager2.getInstance().getSession().getContacts().findContact(cube.getGroup().getOwnerId());
            if (contact != null) {
                String userId = cube.isOwner() ? activity.getString(R.string.you) : contact.getName();
                String text = String.format(activity.getString(R.string.created_by), userId) + ", ";
                text += DateHelper.formatTimestamp("dd MMMM yyyy", cube.getGroup().getLastActivity());
                return text;
            }
        }
        return "";
    }

    public String getDescription() {
        return cube.getGroup().getDescription();
    }

    public boolean hasDescription() {
        // Empty or null descriptions count as absent.
        return !TextUtils.isEmpty(getDescription());
    }

    /**
     * True for admins, or for non-participants when the guest feature is enabled.
     */
    public boolean canEdit() {
        return isAdmin() || hasMemberAccess();
    }

    @Override
    public void onDescriptionChanged(String description) {
        // A description change raises two bound property ids, one set for the text and one for its
        // presence.
        notifyPropertyChanged(65);
        notifyPropertyChanged(97);
    }

    /**
     * No binding update happens on this callback.
     */
    @Override
    public void onMemberCountChanged(int count) {

    }
}
