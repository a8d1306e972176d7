/*
 * Shows pending join requests grouped by group, either across every group with a map-based adapter
 * or for one group, optionally narrowed to one topic, with a per-group adapter. Once the user
 * session is initialized, onUserInitialized registers a listener with the group chat manager and
 * calls reloadRequests. That call loads the requests, buildGroups folds them into the groups map,
 * and the matching adapter is installed. Listener callbacks post their work to a main-looper
 * handler 500 ms later, and onDestroyView unregisters the listener and drops those posts. A picker
 * opened from the select button returns a group JID through onActivityResult, which switches to
 * that group.
 */
package im.rivers.client.cubeselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.ContactProfile;
import im.rivers.backend.topic.InviteListener;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.ProfileEditBindingBase;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists pending topic requests in one of three modes: every group, one group, or one topic within
 * a group. The groups map is keyed by the value of profile.getGroupJid() and is rebuilt on each
 * reload.
 */
public class TopicRequestFragment extends BaseConnectionFragment implements UserInitializedListener {

    private static final String TAG = "g";

    /**
     * All-groups mode stores no group JID or topic, so onCreate leaves both fields null and
     * reloadRequests takes its first branch.
     */
    public static TopicRequestFragment newAllGroups() {
        TopicRequestFragment fragment = new TopicRequestFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_all_group_selected", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single-group mode stores the JID and clears the all-groups flag, so reloadRequests loads
     * only that group's requests.
     */
    public static TopicRequestFragment newGroup(String groupJid) {
        TopicRequestFragment fragment = new TopicRequestFragment();
        Bundle args = new Bundle();
        args.putString("group_Jid", groupJid);
        args.putBoolean("is_all_group_selected", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With both a group JID and a topic id, reloadRequests loads only that topic's requests, and
     * selectGroup builds the adapter with hasTopic true.
     */
    public static TopicRequestFragment newTopic(String groupJid, String topicId) {
        TopicRequestFragment fragment = new TopicRequestFragment();
        Bundle args = new Bundle();
        args.putString("group_Jid", groupJid);
        args.putString("topic_id", topicId);
        args.putBoolean("is_all_group_selected", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist but lack the flag, the fallback here is false, unlike the field's
        // initial true; with no arguments the field keeps true.
        if (getArguments() != null) {
            groupJid = getArguments().getString("group_Jid", null);
            topicId = getArguments().getString("topic_id", null);
            allGroupsSelected = getArguments().getBoolean("is_all_group_selected", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before the session check, because onUserInitialized may run right
        // away and it touches backImage and recyclerView.
        binding = (ProfileEditBindingBase) DataBindingUtil.inflate(inflater, R.layout.fragment_topic_request, container, false);
        activity = (MainActivity) getActivity();

        session = SessionManager2.getInstance().getSession();
        // A ready session loads immediately; otherwise this fragment waits as a listener and
        // loading happens when the session reports it is initialized.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }

        setupLayoutManager();

        setupSelectButton();

        setupBackButton();

        return binding.getRoot();
    }

    private MainActivity activity;
    private UserSession session;
    private ChatManager2 requestManager;
    private List<ContactProfile> pendingRequests;
    private String groupJid;
    private String topicId;
    private InviteListener requestListener;
    private GroupCubeAdapter groupAdapter;
    private GroupMapAdapter allGroupsAdapter;
    private ProfileEditBindingBase binding;
    /**
     * Overwritten from the arguments in onCreate, then set true by the all-groups branch of
     * reloadRequests and false by selectGroup.
     */
    private boolean allGroupsSelected = true;
    private CubeGroup selectedGroup;
    private Set<Topic> seenGroups = new HashSet<>();
    /**
     * The same map instance is handed to CubeSelectFragment, so the picker sees the groups that
     * exist when the button is pressed.
     */
    Map<String, CubeGroup> groups = new HashMap<>();
    /**
     * Bound to the main looper, so delayed reloads and removals always run on the UI thread, where
     * views may be changed.
     */
    private final Handler reloadHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onUserInitialized(UserSession userSession) {
        requestManager = userSession.getGroupChatManager();
        requestListener = new InviteListener() {

            @Override
            public void onInvited(String groupJid, String topicId, String requesterJid) {
                // The callback's arguments are ignored; after 500 ms the whole list is reloaded
                // from the manager.
                reloadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadRequests();
                    }
                }, 500);
            }

            @Override
            public void onRemoved(final String groupJid, final String topicId, final String requesterJid) {
                // Unlike onInvited, a removal patches the adapters and the map in place instead of
                // reloading.
                reloadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A removal for a group not in the map is ignored completely, including
                        // the empty-state refresh.
                        if (groups.containsKey(groupJid)) {
                            // Each adapter is guarded because it stays null until its mode has
                            // been shown, and clearGroupView nulls the map adapter once a group is
                            // picked.
                            if (allGroupsAdapter != null) {
                                allGroupsAdapter.removeCube(groupJid, topicId, requesterJid);
                            }
                            if (groupAdapter != null) {
                                groupAdapter.removeCube(topicId, requesterJid);
                            }
                            CubeGroup cubeGroup = groups.get(groupJid);
                            if (cubeGroup != null) {
                                // The model's topic id is the message id taken from getTopicById
                                // in buildGroups. Stopping at the first match removes only one
                                // entry per topic and requester, and the loop never goes on
                                // iterating a list it has just changed.
                                for (TopicRequestModel topicRequestModel : cubeGroup.getCubes()) {
                                    if (topicRequestModel.getTopicId().equals(topicId)
                                            && topicRequestModel.getRequesterJid().equals(requesterJid)) {
                                        cubeGroup.getCubes().remove(topicRequestModel);
                                        // An emptied group is dropped, so when the map becomes
                                        // empty the refresh below shows the no-requests message.
                                        if (cubeGroup.getCubes().size() == 0) {
                                            groups.remove(groupJid);
                                        }
                                        break;
                                    }
                                }

                            }
                            registerConnectionReceiver();
                        }
                    }
                }, 500);
            }
        };
        // The listener is registered before the first reload, so invites that arrive while that
        // reload runs still schedule another one.
        requestManager.addMemberListener(requestListener);
        showHint();
        reloadRequests();
    }

    private void showHint() {
        // The back image is shown only when no group JID was given, which is the all-groups mode.
        if (TextUtils.isEmpty(groupJid)) {
            binding.backImage.setVisibility(View.VISIBLE);
        }
    }

    private void reloadRequests() {
        // Cleared first so buildGroups rebuilds every entry from the freshly loaded requests and
        // no stale group survives.
        groups.clear();
        // An empty group JID forces the all-groups view even when the flag is false.
        if (allGroupsSelected || TextUtils.isEmpty(groupJid)) {
            pendingRequests = requestManager.loadJoinRequests();
            buildGroups();
            setTitle(getString(R.string.all_cubes));
            // Reset so the flag matches this view even after a group was picked through the
            // selector.
            allGroupsSelected = true;

            allGroupsAdapter = new GroupMapAdapter(groups);
            binding.recyclerView.setAdapter(allGroupsAdapter);
        } else if (!TextUtils.isEmpty(topicId)) {
            pendingRequests = requestManager.loadJoinRequests(groupJid, topicId);
            buildGroups();
            selectGroup(groupJid);
            // selectGroup has already set the title to the group name, so the topic name replaces
            // it only when a current group with an active session exists.
            if (requestManager.getCurrentGroup() != null && requestManager.getCurrentGroup().getActiveSession() != null) {
                setTitle(requestManager.getCurrentGroup().getActiveSession().getTopicData().getName());
            }
        } else {
            pendingRequests = requestManager.loadJoinRequests(groupJid);
            buildGroups();
            // The current group's name is set first, but selectGroup then overwrites the title
            // with the selected group's name whenever that group has requests.
            if (!TextUtils.isEmpty(groupJid) && requestManager.getCurrentGroup() != null && requestManager.getCurrentGroup().getGroupJid().equals(groupJid)) {
                setTitle(requestManager.getCurrentGroup().getGroup().getName());
            }
            selectGroup(groupJid);
        }
        registerConnectionReceiver();
    }

    /**
     * Switches between the list and the empty-state container. With group "g1" and topic "t1" set,
     * the message is the topic one; with only "g1" it is the group one; with neither it is the
     * all-groups one.
     */
    private void registerConnectionReceiver() {
        if (groups.size() == 0) {
            binding.backImage.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(groupJid) && !TextUtils.isEmpty(topicId)) {
                binding.titleText.setText(getString(R.string.no_pending_request_msg_in_topic));
            } else if (!TextUtils.isEmpty(groupJid)) {
                binding.titleText.setText(getString(R.string.no_pending_request_msg));
            } else {
                binding.titleText.setText(getString(R.string.no_pending_request_msgs));
            }
        } else {
            // showHint only restores the back image in all-groups mode; in the other modes it
            // stays as it was.
            showHint();
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.container.setVisibility(View.GONE);
        }
    }

    private void unregisterConnectionReceiver() {
        // The listener exists only after onUserInitialized, so a view destroyed before the session
        // was ready skips the removal.
        if (requestListener != null) {
            requestManager.removeMemberListener(requestListener);
        }
    }

    /**
     * Each request is skipped when its group or its topic message cannot be found. Otherwise it is
     * appended to its group's list, or a new group named after the topic is created. For example,
     * two requests in group A and one in group B give two map entries, with A holding two models.
     */
    private void buildGroups() {
        if (pendingRequests != null) {

            for (ContactProfile profile : pendingRequests) {
                if (groups.containsKey(profile.getGroupJid())) {
                    List<TopicRequestModel> cubes = groups.get(profile.getGroupJid()).getCubes();

                    Topic topic = requestManager.findGroup(profile.getGroupJid());
                    if (topic == null) {
                        continue;
                    }

                    seenGroups.add(topic);

                    Message2 message = requestManager.getTopicById(profile.getGroupJid(), profile.getTopicId());
                    if (message == null) {
                        continue;
                    }
                    TopicRequestModel model = new TopicRequestModel(message.getContactKey(), message.getMessageId());
                    model.setName(message.getName());

                    Contact contact = resolveContact(profile);
                    ContactItemViewModel contactItemViewModel = new ContactItemViewModel(contact);

                    model.setRequesterJid(profile.getKey());
                    model.setContactItem(contactItemViewModel);

                    cubes.add(model);
                } else {
                    Topic topic = requestManager.findGroup(profile.getGroupJid());
                    if (topic == null) {
                        continue;
                    }

                    Message2 message = requestManager.getTopicById(profile.getGroupJid(), profile.getTopicId());
                    if (message == null) {
                        continue;
                    }

                    List<TopicRequestModel> cubes = new ArrayList<>();
                    CubeGroup cubeGroup = new CubeGroup();
                    cubeGroup.setName(topic.getName());
                    cubeGroup.setJid(profile.getGroupJid());

                    TopicRequestModel model = new TopicRequestModel(message.getContactKey(), message.getMessageId());
                    model.setName(message.getName());

                    Contact contact = resolveContact(profile);
                    ContactItemViewModel contactItemViewModel = new ContactItemViewModel(contact);
                    model.setRequesterJid(profile.getKey());
                    model.setContactItem(contactItemViewModel);

                    cubes.add(model);

                    cubeGroup.setCubes(cubes);
                    groups.put(profile.getGroupJid(), cubeGroup);
                }
            }
        }
    }

    /**
     * Prefers the saved contact. Otherwise it builds a placeholder with the unknown-name string
     * and the request's key as JID, and uses the request's display name when it is non-empty.
     */
    private Contact resolveContact(ContactProfile profile) {
        Contact contact = session.getContacts().getContact(profile.getKey());
        if (contact != null) {
            return contact;
        } else {
            contact = new Contact(getResources().getString(R.string.unknown_name), "");
            contact.setJid(profile.getKey());
            if (!TextUtils.isEmpty(profile.getDisplayName())) {
                contact.setName(profile.getDisplayName());
            }

            return contact;
        }
    }

    private void setTitle(String title) {
        binding.titleText.setText(title);
    }

    /**
     * Vertical and not reversed, so requests appear top to bottom in adapter order.
     */
    private void setupLayoutManager() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    private void setupBackButton() {
        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void setupSelectButton() {
        binding.webSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 123 ties the picker's result back to onActivityResult on this
                // fragment.
                CubeSelectFragment cubeSelectFragment = CubeSelectFragment.newInstance(groups);
                cubeSelectFragment.setTargetFragment(TopicRequestFragment.this, 123);
                NavigationManager.getInstance().addFragment(cubeSelectFragment, true, true);
            }
        });
    }


    /**
     * Results with any other request code, or a cancelled result, leave the view unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The GROUP_JID extra only takes effect if that group is still in groups.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            selectGroup(data.getStringExtra("GROUP_JID"));
        }
    }

    /**
     * A JID missing from the map, or null, leaves the current adapter, the title and the flag
     * untouched.
     */
    private void selectGroup(String groupJid) {
        selectedGroup = groups.get(groupJid);

        if (selectedGroup != null) {
            clearGroupView();
            allGroupsSelected = false;
            // Here groupJid is the parameter, which shadows the field, while topicId is still the
            // field.
            boolean hasTopic = !TextUtils.isEmpty(groupJid) && !TextUtils.isEmpty(topicId);
            groupAdapter = new GroupCubeAdapter(selectedGroup, hasTopic);
            binding.recyclerView.setAdapter(groupAdapter);
            setTitle(selectedGroup.getName());
        }
    }

    /**
     * Drops the old rows before the adapter swap and nulls the map adapter, so later removals
     * update only the group adapter.
     */
    private void clearGroupView() {
        binding.recyclerView.removeAllViewsInLayout();
        allGroupsAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, and removing every pending post with the null token, keeps delayed
        // callbacks from touching a destroyed binding.
        unregisterConnectionReceiver();
        reloadHandler.removeCallbacksAndMessages(null);
    }
}
