/*
 * Shows a group's settings screen: its member list, pending invites, a start-call button and an
 * overflow menu for edit, delete and leave. onViewCreated waits for the user session to be
 * initialized, then onUserInitialized looks up the group manager by the stored jid. If it is
 * found, registerConnectionReceiver binds a CubeInfoViewModel and fills the lists; otherwise the
 * fragment waits for onTopicsReceived to deliver the group. Click handlers forward to the view
 * model only once it exists, call-state events refresh the call button and back-to-call banner,
 * and onDestroyView removes the listeners added along the way.
 */
package im.rivers.client.groupchat.groupview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallState;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.GroupInviteModel;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.InvitesCallback;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MembersCallback;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.GroupSettingsBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.roster.GroupRosterFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.videocall.CallLauncher;

import java.util.List;

/**
 * Acts as its own topics callback (group lookup and removal), members callback (list updates) and
 * user-initialized listener, so a single instance is registered with several managers and must be
 * removed from each in onDestroyView.
 */
public class GroupSettingsFragment extends BaseConnectionFragment implements TopicsCallback, MembersCallback, UserInitializedListener {
    private GroupSettingsBinding binding;
    /**
     * Set by newInstance and saved under the key "group_Jid"; onCreate and onSaveInstanceState
     * must use the same key or the group is lost after recreation.
     */
    private String groupJid;
    /**
     * Stays null until the session has resolved the group, so every handler that touches it checks
     * for null first.
     */
    private GroupManager group;
    private GroupMemberListAdapter memberAdapter;
    /**
     * Created lazily in registerConnectionReceiver; until then it is null, which is why the click
     * listeners and the more icon check it before use.
     */
    private CubeInfoViewModel settingsController;
    /**
     * Registered with the group chat manager only for admins; each update redraws the invite list
     * using the current member count for the height rule in showInvitees.
     */
    private InvitesCallback inviteListener  = new InvitesCallback() {
        @Override
        public void onInvitesReceived(List<GroupInviteModel> invitees) {
            showInvitees(invitees,group.getMembers().size());
        }
    };

    /**
     * Passed to CallLauncher; when members are picked, guests are invited as ghost members of the
     * current group, contacts are added, and the screen is closed with a back press.
     */
    private AddMembersFragment.MembersCallback callListener = new AddMembersFragment.MembersCallback() {
        @Override
        public void onMembersSelected(List<Contact> contacts,List<Contact> guests) {
            CubeInfoViewModel.inviteGhostMembers(group.getGroup(),guests,"Initiate Call",getContext());
            CubeInfoViewModel.addMembersToCube(contacts,null,"Initiate Call",getContext());
            getActivity().onBackPressed();
        }
    };

    /**
     * Only call-state changes matter here; the participant callbacks are left empty and each state
     * change refreshes both the call button and the back-to-call banner.
     */
    private CallListener callEventListener = new CallListener() {
        @Override
        public void onParticipantConnected(RemoteParticipant remoteParticipant) {

        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant remoteParticipant) {

        }

        @Override
        public void onParticipantReconnected(RemoteParticipant remoteParticipant) {

        }

        @Override
        public void onCallStateChanged(Call call, CallState state, Exception exception) {
            updateStartMeetingButton();
            updateSignedInView();
        }
    };

    /**
     * The jid is written straight to the field rather than to fragment arguments, so after
     * recreation it survives only through onSaveInstanceState.
     */
    public static GroupSettingsFragment newInstance(
            String cubeInfo) {
        GroupSettingsFragment fragment = new GroupSettingsFragment();
        fragment.groupJid = cubeInfo;
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation the jid comes back from the saved bundle; on first creation the value set
        // by newInstance is kept.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.group_settings_fragment, container, false);

        // Any touch on the popup hides it; returning false leaves the event unconsumed so the
        // touched view still handles it.
        binding.addMembersPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                binding.addMembersPopup.setVisibility(View.GONE);
                return false;
            }
        });

        // The notification and tasks entries are always hidden on this screen.
        binding.settingOptions.notificationIconLayout.setVisibility(View.GONE);
        binding.settingOptions.tasksIconLayout.setVisibility(View.GONE);
        binding.settingOptions.chatIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsController != null) {
                    settingsController.onChatClick(view);
                }
            }
        });

        binding.memberSettingOptions.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsController != null) {
                    settingsController.onAddMembersClick(view);
                }
            }
        });
        binding.settingOptions.addIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.addMembersPopup.setVisibility(View.VISIBLE);
            }
        });
        binding.settingOptions.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the session resolves the group there is nothing to call, so the tap is
                // ignored.
                if (group == null) {
                    return;
                }
                Topic cube = group.getGroup();
                // A topic looked up by a fixed id is passed with the group topic to CallLauncher,
                // along with callListener to receive the members picked for the call.
                Message2 message = group.findTopic("Z2VuZXJhbA==");
                CallLauncher.startCubeCall(cube, message,GroupSettingsFragment.this,callListener);
            }
        });
        binding.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsController != null) {
                    binding.addMembersPopup.setVisibility(View.GONE);
                    settingsController.onAddMembersClick(view);
                }
            }
        });
        binding.participantsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsController != null) {
                    binding.addMembersPopup.setVisibility(View.GONE);
                    settingsController.onAddParticipantClick(view);
                }
            }
        });
        binding.guestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsController != null) {
                    binding.addMembersPopup.setVisibility(View.GONE);
                    settingsController.onAddGuestClick(view);
                }
            }
        });

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        binding.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsController != null) {
                    showOverflowMenu(view);
                }
            }
        });
        return binding.getRoot();
    }

    /**
     * Item visibility is recomputed each time the menu opens, so it reflects the current role and
     * member list.
     */
    private void showOverflowMenu(View anchorView) {
        PopupMenu popup = new PopupMenu(anchorView.getContext(), anchorView);
        //不同群主身份显示
        popup.inflate(R.menu.group_settings);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Delete and leave both go to onOptionsItemSelected, which receives the item and
                // so can tell them apart; returning true marks every click as handled.
                switch (item.getItemId()) {

                    case R.id.action_edit:
                        settingsController.onEditClick(item.getActionView());
                        break;

                    case R.id.delete_circle:
                        settingsController.onOptionsItemSelected(item);
                        break;
                    case R.id.leave_circle:
                        settingsController.onOptionsItemSelected(item);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // For example, an owner who can edit sees all three items if another non-guest member
        // exists; a plain member alone with guests sees none of them.
        popup.getMenu().findItem(R.id.action_edit).setVisible(settingsController.canEdit());
        popup.getMenu().findItem(R.id.delete_circle).setVisible(settingsController.isOwner());
        if (hasOtherMembers()) {
            popup.getMenu().findItem(R.id.leave_circle).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.leave_circle).setVisible(false);
        }
        popup.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the session is already initialized the setup runs at once; otherwise it is deferred
        // to the listener so the callback is not missed.
        UserSession session = SessionManager2.getInstance().getSession();
        if (session.isInitialized()) {
            onUserInitialized(session);
        }
        else session.addUserInitializedListener(this);

    }

 /**
  * The call listener is added before the group is known, so call events can fire while group is
  * still null. When selectGroup returns null, the topics callback is registered to wait for the
  * group list.
  */
 @Override
    public void onUserInitialized(UserSession session) {
        session.getCallManager().addCallListener(callEventListener);
        group = session.getGroupChatManager().selectGroup(groupJid);
        if (group != null) {
            registerConnectionReceiver();
        } else {
            session.getGroupChatManager().addTopicsCallback(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("group_Jid", groupJid);
        super.onSaveInstanceState(outState);
    }
    /**
     * A topic arriving with this group's jid is treated as the group being removed: a dialog that
     * cannot be dismissed is shown, and OK pops the back stack up to and including the group
     * roster. isAdded guards against callbacks after detach.
     */
    @Override
    public void onTopicReceived(Topic cube) {
        if (cube.getTopicId().equals(groupJid)) {
            if (isAdded()) {
                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                builder.setCancelable(false);
                builder.setDismissOnTouch(false);
                builder.setMessage(getString(R.string.circle_removed));
                builder.setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavigationManager.getInstance().popBackStackInclusive(GroupRosterFragment.class.getSimpleName());
                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Only the first topic matching the jid is used; the listener on any previous group manager is
     * removed before the new one is fetched so registerConnectionReceiver does not leave a stale
     * registration.
     */
    @Override
    public void onTopicsReceived(List<Topic> cubes) {
        for (Topic cube : cubes) {
            if (cube.getTopicId().equals(groupJid)) {
                if (group != null) {
                    group.removeListener(this);
                }
                group = SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager(groupJid); //new group from cube list
                registerConnectionReceiver();
                break;
            }
        }

    }

    /**
     * True only when a session and call manager exist and a call is currently active.
     */
    private boolean isSessionReady() {
        UserSession session = SessionManager2.getInstance().getSession();
        return session != null && session.getCallManager() != null && session.getCallManager().hasActiveCall();
    }

    /**
     * The call button is disabled while a call is active, or when the user is a guest or a
     * participant of this group; otherwise it is enabled with the normal icon.
     */
    private void updateStartMeetingButton() {

        if (isSessionReady() || (group!=null && (group.getGroup().isGuest() || group.isParticipant()))) {
            binding.settingOptions.callIcon.setImageResource(R.drawable.setting_start_meeting_disabled);
            binding.settingOptions.callIcon.setEnabled(false);
        } else {
            binding.settingOptions.callIcon.setImageResource(R.drawable.setting_start_meeting);
            binding.settingOptions.callIcon.setEnabled(true);
        }
    }

    private void updateSignedInView() {

        if (isSessionReady()) {
            binding.backToCall.setVisibility(View.VISIBLE);
        } else {
            binding.backToCall.setVisibility(View.GONE);
        }
    }
    /**
     * Requires group to be non-null and the binding to exist, since group is dereferenced at once.
     * On later calls the existing view model is reused and pointed at the new group via setCube.
     */
    private void registerConnectionReceiver() {
        updateStartMeetingButton();
        updateSignedInView();
        group.addListener(this);
        if (settingsController == null) {
            settingsController = new CubeInfoViewModel
                    (getActivity(), group);
        } else {
            settingsController.setCube(group);
        }

        binding.setGroupView(settingsController);
        // The add-members entry is hidden for non-admins.
        if (!settingsController.isAdmin()) {
            binding.settingOptions.addIconLayout.setVisibility(View.GONE);
        }

        // Guest invites are offered only when the view model allows adding guests.
        if (settingsController.canAddGuests()) {
            binding.guestLayout.setVisibility(View.VISIBLE);
        } else {
            binding.guestLayout.setVisibility(View.GONE);
        }

        if (group != null) {
            if(!group.isParticipant()) {
                binding.moreIcon.setVisibility(View.VISIBLE);
            } else {
                binding.moreIcon.setVisibility(View.GONE);
            }
        } else {
            binding.moreIcon.setVisibility(View.GONE);
        }

        binding.membersList.setHasFixedSize(true);
        binding.membersList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Checking the decoration count keeps repeated calls from stacking extra dividers on the
        // same list.
        if (binding.membersList.getItemDecorationCount() == 0) {
            binding.membersList.addItemDecoration(createDivider());
        }

        // A fresh adapter is built on each call and filled from the group's current members.
        memberAdapter = new GroupMemberListAdapter();

        // Admins get the current invites drawn immediately and the invite callback registered for
        // later updates; other users never see the invite list.
        if(group.isAdmin()){
            showInvitees(group.getInvites(groupJid),group.getMembers().size());
        }
        List<Member> members = group.getMembers();
        if(group.isAdmin()){
            SessionManager2.getInstance().getSession().getGroupChatManager().addInvitesCallback(inviteListener);
        }
        memberAdapter.addMembers(members);
        binding.membersList.setAdapter(memberAdapter);

        hideEmptyHint(members.size());
        attachActivity();

        ViewCompat.setTransitionName(binding.groupIcon,
                "extra_image");
    }
    /**
     * The work is posted to the UI thread so it can be called from the invite callback; isAdded
     * and the activity check skip it once the fragment is detached.
     */
    private void showInvitees(List<GroupInviteModel> invites,int memmbers){
        if(isAdded()){
            if (getActivity() != null ) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an empty invite list the member list is reset to full height,
                        // undoing any fixed height set by an earlier call.
                        if(invites.size()==0){
                            // no pending invites: the member list takes the full height and the invite list is hidden
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT
                                    );
                            binding.membersList.setLayoutParams(params);
                            binding.inviteList.setVisibility(View.GONE);
                            binding.inviteListTitle.setVisibility(View.GONE);

                        }else{
                            // For example, with 9 members the member list gets a fixed height of
                            // 1000 pixels; with 8 or fewer its layout params are left as they are.
                            if(memmbers>8){
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                1000                                    );
                                binding.membersList.setLayoutParams(params);
                            }
                            GroupInviteListAdapter invitedAdapter = new GroupInviteListAdapter(invites);
                            binding.inviteList.setLayoutManager(new LinearLayoutManager(getContext()));
                            if (binding.inviteList.getItemDecorationCount() == 0) {
                                binding.inviteList.addItemDecoration(createDivider());
                            }
                            binding.inviteList.setVisibility(View.VISIBLE);
                            binding.inviteListTitle.setVisibility(View.VISIBLE);
                            // The title is formatted with the invitee count taken from the new
                            // adapter.
                            binding.inviteListTitle.setText(getActivity().getResources().getString(R.string.int_invitee,invitedAdapter.getItemCount()));
                            binding.inviteList.setAdapter(invitedAdapter);
                        }

                    }
                });
            }
        }
    }

    /**
     * If the divider drawable cannot be loaded, the decoration keeps its default divider.
     */
    private DividerItemDecoration createDivider() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider);
        if(divider != null) {
            itemDecoration.setDrawable(divider);
        }
        return itemDecoration;
    }

    /**
     * The loader is hidden only once at least one member is shown; with zero members it stays
     * visible.
     */
    private void hideEmptyHint(int members) {
        if(members > 0 && binding.loader != null) {
            binding.loader.setVisibility(View.GONE);
        }
    }

    private void attachActivity() {
        if(binding == null) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)getActivity();
    }

    /**
     * True when any member is not a guest and is not the signed-in user; a group holding only the
     * current user and guests gives false, which hides the leave item.
     */
    private boolean hasOtherMembers() {
        for (Member member : group.getMembers()) {
            if (member.getRole() != Member.Role.GUEST && !member.getContact().getJid().equals(SessionManager2.getInstance().getSession().getUsername())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onDestroyView() {
        // The adapter is detached so the RecyclerView lets go of it when the view is destroyed,
        // and the listeners that onUserInitialized and registerConnectionReceiver added are
        // removed; onViewCreated adds them again.
        binding.membersList.setAdapter(null);
        // Each manager is null-checked because the session may already be torn down when the view
        // is destroyed.
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            if (session.getCallManager() != null) session.getCallManager().removeCallListener(callEventListener);
            if (session.getGroupChatManager() != null) {
                session.getGroupChatManager().removeTopicsCallback(this);
                session.getGroupChatManager().removeInvitesCallback(inviteListener);
            }
        }
        if (group != null) {
            group.removeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Loaded members are appended to the existing adapter on the main thread, and the loader is
     * hidden once the list is non-empty.
     */
    @Override
    public void onMembersLoaded(final List<Member> members) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                memberAdapter.addMembers(members);
                hideEmptyHint(members.size());
            }
        });
    }

    /**
     * The members passed in are removed from the adapter on the main thread.
     */
    @Override
    public void onMembersUpdated(final List<Member> members) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                memberAdapter.removeMembers(members);
            }
        });
    }

    /**
     * The back press is consumed only to close the add-members popup; otherwise false lets normal
     * back handling proceed.
     */
    @Override
    public boolean handleBackPressed() {
        if(binding.addMembersPopup.getVisibility() == View.VISIBLE) {
            binding.addMembersPopup.setVisibility(View.GONE);
            return true;
        }

        return false;
    }
}
