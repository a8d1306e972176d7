/*
 * Static entry points for starting a cube, topic or peer-to-peer call, joining a topic call and
 * returning to a running one. Each start path asks the fragment for call permissions. Once they
 * are granted, it checks network and app connection, dispatches a Start_Call analytics event with
 * a source label taken from the fragment's type, tells the session's CallManager to start the
 * call, and pushes VideoCallFragment. When the caller is the only member of a cube or topic, a
 * dialog that can lead to AddMembersFragment is shown instead. returnToCall rebuilds the call
 * screen from the CallManager's current call.
 */
package im.rivers.client.videocall;

import android.content.Context;
import android.view.View;

import im.rivers.backend.call.Call;
import im.rivers.backend.call.P2pCall;
import im.rivers.backend.call.TopicCall;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.R;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.groupchat.groupview.GroupSettingsFragment;
import im.rivers.client.groupchat.groupview.GroupViewFragment;
import im.rivers.client.groupchat.topic.TopicMessagingFragment;
import im.rivers.client.groupchat.topic.TopicSettingsFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.profile.UserProfileFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.videocall.callscreen.VideoCallFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods are static and read the session from SessionManager2 each time, so they keep no
 * state between calls.
 */
public class CallLauncher {

    /**
     * Does nothing when there is no session, call manager or group chat manager. A member list of
     * exactly one means only the caller is in the cube, and the dialog is shown instead of a call.
     * An empty list falls through to the permission request.
     */
    public static void startCubeCall(final Topic group, final Message2 activeTopic, BaseConnectionFragment fragment, final AddMembersFragment.MembersCallback membersCallback) {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getCallManager() != null && session.getGroupChatManager() != null) {
            final List<Member> members = session.getGroupChatManager().getGroupManager(group.getTopicId()).getMembers();
            if (members.size() == 1) {
                showNoMemberDialog(fragment, group, membersCallback);
            } else {
                fragment.requestCallPermissions(new OnAllGrantedListener() {
                    @Override
                    public void onAllGranted() {
                        // Connectivity is checked inside the grant callback, so it reflects the
                        // state after the user answers the permission prompt.
                        if (BaseConnectionFragment.checkInternet(fragment.requireContext()) && BaseConnectionFragment.checkAppConnected(fragment.requireContext())) {
                            trackStartCall(group, activeTopic, getCallSource(fragment));
                            session.getCallManager().startTopicCall(group.getTopicId(), "Z2VuZXJhbA==");
                            NavigationManager.getInstance().addFragment(VideoCallFragment.newGroupInstance(group.getTopicId(), activeTopic.getMessageId()), true);
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Maps the requesting screen to the analytics "source" label; the first matching instanceof
     * wins, and an unlisted fragment type gives an empty string.
     */
    private static String getCallSource(BaseConnectionFragment fragment){
        String source = "";
        if (fragment instanceof GroupViewFragment) {
            source = "topic_roaster";
        } else if (fragment instanceof GroupSettingsFragment) {
            source = "Cube info";
        } else if (fragment instanceof TopicMessagingFragment) {
            source = "TOPIC";
        } else if (fragment instanceof TopicSettingsFragment) {
            source = "Topic info";
        } else if (fragment instanceof P2pConversationFragment) {
            source = "P2P";
        } else if (fragment instanceof UserProfileFragment) {
            source = "User Profile";
        } else if (fragment instanceof CallEndFragment) {
            source = "Call End";
        }
        return source;
    }

    /**
     * The dialog text is the shared no-member message filled with the localized word for cube; the
     * positive button leads to the add-member flow for the whole cube.
     */
    private static void showNoMemberDialog(final BaseConnectionFragment fragment, final Topic cube, final AddMembersFragment.MembersCallback membersCallback) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(fragment.requireActivity());
        dialog.setMessage(String.format(fragment.requireContext().getString(R.string.call_initiation_message_when_no_other_member), fragment.requireContext().getString(R.string.cube)));
        dialog.setNegativeButton(fragment.requireContext().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(fragment.requireContext().getString(R.string.add_member), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                inviteCubeMembers(cube, fragment.requireContext(), membersCallback);
            }
        });
        dialog.show();
    }

    /**
     * Candidates are the user's friends minus the cube's current members. ArrayList.remove matches
     * by equals on Contact, so a friend counts as a member only when the two objects are equal.
     */
    private static void inviteCubeMembers(Topic cube, Context context, final AddMembersFragment.MembersCallback membersCallback) {
        UserSession session = SessionManager2.getInstance().getSession();
        ArrayList<Contact> contacts = new ArrayList<>(session.getContacts().getFriends());
        List<Member> groupMembers = session.getGroupChatManager().getGroupManager(cube.getTopicId()).getMembers();
        for (Member member : groupMembers) {
            contacts.remove(member.getContact());
        }
        // The remaining capacity is the configured cap minus the current member count; for
        // example, a cap of 50 with 1 member allows 49 more. A cube at or above the cap gives zero
        // or a negative value.
        final int maxMembers = CommonUtils.getClientConfig(context).getMaxGroupMembers() - groupMembers.size();
        AddMembersFragment addMembersFragment = AddMembersFragment.newInstance(contacts, maxMembers, membersCallback);
        addMembersFragment.setAddGuestOrange(false);
        addMembersFragment.setAllowPhoneBookContacts(true);
        addMembersFragment.setGroupJid(cube.getTopicId());
        addMembersFragment.setSource("Initiate Call");
        NavigationManager.getInstance().addFragment(addMembersFragment, true);
    }

    /**
     * The cube and topic fields are added only when a session with a group chat manager exists and
     * the argument is non-null. The event is dispatched either way, carrying at least the source.
     */
    private static void trackStartCall(Topic topic, Message2 message2, String callSource) {
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("source", callSource);

        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getGroupChatManager() != null) {
            if(topic != null) {
                eventValues.put("cube_jid", topic.getTopicId());
                eventValues.put("cube_name", topic.getName());
            }

            if(message2 != null){
                eventValues.put("topic_id", message2.getMessageId());
                eventValues.put("topic_name", message2.getName());
            }
        }

        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Start_Call, eventValues);
    }

    /**
     * Works like startCubeCall, but counts members on the topic rather than the cube and passes
     * the topic's message id as the topic to start and show.
     */
    public static void startTopicCall(final GroupManager groupManager, final TopicChatManager topicChatManager, BaseConnectionFragment fragment, final AddMembersFragment.MembersCallback membersCallback) {
        final UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getCallManager() != null && session.getGroupChatManager() != null) {
            final List<ContactRecipient> members = topicChatManager.getMembers();
            if (members.size() == 1) {
                showNoMemberTopicDialog(fragment, groupManager, topicChatManager, membersCallback);
            } else {
                fragment.requestCallPermissions(new OnAllGrantedListener() {
                    @Override
                    public void onAllGranted() {
                        if (BaseConnectionFragment.checkInternet(fragment.requireContext()) && BaseConnectionFragment.checkAppConnected(fragment.requireContext())) {
                            trackStartCall(groupManager.getGroup(), topicChatManager.getTopicData(), getCallSource(fragment));
                            session.getCallManager().startTopicCall(groupManager.getGroup().getTopicId(), topicChatManager.getTopicData().getMessageId());
                            NavigationManager.getInstance().addFragment(VideoCallFragment.newGroupInstance(groupManager.getGroup().getTopicId(), topicChatManager.getTopicData().getMessageId()), true);
                        }
                    }
                }, null);

            }
        }
    }

    /**
     * Like showNoMemberDialog, but for a topic. The positive button adapts to whether any cube
     * members are left to add.
     */
    private static void showNoMemberTopicDialog(BaseConnectionFragment fragment, final GroupManager groupManager, final TopicChatManager topicChatManager, final AddMembersFragment.MembersCallback membersCallback) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(fragment.requireActivity());
        dialog.setMessage(String.format(fragment.requireContext().getString(R.string.call_initiation_message_when_no_other_member), fragment.requireContext().getString(R.string.topic)));
        dialog.setNegativeButton(fragment.requireContext().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Candidates are the cube's members who are not in the topic yet.
        final ArrayList<Contact> members = new ArrayList<>();
        for (Member cubeMember : groupManager.getMembers()) {
            members.add(cubeMember.getContact());
        }
        // ArrayList.remove drops only the first equal entry, so each topic member removes at most
        // one matching contact.
        for (ContactRecipient topicMember : topicChatManager.getMembers()) {
            members.remove(topicMember.getContact());
        }
        // When every cube member is already in the topic there is no one to add, so the positive
        // button only closes the dialog.
        if (members.isEmpty()) {
            dialog.setPositiveButton(fragment.requireContext().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setPositiveButton(fragment.requireContext().getString(R.string.add_member), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openAddMembers(members, membersCallback);
                }
            });
        }
        dialog.show();
    }

    /**
     * The selection limit equals the number of candidates, so all of them may be picked, and a
     * minimum of zero allows picking none.
     */
    private static void openAddMembers(ArrayList<Contact> members, final AddMembersFragment.MembersCallback membersCallback) {
        AddMembersFragment addMembersFragment = AddMembersFragment.newInstance(members, members.size(), membersCallback);
        addMembersFragment.setAddGuestOrange(false);
        addMembersFragment.setHandleOwnership(false);
        addMembersFragment.setMinMembers(0);
        NavigationManager.getInstance().addFragment(addMembersFragment, true);
    }

    /**
     * Permission is requested first; session, call manager and connectivity are checked only after
     * the grant. Only the source is tracked because there is no cube or topic.
     */
    public static void startP2PCall(BaseConnectionFragment fragment, String remoteUserId) {
        fragment.requestCallPermissions(new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                if (BaseConnectionFragment.checkInternet(fragment.requireContext()) && BaseConnectionFragment.checkAppConnected(fragment.requireContext())) {
                    UserSession userSession = SessionManager2.getInstance().getSession();
                    if (userSession != null && userSession.getCallManager() != null) {
                        trackStartCallSource(getCallSource(fragment));
                        userSession.getCallManager().startP2pCall(remoteUserId);
                        NavigationManager.getInstance().addFragment(VideoCallFragment.newInstance(userSession.getUsername(), remoteUserId), true);
                    }
                }
            }
        }, null);
    }

    private static void trackStartCallSource(String source){
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("source", source);
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Start_Call, eventValues);
    }

    /**
     * Does nothing when the call screen is already on top, which keeps repeated taps from stacking
     * several call screens.
     */
    public static void returnToCall(String source) {
        if (NavigationManager.getCurrentFragment() != null && NavigationManager.getCurrentFragment() instanceof VideoCallFragment) {
            return;
        }
        UserSession session = SessionManager2.getInstance().getSession();
        // The P2P and topic branches push the call screen. The Back_To_Call event below is
        // dispatched whenever a call is active, even when the call matches neither type and no
        // screen is pushed.
        if (session != null && session.getCallManager() != null && session.getCallManager().hasActiveCall()) {
            Call call = session.getCallManager().getCurrentCall();
            if (call instanceof P2pCall) {
                P2pCall p2pCall = (P2pCall) call;
                String remoteUser = p2pCall.getFirstUserId();
                String localUser = p2pCall.getSecondUserId();
                NavigationManager.getInstance().addFragment(VideoCallFragment.newInstance(remoteUser, localUser), true);
            } else if (call instanceof TopicCall) {
                TopicCall topicCall = (TopicCall) call;
                // For a topic call, getTopic() is used as the cube id and getSender() as the topic
                // id.
                String cubeId = topicCall.getTopic();
                String topicId = topicCall.getSender();
                NavigationManager.getInstance().addFragment(VideoCallFragment.newGroupInstance(cubeId, topicId), true);
            }

            Map<String, String> eventValues = new HashMap<>();
            eventValues.put("source", source);
            AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Back_To_Call, eventValues);
        }
    }

    /**
     * Only internet access is checked, and only once before the permission request. After the
     * grant, the session's call manager joins the call and the call screen is pushed directly.
     */
    public static void joinCall(Topic group, Message2 activeTopic, BaseConnectionFragment fragment) {
        if (!fragment.hasInternet()) {
            return;
        }
        fragment.requestCallPermissions(new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                trackJoinCall(group, activeTopic, getCallSource(fragment));
                SessionManager2.getInstance().getSession().getCallManager()
                        .joinTopicCall(group.getTopicId(), activeTopic.getMessageId());
                NavigationManager.getInstance().addFragment(VideoCallFragment.newGroupInstance(group.getTopicId(), activeTopic.getMessageId()), true);
            }
        }, null);
    }

    /**
     * Same fields as trackStartCall but with no session check, dispatched as a Join_Call event.
     */
    private static void trackJoinCall(Topic topic, Message2 message2, String callSource){
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("source", callSource);

        if(topic != null) {
            eventValues.put("cube_jid", topic.getTopicId());
            eventValues.put("cube_name", topic.getName());
        }

        if(message2 != null){
            eventValues.put("topic_id", message2.getMessageId());
            eventValues.put("topic_name", message2.getName());
        }

        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Join_Call, eventValues);
    }
}
