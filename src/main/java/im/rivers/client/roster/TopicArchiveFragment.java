/*
 * Lists one group's archived topics once the user session is initialized. It lets the user select
 * one topic at a time and apply mute, pin or archive-toggle actions to it, and can swap the list
 * for a message search. onViewCreated either calls onUserInitialized at once or registers to be
 * told later. That method looks up the group's topic and loads the list through loadGroupTopics,
 * or registers as a topics callback when no topic is found yet. The selectedTopics list is shared:
 * the row listener fills it, and each action handler applies its change, resets every item's
 * selected flag and then empties it. Search mode hides the archive list, attaches a fresh
 * GroupSearchAdapter and can be narrowed by selectedContact, which the contact picker sets and
 * hideContactPicker clears.
 */
package im.rivers.client.roster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessagesListener;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicSelectionCallback;
import im.rivers.backend.topic.TopicListener;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.ChatSearchBaseBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.common.LinearLayoutSupportiveAnimation;
import im.rivers.client.common.LinearScrollListener;
import im.rivers.client.groupchat.addmembers.GroupMemberAdapter;
import im.rivers.client.groupchat.groupview.ContactListAdapter;
import im.rivers.client.groupchat.groupview.GroupSearchAdapter;
import im.rivers.client.groupchat.groupview.TopicListAdapter;
import im.rivers.client.groupchat.selecttopic.SelectionListener;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the archived topics of one group. It allows single-topic selection with mute, pin and
 * archive actions, and a message search that can be narrowed to one contact. The selected flag on
 * Message2 marks selection, isPinned marks pin state and isMuted marks mute state.
 */
public class TopicArchiveFragment extends BaseConnectionFragment implements SearchObserver, MessagesListener, TopicListener, TopicsCallback, TopicSelectionCallback, UserInitializedListener, SelectionListener {

    /**
     * Inflated in onCreateView; every handler reaches its views through it, so they only work once
     * the view exists.
     */
    private ChatSearchBaseBinding binding;

    /**
     * Created only in setupList, which runs only when the group has at least one topic; methods
     * such as updateEmptyState, updatePinLimit and onPinClicked use it without a null check and
     * rely on that having happened.
     */
    private TopicListAdapter adapter;
    private ClickThrottle loader;
    /**
     * Set directly by newInstance. It survives recreation only through the "group_Jid" key written in
     * onSaveInstanceState and read in onCreate.
     */
    private String groupJid = "";
    /**
     * The group's Topic from getTopic(groupJid), or null when none was found; loadGroupTopics runs
     * only when it is non-null.
     */
    private Topic topic;
    /**
     * GroupManager for groupJid; its topic index supplies the list, and it holds this fragment as
     * an observer from loadGroupTopics until onDestroyView.
     */
    private GroupManager conversation;
    /**
     * The list returned by the topic index, sorted in place by setupList before it is given to the
     * adapter.
     */
    private List<Message2> topics;
    /**
     * Holds at most one topic, because onItemSelected only adds when it is empty; every action
     * handler iterates it, clears each item's flag and then empties it.
     */
    private ArrayList<Message2> selectedTopics = new ArrayList<>();

    /**
     * The jid is not put in the fragment's arguments, so on recreation the saved-state key is its
     * only source.
     */
    public static TopicArchiveFragment newInstance(String groupJid) {
        TopicArchiveFragment archiveFragment = new TopicArchiveFragment();
        archiveFragment.groupJid = groupJid;
        return archiveFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only when the fragment is recreated; if the key is absent, Bundle.getString
        // returns null and replaces the "" default.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("group_Jid", groupJid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Passing false leaves attaching the root to the fragment host, which adds the returned
        // view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.topic_archive_fragment, container, false);

        loader = new ClickThrottle();

        binding.appTitle.setText(getString(R.string.archive_topics));

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched once here; the action lambdas below capture this session, so they act on the
        // session present when the view was created.
        final UserSession userSession = SessionManager2.getInstance().getSession();

        // When the session is already initialized, loading starts now; otherwise this fragment is
        // registered so that onUserInitialized runs later.
        if (userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else {
            userSession.addUserInitializedListener(this);
        }

        // The delete action is hidden here and again on every row tap.
        binding.chatOptions.deleteIcon.setVisibility(View.GONE);
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.chatOptions.closeIcon.setOnClickListener(this::onClearClicked);
        // The button bound to muteIcon runs onUnarchiveClicked, which toggles the mute state of
        // the selection; the archive button gets the unarchive label just below.
        binding.chatOptions.muteIcon.setOnClickListener(view1 -> onUnarchiveClicked(userSession, view1));
        binding.chatOptions.pinIcon.setOnClickListener(view12 -> onPinClicked(userSession, view12));
        binding.chatOptions.archiveIcon.setOnClickListener(view13 -> onArchiveClicked(userSession, view13));
        ((TextView) binding.chatOptions.getRoot().findViewById(R.id.archive_label)).setText(R.string.label_unarchive);
        binding.searchBoxIcon.setOnClickListener(this::onSearchClicked);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.searchList.setLayoutManager(linearLayoutManager);
        // Scrolling up asks for more search results, but only while the search list is showing,
        // because only then does it hold the GroupSearchAdapter set by showSearch.
        binding.searchList.addOnScrollListener(
                new LinearScrollListener(linearLayoutManager) {
                    @Override
                    public void onScrolledUp() {
                        if (binding.searchList.getVisibility() == View.VISIBLE) {
                            GroupSearchAdapter adapter = (GroupSearchAdapter) binding.searchList.getAdapter();
                            adapter.fetchMessages();
                        }
                    }
                });
        binding.advancedSearchMemberList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        attachSearchListener();
        binding.advancedSearchArrowLayout.setOnClickListener(this::onToggleContactPicker);
    }

    @Override
    public void onDestroyView() {
        // The callbacks, the topic listener and the cube observer that onUserInitialized and
        // loadGroupTopics added are removed; onViewCreated adds them again.
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getGroupChatManager() != null) {
            session.getGroupChatManager().removeTopicCallback(this);
            session.getGroupChatManager().removeTopicsCallback(this);
        }
        if (topic != null) {
            topic.removeListener(this);
        }
        if (conversation != null) {
            conversation.removeObserver(this);
        }
        super.onDestroyView();
    }

    private void onBackClicked(View __) {
        getActivity().onBackPressed();
    }

    private void onClearClicked(View __) {
        clearSelection();
    }

    /**
     * Requires a connection; without one it only shows a toast and leaves the selection untouched.
     * Each selected topic has its mute toggled when a group chat manager exists, and its selected
     * flag is cleared even when no toggle happened.
     */
    private void onUnarchiveClicked(UserSession userSession, View view) {
        if (CommonUtils.isConnected(getActivity())) {
            if (selectedTopics.size() > 0) {
                for (Message2 topic : selectedTopics) {
                    if (userSession.getGroupChatManager() != null) {
                        userSession.getGroupChatManager().toggleMute(topic);
                    }
                    setTopicSelected(topic, false);
                    topic.setSelected(false);
                }
                showDefaultActionBar();
                selectedTopics.clear();
            }
        } else {
            Toast.makeText(getActivity(), "Internet connection not available", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Unlike the mute handler, this makes no connection check. Pinning stamps the current time as
     * the sort time and unpinning sets -1; updatePin stores each change, and sortItems reorders
     * the list once after the loop.
     */
    private void onPinClicked(UserSession userSession, View view) {
        if (selectedTopics.size() > 0) {
            for (Message2 topic : selectedTopics) {
                if (userSession.getGroupChatManager() != null) {
                    // The pin flag only changes when a group chat manager exists; without one the
                    // topic is just deselected.
                    topic.setPinned(!topic.isPinned());
                    if (topic.isPinned()) {
                        topic.setSortTime(System.currentTimeMillis());
                    } else {
                        topic.setSortTime(-1);
                    }
                    userSession.getGroupChatManager().updatePin(topic);
                }
                setTopicSelected(topic, false);
                topic.setSelected(false);
            }
            showDefaultActionBar();
            adapter.sortItems();
            selectedTopics.clear();
        }
    }

    /**
     * Toggles the archived state of the whole selection in one call, removes those topics from
     * this list and lets updateEmptyState leave the screen when nothing is left.
     */
    private void onArchiveClicked(UserSession userSession, View view) {
        if (selectedTopics.size() > 0) {
            for (Message2 topic : selectedTopics) setTopicSelected(topic, false); // or it comes back grey when unarchived
            // Acts on the manager's current group, not on the GroupManager looked up for groupJid.
            userSession.getGroupChatManager().getCurrentGroup().toggleTopicArchived(selectedTopics);
            adapter.removeItems(selectedTopics);
            adapter.notifyDataSetChanged();
            showDefaultActionBar();
            updateEmptyState();
            // Cleared last, because the toggle and removeItems both take this same list.
            selectedTopics.clear();
        }
    }

    private void onSearchClicked(View __) {
        toggleSearch();
    }

    private void onToggleContactPicker(View __) {
        // Whether the picker is open is read from the visibility of the "messages from" field.
        if (binding.advancedSearchMessagesFrom.getVisibility() == View.VISIBLE) {
            hideContactPicker();
        } else {
            showContactPicker();
        }
    }

    private void attachSearchListener() {
        binding.searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // A query is sent only in search mode. The text is trimmed and sent with the
                // current selectedContact, so a chosen contact also filters later queries; for
                // example, typing "  hi " searches "hi".
                if (binding.searchList.getVisibility() == View.VISIBLE) {
                    GroupSearchAdapter adapter = (GroupSearchAdapter) binding.searchList.getAdapter();
                    adapter.search(charSequence.toString().trim(), selectedContact);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void toggleSearch() {
        if (binding.searchBoxEditText.getVisibility() == View.VISIBLE) {
            hideSearch();
        } else {
            showSearch();
        }
    }

    @Override
    public void onUserInitialized(UserSession userSession) {
        userSession.getGroupChatManager().addTopicCallback((TopicSelectionCallback) this);
        topic = userSession.getGroupChatManager().getTopic(groupJid);

        // With no topic yet, the fragment registers as a topics callback instead of loading.
        if (topic != null) {
            loadGroupTopics();
        } else {
            userSession.getGroupChatManager().addTopicsCallback((TopicsCallback) this);
        }
    }

    private void loadGroupTopics() {
        // Skipped when the fragment is not attached, since getActivity and the binding are used
        // below.
        if (isAdded()) {
            conversation = SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager(groupJid);
            if (conversation != null) {
                topics = conversation.getTopicIndex().getMessages();
                // An empty index only shows the empty label: no listeners are added and no adapter
                // is created, so later changes to the topic or the group do not reach this screen.
                if (topics.size() == 0) {
                    binding.noArchivedFound.setVisibility(View.VISIBLE);
                } else {
                    binding.noArchivedFound.setVisibility(View.GONE);
                    // topic is non-null here, because loadGroupTopics is only called after
                    // getTopic returned a topic.
                    topic.addListener(this);
                    conversation.addObserver(this);
                    setupList();
                }
            }
        }
    }

    private void setupList() {
        // Sorts in place by Message2's natural ordering.
        Collections.sort(topics);
        adapter = new TopicListAdapter(itemListener);
        adapter.addItems(topics);
        // Must stay before setAdapter: RecyclerView rejects changing stable ids once the adapter
        // has observers.
        adapter.setHasStableIds(true);
        binding.archiveList.setLayoutManager(new LinearLayoutSupportiveAnimation(getActivity()));
        binding.archiveList.setAdapter(adapter);
    }

    /**
     * Used by the close button and by back; each selected row's flag is reset and its row redrawn
     * before the list is emptied.
     */
    private void clearSelection() {
        for (Message2 topic : selectedTopics) {
            topic.setSelected(false);
            setTopicSelected(topic, false);
        }
        showDefaultActionBar();
        selectedTopics.clear();
    }

    //listener
    private ContactListener itemListener = new ContactListener() {
        @Override
        public void onSearchSubmitted(String query) {
        }

        // A tap on the selected topic deselects it. A tap on any other topic while one is selected
        // changes nothing, which keeps selection to one. Taps are ignored while the search box is
        // visible. Mute and pin icons are refreshed from the tapped topic.
        @Override
        public void onItemSelected(Message2 topic) {
            binding.chatOptions.deleteIcon.setVisibility(View.GONE);
            if (binding.searchBoxEditText.getVisibility() == View.VISIBLE) {
                return;
            }
            // A hidden topic sets the archive button's image to the unarchive drawable.
            if (topic.isHidden()) {
                binding.chatOptions.archiveIcon.setImageResource(R.drawable.unarchive);
            }
            if (selectedTopics.contains(topic)) {
                updateMuteIcon(topic);
                updatePinIcon(topic);
                selectedTopics.remove(topic);
                setTopicSelected(topic, false);
            } else {
                if (selectedTopics.size() == 0) {
                    selectedTopics.add(topic);
                    updateMuteIcon(topic);
                    updatePinIcon(topic);
                    setTopicSelected(topic, true);
                }
            }
            // For example, with topic A selected, tapping A empties the list and restores the
            // default bar; tapping B leaves the list at one item, so the selection bar stays.
            if (selectedTopics.size() == 0) {
                topic.setSelected(false);
                showDefaultActionBar();
            } else {
                showSelectionBar(topic);
            }
        }
    };

    private void updateMuteIcon(Message2 topic) {
        if (topic.isMuted()) {
            binding.chatOptions.muteIcon.setImageResource(R.drawable.ic_mute_on);
        } else {
            binding.chatOptions.muteIcon.setImageResource(R.drawable.ic_mute_off);
        }
    }

    /**
     * A pinned topic shows the pin button with the unpin icon. Otherwise the pin count is checked,
     * which may hide the pin button.
     */
    private void updatePinIcon(Message2 topic) {
        if (topic.isPinned()) {
            binding.chatOptions.pinIcon.setVisibility(View.VISIBLE);
            binding.chatOptions.pinIcon.setImageResource(R.drawable.ic_unpin);
        } else {
            updatePinLimit();
            binding.chatOptions.pinIcon.setImageResource(R.drawable.ic_pin);
        }
    }

    /**
     * The check runs before each item is looked at, so the pin button is hidden only once five
     * pinned topics have been counted and at least one more topic follows. Five pinned topics at
     * the very end of the list leave it as it was.
     */
    private void updatePinLimit() {
        int counter = 0;
        for (Message2 t : adapter.getTopics()) {
            if (counter >= 5) {
                binding.chatOptions.pinIcon.setVisibility(View.GONE);
                break;
            }
            if (t.isPinned()) {
                counter++;
            }
        }
    }

    /**
     * When the last topic is gone, the list is hidden and cleared, and the screen pops itself 250
     * ms later. The no-argument Handler posts to the calling thread's looper, here the UI thread.
     */
    private void updateEmptyState() {
        if (adapter.getTopics().size() == 0) {
            binding.noArchivedFound.setVisibility(View.VISIBLE);
            binding.archiveList.setVisibility(View.GONE);
            binding.archiveList.removeAllViewsInLayout();
            new Handler().postDelayed(this::goBack, 250);
        } else {
            binding.noArchivedFound.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * The flag is set before the refresh, so it holds even when refreshItem throws, for example a
     * NullPointerException while adapter is still null; any exception is swallowed.
     */
    private void setTopicSelected(Message2 topic, boolean isSelected) {
        try {
            topic.setSelected(isSelected);
            adapter.refreshItem(topic);
        } catch (Exception exception) {
            // ignore
        }
    }

    private void showDefaultActionBar() {
        binding.chatOptions.rootLayout.setVisibility(View.GONE);
        binding.searchLinear.setVisibility(View.VISIBLE);
    }

    private void showSelectionBar(Message2 topic) {
        binding.searchLinear.setVisibility(View.GONE);
        binding.chatOptions.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts only to a topic whose id equals this group's jid, and only while attached. The dialog
     * cannot be dismissed without pressing OK, which pops the back stack up to and including
     * GroupRosterFragment.
     */
    @Override
    public void onTopicReceived(Topic updateTopic) {
        if (updateTopic.getTopicId().equals(groupJid) && isAdded()) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCloseable(false);
            alertDialogBuilder.setMessage(getString(R.string.circle_removed));
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationManager.getInstance().popBackStackInclusive(GroupRosterFragment.class.getSimpleName());
                }
            });

            alertDialogBuilder.show();
        }
    }

    /**
     * Posted with runOnUiThread because it touches views, and skipped when detached. Only removals
     * change the list; added topics are not inserted here, but updateEmptyState runs in both
     * cases.
     */
    @Override
    public void onPublicTopicsChanged(final List<Message2> messages, final boolean added) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!added) {
                        adapter.removeItems(messages);
                        adapter.notifyDataSetChanged();
                    }
                    updateEmptyState();
                }
            });
        }
    }

    /**
     * A member-count change only triggers a re-sort of the current items on the UI thread.
     */
    @Override public void onMemberCountChanged(int oldMemberCount) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.sortItems();
                }
            });
        }
    }

    @Override
    public void onUnreadCountChanged() {

    }

    @Override
    public void onPositionChanged() {

    }

    @Override
    public void onNameChanged(String newName) {

    }

    @Override
    public void onLinkChanged(String newLink) {

    }

    @Override
    public void onTopicsReceived(List<Topic> topics) {

    }

    /**
     * Returning true consumes back. An open search closes first, then an active selection is
     * cleared; only with neither does false let the host handle it.
     */
    @Override
    public boolean handleBackPressed() {
        if (isSearchVisible()) {
            hideSearch();
            return true;
        } else if (binding.chatOptions.rootLayout.getVisibility() == View.VISIBLE) {
            clearSelection();
            return true;
        }

        return false;
    }

    private boolean isSearchVisible() {
        // Returns false when no view has been inflated, instead of throwing.
        return binding != null && binding.searchBoxEditText.getVisibility() == View.VISIBLE;
    }

    private void showSearch() {
        binding.backButton.setVisibility(View.GONE);
        binding.appTitle.setVisibility(View.GONE);
        binding.searchBoxIcon.setImageResource(R.drawable.close_cancel);
        binding.searchBoxEditText.setVisibility(View.VISIBLE);
        binding.searchBoxEditText.requestFocus();
        binding.archiveList.setVisibility(View.GONE);
        binding.searchList.setVisibility(View.VISIBLE);
        binding.advancedSearchLayout.setVisibility(View.VISIBLE);
        // A new GroupSearchAdapter is made each time search opens, with this fragment as its
        // SearchObserver, so earlier results are not kept.
        binding.searchList.setAdapter(new GroupSearchAdapter(this));
        KeyboardUtils.showKeyboard((Context) getActivity());
    }

    private void hideSearch() {
        binding.appTitle.setVisibility(View.VISIBLE);
        binding.backButton.setVisibility(View.VISIBLE);
        binding.searchBoxIcon.setImageResource(R.drawable.ic_search);
        binding.searchBoxEditText.setVisibility(View.GONE);
        binding.advancedSearchLayout.setVisibility(View.GONE);
        // Clearing the text fires the search watcher while the search list is still visible, so
        // one search with an empty query runs before the list is hidden and detached.
        binding.searchBoxEditText.setText("");
        binding.archiveList.setVisibility(View.VISIBLE);
        binding.searchList.setVisibility(View.GONE);
        binding.searchList.setAdapter(null);
        hideContactPicker();
        KeyboardUtils.hideKeyboard(getActivity(), binding.searchBoxIcon);
        // Called directly to reset the result labels and restore the empty-archive label to match
        // the adapter.
        onSearchStarted();
    }

    private void hideContactPicker() {
        resetContactPicker();
        binding.advancedSearchArrow.setImageResource(R.drawable.arrow_drop_down);
        binding.advancedSearchMessagesFrom.setText("");
        binding.advancedSearchMessagesFrom.setVisibility(View.GONE);
    }

    /**
     * Removes the contact filter and detaches searchWatcher along with the member list's adapter,
     * so typing in the field no longer filters anything.
     */
    private void resetContactPicker() {
        selectedContact = null;
        binding.advancedSearchMessagesFrom.removeTextChangedListener(searchWatcher);
        binding.advancedSearchMemberList.setVisibility(View.GONE);
        binding.advancedSearchMemberList.setAdapter(null);
    }

    private void showContactPicker() {
        binding.advancedSearchArrow.setImageResource(R.drawable.arrow_drop_up);
        binding.advancedSearchMessagesFrom.setVisibility(View.VISIBLE);
        binding.advancedSearchMessagesFrom.requestFocus();
        loadContactPicker();
    }


    // contact picker
    private void loadContactPicker() {
        final UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession != null && userSession.getGroupChatManager() != null && userSession.getGroupChatManager().getCurrentGroup() != null) {
            // Starts empty; the guest branch replaces it with the group's own list, and the other
            // branch fills it member by member.
            List<Contact> contacts = new ArrayList<>();

            // A guest of the cube gets all contacts of the active group. Otherwise, or while the
            // cube's topic is not found, only the contacts of its members are listed.
            if (topic != null && topic.isGuest()) {
                contacts = userSession.getGroupChatManager().getCurrentGroup().getContacts();
            } else {
                for (Member member : userSession.getGroupChatManager().getCurrentGroup().getMembers()) {
                    contacts.add(member.getContact());
                }
            }

            // Gets the current selectedContact, and the fragment is set as its listener so that a
            // pick reaches onContactSelected.
            final ContactListAdapter adapter = new ContactListAdapter(selectedContact);
            adapter.setContacts(contacts);
            adapter.setListener(this);
            binding.advancedSearchMemberList.setAdapter(adapter);
            binding.advancedSearchMemberList.setVisibility(View.VISIBLE);
            // Added each time the picker opens and removed in resetContactPicker; the toggle
            // alternates show and hide, so at most one registration exists.
            binding.advancedSearchMessagesFrom.addTextChangedListener(searchWatcher);
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Re-shows the member list on each edit, since onContactSelected hides it, then
            // filters by the trimmed text.
            binding.advancedSearchMemberList.setVisibility(View.VISIBLE);
            final GroupMemberAdapter adapter = (GroupMemberAdapter) binding.advancedSearchMemberList.getAdapter();
            adapter.filter(charSequence.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Null means no contact filter; set by onContactSelected, cleared by resetContactPicker and
     * passed with every query.
     */
    private Contact selectedContact;

    @Override
    public void onSearchStarted() {
        binding.noResult.setVisibility(View.GONE);
        binding.searching.setVisibility(View.GONE);
        // With a null adapter or no topics, the empty-archive label is shown.
        if (adapter != null && adapter.getTopics().size() > 0) {
            binding.noArchivedFound.setVisibility(View.GONE);
        } else {
            binding.noArchivedFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the searching view and the empty-archive label and shows the no-result label.
     */
    @Override
    public void onSearchFailed() {
        binding.searching.setVisibility(View.GONE);
        binding.noResult.setVisibility(View.VISIBLE);
        binding.noArchivedFound.setVisibility(View.GONE);
    }

    @Override
    public void onSearchFinished() {
        binding.noResult.setVisibility(View.GONE);
        binding.searching.setVisibility(View.VISIBLE);
        binding.noArchivedFound.setVisibility(View.GONE);
    }

    @Override
    public void onTopicSelected(Topic newTopic) {
    }

    @Override
    public void onPrivateTopicsChanged(List<Message2> messages, boolean added) {
    }

    /**
     * Stores the contact as the search filter and shows its name in the field, or the "you" string
     * when its jid equals the session's username. The current search adapter is then re-filtered
     * by that contact.
     */
    @Override
    public void onContactSelected(Contact contact) {
        selectedContact = contact;
        final UserSession userSession = SessionManager2.getInstance().getSession();
        // showing for messages from
        String name = contact.getName();
        if (userSession != null) {
            if (userSession.getUsername().equals(contact.getJid())) {
                name = RiverApplication.getInstance().getString(R.string.you);
            }
        }
        binding.advancedSearchMessagesFrom.setText(name);
        // Puts the cursor after the name; a four-letter name puts it at 4.
        binding.advancedSearchMessagesFrom.setSelection(name.length());
        // setText above fires searchWatcher, which shows the member list and filters it by the
        // name, so hiding the list has to come after it.
        binding.advancedSearchMemberList.setVisibility(View.GONE);
        ((GroupSearchAdapter) binding.searchList.getAdapter()).filterByContact(selectedContact);
    }

    @Override
    public void onContactDeselected(Contact contact) {

    }
}
