/*
 * Shows one group's topic list with a toolbar, bottom navigation, message search with an optional
 * member filter, and a single-item selection bar for mute, pin and archive with a timed undo. It
 * also manages a floating create menu, a welcome card, a step-by-step tooltip tour, and the call
 * button state. onViewCreated wires the views and waits for the user session; onUserInitialized
 * then finds the topic, or waits for onTopicsReceived, and bindGroup fills the adapter and
 * registers this fragment as a listener. Later backend callbacks reach the views through the main
 * thread. Listeners are removed in onStop and onDestroyView, and the static selectedItems list is
 * shared by every instance.
 */
package im.rivers.client.groupchat.groupview;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.twilio.video.RemoteParticipant;

import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallState;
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
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.TopicListBindingBase;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.LinearLayoutSupportiveAnimation;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.LinearScrollListener;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.groupchat.createtopic.ChannelInfoFragment;
import im.rivers.client.groupchat.createtopic.CreateTopicFragment;
import im.rivers.client.groupchat.selecttopic.SelectionListener;
import im.rivers.client.groupchat.topic.TopicListFragment;
import im.rivers.client.roster.ContactListener;
import im.rivers.client.roster.GroupRosterFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.roster.TopicArchiveFragment;
import im.rivers.client.taskulu.tasklist.TasksFragment;
import im.rivers.client.util.FontUtils;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;
import im.rivers.client.util.UiHelper;
import im.rivers.client.videocall.CallLauncher;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.calendar.CalendarManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements many callback interfaces so that it can pass itself directly to the session, group
 * manager, topic, adapters and navigation; each registration made in onViewCreated or
 * onUserInitialized has a matching removal in onDestroyView or onStop.
 */
public class GroupViewFragment extends BaseConnectionFragment implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener, BottomNavigationView.OnNavigationItemSelectedListener,
        SearchObserver, MessagesListener, TopicListener, TopicsCallback, TopicSelectionCallback, UserInitializedListener, SelectionListener {

    /**
     * Set by newInstance and written under "group_Jid" in onSaveInstanceState, so onCreate can
     * restore it when the system recreates the fragment through the no-argument constructor.
     */
    private String groupJid;
    /**
     * Stays null until the session finds the topic; isActiveGroup, canShowActions and
     * updateCallButtonState check for null, while updateMemberCount, updateRoleBadge,
     * hideSearchResults and onClick assume bindGroup has already run.
     */
    private Topic group;
    private TopicListAdapter messageAdapter;
    private TopicListBindingBase binding;
    /**
     * Changed only by expandFabMenu and collapseFabMenu; the collapse animation's end listener
     * reads it so a quick re-expand is not undone by a late hide.
     */
    private boolean fabExpanded = false;
    /**
     * When true, the welcome card keeps the layout's own texts, and its button only dismisses the
     * card without opening a topic.
     */
    private boolean openedFromLink;

    /**
     * Stores the id in a field instead of an arguments bundle; onSaveInstanceState and onCreate
     * carry it across recreation.
     */
    public static GroupViewFragment newInstance(String groupJid) {
        GroupViewFragment fragment = new GroupViewFragment();
        fragment.groupJid = groupJid;
        return fragment;
    }

    /**
     * Calls the one-argument factory first so the group id is set, then marks the fragment as
     * opened from a link.
     */
    public static GroupViewFragment newInstance(String groupJid, boolean isLink) {
        GroupViewFragment fragment = newInstance(groupJid);
        fragment.openedFromLink = isLink;
        return fragment;
    }

    /**
     * Handed to CallLauncher.startCubeCall; when members are picked it invites the ghost contacts
     * into this group, adds the regular users, and then presses back to close the picker.
     */
    private AddMembersFragment.MembersCallback contactPickerCallback = new AddMembersFragment.MembersCallback() {
        @Override
        public void onMembersSelected(List<Contact> users, List<Contact> ghosts) {
            CubeInfoViewModel.inviteGhostMembers(group, ghosts, "Initiate Call", getContext());
            CubeInfoViewModel.addMembersToCube(users, null, "Initiate Call", getContext());
            getActivity().onBackPressed();
        }
    };
    /**
     * Registered in onUserInitialized and removed in onDestroyView; every call state change
     * refreshes the call button and the back-to-call banner, and participant events are ignored.
     */
    private CallListener callListener = new CallListener() {
        @Override
        public void onCallStateChanged(Call call, CallState callState, Exception exception) {
            updateCallButtonState();
            updateCallIndicator();
        }

        @Override
        public void onParticipantConnected(RemoteParticipant participant) {}

        @Override
        public void onParticipantDisconnected(RemoteParticipant participant) {}

        @Override
        public void onParticipantReconnected(RemoteParticipant participant) {}
    };

    /**
     * Contact that search results are limited to; null means no filter. It is passed to
     * GroupSearchAdapter.search on each text change and cleared by setContactFilterVisible(true).
     */
    private Contact filterContact;
    /**
     * Holds the single pending countdown that hides the undo bar; showUndoSnackbar cancels any
     * earlier one before starting a new one.
     */
    private CountDownTimer undoTimer;
    /**
     * Static, so the selection is shared by all instances and outlives the view; onDestroyView and
     * clearSelection empty it. onItemSelected only adds when the list is empty, so it holds at
     * most one topic.
     */
    public static ArrayList<Message2> selectedItems = new ArrayList<>();

    public GroupViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state overrides the field, because a recreated fragment never passed through
        // newInstance.
        if (savedInstanceState != null) {
            groupJid = savedInstanceState.getString("group_Jid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Item 1 of the bottom navigation is checked and given its selected icon; a null tint list
        // keeps the drawable's own colors instead of tinting them.
        binding = DataBindingUtil.inflate(inflater, R.layout.group_view_fragment, container, false);
        binding.bottomNavigation.setOnNavigationItemSelectedListener(this);
        FontUtils.applyFontToBottomNav(binding.bottomNavigation, getString(R.string.font_book));
        binding.bottomNavigation.setItemIconTintList(null);
        binding.bottomNavigation.getMenu().getItem(1).setChecked(true);
        binding.bottomNavigation.getMenu().getItem(1).setIcon(R.drawable.ic_cubes_selected);
        UiHelper.setNavItemSize(binding.bottomNavigation, 1, true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(this);
        binding.callMenu.setOnClickListener(this);
        binding.taskMenu.setOnClickListener(this);
        binding.profileImage.setOnClickListener(this);
        binding.noProfileImage.setOnClickListener(this);
        binding.headerView.setOnClickListener(this);
        binding.allTopics.setOnClickListener(this);
        binding.newGroupHintLayout.setOnClickListener(this);
        binding.searchFilter.setOnClickListener(this);

        // The search list keeps its layout manager in a final local because the scroll listener
        // below needs the same instance to detect scrolling up.
        binding.topicList.setLayoutManager(new LinearLayoutSupportiveAnimation(getContext()));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.searchList.setLayoutManager(layoutManager);
        binding.searchList.addOnScrollListener(new LinearScrollListener(layoutManager) {
            @Override
            public void onScrolledUp() {
                // Loads older search results only while search is shown; showSearchResults sets a
                // GroupSearchAdapter before making the list visible, so the cast applies here.
                if (binding.searchList.getVisibility() == View.VISIBLE) {
                    ((GroupSearchAdapter) binding.searchList.getAdapter()).fetchMessages();
                }
            }
        });
        binding.advancedSearchMemberList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Allows one selected topic at a time. Example: with nothing selected, tapping A adds it,
        // updates the icons and shows the selection bar; tapping B while A is selected returns
        // early; tapping A again removes it, the list becomes empty and the main toolbar comes
        // back.
        messageAdapter = new TopicListAdapter(new ContactListener() {
            @Override
            public void onItemSelected(Message2 adapterItem) {
                // Taps on any row other than the selected one are ignored while a selection
                // exists.
                if (!selectedItems.isEmpty()) {
                    if (!selectedItems.contains(adapterItem)) {
                        return;
                    }
                }
                // Archive is offered only for topics that are neither deleted nor sent;
                // updateActionVisibility applies the same rule again below.
                if (!adapterItem.isDeleted() && !adapterItem.isSent()) {
                    binding.chatOptions.archiveIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.chatOptions.archiveIcon.setVisibility(View.GONE);
                }

                // Icons are updated from the item before it leaves the selection, then its row is
                // redrawn as unselected.
                if (selectedItems.contains(adapterItem)) {
                    updateMuteIcon(adapterItem);
                    updatePinIcon(adapterItem);
                    updateActionVisibility(adapterItem);
                    selectedItems.remove(adapterItem);
                    setItemSelected(adapterItem, false);
                } else {
                    if (selectedItems.isEmpty()) {
                        selectedItems.add(adapterItem);
                        updateMuteIcon(adapterItem);
                        updatePinIcon(adapterItem);
                        updateActionVisibility(adapterItem);
                        setItemSelected(adapterItem, true);
                    }
                }
                // An empty selection resets the item's flag and restores the normal header;
                // otherwise the selection bar replaces it.
                if (selectedItems.size() == 0) {
                    adapterItem.setSelected(false);
                    showMainList();
                } else {
                    showSelectionBar(adapterItem);
                }
            }

            @Override
            public void onClear() {
                // The adapter's clear action opens the archived topics screen for this group.
                openTopicArchive();
            }

            @Override
            public void onSearchSubmitted(String query) {
            }
        });
        // Stable ids let refreshItem and sortItems redraw and move rows by identity instead of
        // rebuilding the list.
        messageAdapter.setHasStableIds(true);
        binding.topicList.setAdapter(messageAdapter);
        setupSearchWatcher();
        // This session is captured for the selection bar handlers below; the binding starts at
        // once if the user is ready, or later through onUserInitialized.
        final UserSession currentSession = SessionManager2.getInstance().getSession();
        if (currentSession.isInitialized()) {
            onUserInitialized(currentSession);
        } else {
            currentSession.addUserInitializedListener(this);
        }
        // Lets the list re-sort when navigation returns to this screen; removed in onDestroyView.
        getFragmentManager().addOnBackStackChangedListener(this);
        binding.chatOptions.closeIcon.setOnClickListener((v) -> onClearSelectionClick(v));
        // The mute button mutes or unmutes the selected topics.
        binding.chatOptions.muteIcon.setOnClickListener((v) -> onRemoveSelectedClick(currentSession, v));
        binding.chatOptions.pinIcon.setOnClickListener((v) -> onPinSelectedClick(currentSession, v));
        binding.chatOptions.archiveIcon.setOnClickListener((v) -> onArchiveSelectedClick(currentSession, v));
        // Delete is never offered from this selection bar.
        binding.chatOptions.deleteIcon.setVisibility(View.GONE);
        updateAvatarLayout();
        // Deferred until the back button is measured; see addFocusOverlay.
        addFocusOverlay();
        // Only full members get the create button: dragging hides it and collapses an open menu,
        // and it reappears when scrolling stops.
        binding.topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isActiveGroup())
                    return;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.fabCreateTopicOrChannel.hide();
                    if (fabExpanded)
                        toggleFabMenu();

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.fabCreateTopicOrChannel.show();
                }
            }

        });
        // When the session is not ready yet, group is still null, so isActiveGroup is false and
        // the button starts hidden.
        if (!isActiveGroup()) {
            binding.fabCreateTopicOrChannel.hide();
        } else {
            binding.fabCreateTopicOrChannel.show();
        }
        // Admins and owners get the two-option menu. For others, toggleFabMenu expands it and
        // openCreateTopic toggles it again. Example: fabExpanded false becomes true, then false,
        // and the create topic screen opens.
        binding.fabCreateTopicOrChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession session = SessionManager2.getInstance().getSession();
                GroupManager groupManager = session.getGroupChatManager().getGroupManager(groupJid);
                if (groupManager.isAdmin() || groupManager.isOwner()) {
                    toggleFabMenu();
                } else {
                    toggleFabMenu();
                    openCreateTopic();
                }
            }
        });
        // Collapses the menu before opening the channel screen on top of this one.
        binding.createChannelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
                ChannelInfoFragment createTopicFragment = ChannelInfoFragment.newInstance(groupJid);
                NavigationManager.getInstance().addFragment(createTopicFragment, true);
            }
        });
        // openCreateTopic toggles the menu, which collapses it because it is open while this
        // button is visible.
        binding.createTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateTopic();
            }
        });
    }

    private void onClearSelectionClick(View view) {
        clearSelection();
    }

    /**
     * Toggles mute on every selected topic and then clears the selection; offline, it shows a
     * toast and leaves the selection and bar in place.
     */
    private void onRemoveSelectedClick(UserSession currentSession, View view) {
        if (CommonUtils.isConnected(getActivity())) {
            if (selectedItems.size() > 0) {
                for (Message2 item : selectedItems) {
                    if (currentSession.getGroupChatManager() != null) {
                        currentSession.getGroupChatManager().toggleMute(item);
                    }
                    setItemSelected(item, false);
                    item.setSelected(false);
                }
                showMainList();
                selectedItems.clear();

            }
        } else {
            String internetNotAvailable = getString(R.string.internet_not_available_message);
            Toast.makeText(SessionManager2.getInstance().getContext(), internetNotAvailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the pinned state of every selected topic and re-sorts so pinned rows move; unlike
     * mute, it runs without a connectivity check.
     */
    private void onPinSelectedClick(UserSession currentSession, View view) {
        if (selectedItems.size() > 0) {
            for (Message2 item : selectedItems) {
                if (currentSession.getGroupChatManager() != null) {
                    // Pinning flips the pinned flag and stamps sortTime with the current time;
                    // unpinning sets it to -1. sortItems below reorders using the new values. If
                    // the settings store is null, the item is only deselected and not pinned.
                    item.setPinned(!item.isPinned());
                    item.setSortTime(item.isPinned() ? System.currentTimeMillis() : -1);
                    currentSession.getGroupChatManager().updatePin(item);
                }
                setItemSelected(item, false);
                item.setSelected(false);
            }
            showMainList();
            // Sorting runs after each item's pin flag and sort time have changed, and before the
            // selection is cleared.
            messageAdapter.sortItems();
            selectedItems.clear();
        }
    }

    /**
     * Archives the selected topics in one call on the current group, then offers undo for a copy
     * of them.
     */
    private void onArchiveSelectedClick(UserSession currentSession, View view) {
        if (selectedItems.size() > 0) {
            for (Message2 item : selectedItems) setItemSelected(item, false); // or it comes back grey when unarchived
            currentSession.getGroupChatManager().getCurrentGroup().toggleTopicArchived(
                    selectedItems
            );
            // The copy is needed because the shared list is cleared right after; undo needs the
            // original items.
            showUndoSnackbar(new ArrayList(selectedItems));
            showMainList();
            selectedItems.clear();
        }
    }

    /**
     * INVISIBLE keeps the task button's space in the toolbar, so the other toolbar items do not
     * shift when the feature is off.
     */
    private void updateTaskMenuVisibility() {
        boolean taskMenuEnabled = CommonUtils.getClientConfig(getActivity()).isTaskManagementEnabled();
        if (!taskMenuEnabled) {
            binding.taskMenu.setVisibility(View.INVISIBLE);
        } else {
            binding.taskMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the archived topics screen for this group on the back stack.
     */
    private void openTopicArchive() {
        NavigationManager.getInstance().addFragment(TopicArchiveFragment.newInstance(groupJid), true, true);
    }

    /**
     * Only one undo bar runs at a time: an earlier timer is cancelled so it cannot hide the new
     * bar early. The parameter hides the static field of the same name.
     */
    private void showUndoSnackbar(final List<Message2> selectedItems) {
        final CountDownTimer undoTimerCopy = undoTimer;
        if (undoTimerCopy != null) {
            undoTimerCopy.cancel();
            undoTimer = null;
        }
        binding.undoArchive.setVisibility(View.VISIBLE);
        // Runs for 4000 ms; ticks every 1000 ms do nothing, and only onFinish hides the bar.
        undoTimer = new CountDownTimer(4000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                binding.undoArchive.setVisibility(View.GONE);
                undoTimer = null;
            }
        };
        undoTimer.start();
        // Undo acts on the copied list captured here, not on the shared selection.
        binding.undoText.setOnClickListener((v) -> onUndoClick(selectedItems, v));
        binding.undoImg.setOnClickListener((v) -> onDismissUndoClick(v));
    }

    /**
     * Hides the bar and toggles the archived state again for the captured topics; the running
     * timer later hides the bar once more, which changes nothing.
     */
    private void onUndoClick(List selectedItems, View view) {
        binding.undoArchive.setVisibility(View.GONE);
        deleteMessages(selectedItems);
    }

    private void onDismissUndoClick(View view) {
        binding.undoArchive.setVisibility(View.GONE);
    }

    /**
     * Toggles the archived state of each listed topic on the current group; given the list saved
     * by showUndoSnackbar, this restores topics that were just archived.
     */
    private void deleteMessages(List messages) {
        SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().toggleTopicArchived(
                messages
        );
    }

    /**
     * Posts to the main thread because the adapter may only change there; it refreshes the
     * archived header position and re-sorts.
     */
    @Override
    public void onRefresh() {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserSession currentSession = SessionManager2.getInstance().getSession();
                if (currentSession != null) {
                    if (currentSession.getGroupChatManager() != null) {
                        messageAdapter.setArchivedHeader(currentSession.getGroupChatManager().getCurrentGroup().getTopicIndex());
                        messageAdapter.sortItems();
                    }
                }
            }
        });
    }

    /**
     * Resizes the mute icon to 26 by 30 dp with a 14 dp end margin and 4 dp padding.
     * applyDimension multiplies by screen density and the cast drops fractions; at density 2.0
     * this gives 52 by 60 px, a 28 px margin and 8 px padding.
     */
    private void updateAvatarLayout() {
        if (getActivity() != null) {
            Resources r = getActivity().getResources();
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, r.getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, 0, rightMargin, 0);
            binding.chatOptions.muteIcon.setPadding(padding, padding, padding, padding);
            binding.chatOptions.muteIcon.setLayoutParams(layoutParams);
            binding.chatOptions.muteIcon.invalidate();

        }
    }

    /**
     * Resets every selected row, restores the normal header and empties the shared list.
     */
    private void clearSelection() {
        for (Message2 item : selectedItems) {
            item.setSelected(false);
            setItemSelected(item, false);
        }
        showMainList();
        selectedItems.clear();
    }

    /**
     * The icon shows the current mute state, so the button reads as its toggle.
     */
    private void updateMuteIcon(Message2 message) {
        if (message.isMuted()) {
            binding.chatOptions.muteIcon.setImageResource(R.drawable.ic_mute_on);
        } else {
            binding.chatOptions.muteIcon.setImageResource(R.drawable.ic_mute_off);
        }
    }

    private void updateActionVisibility(Message2 message) {
        if (message.isDeleted() || message.isSent()) {
            binding.chatOptions.archiveIcon.setVisibility(View.GONE);
        } else {
            binding.chatOptions.archiveIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A pinned topic shows the unpin icon and an unpinned one shows the pin icon.
     */
    private void updatePinIcon(Message2 message) {
        if (message.isPinned()) {
            binding.chatOptions.pinIcon.setImageResource(R.drawable.ic_unpin);
        } else {
            binding.chatOptions.pinIcon.setImageResource(R.drawable.ic_pin);
        }
    }

    /**
     * Sets the flag and redraws that row. Any exception from the refresh is caught and ignored, so
     * the loops that call this go on to the next item.
     */
    private void setItemSelected(final Message2 item, boolean isSelected) {
        try {
            item.setSelected(isSelected);
            messageAdapter.refreshItem(item);
        } catch (Exception e) {
        }
    }

    /**
     * Returns to the normal toolbar and header and hides the selection bar.
     */
    private void showMainList() {
        binding.allTopicsHeaderLayout.setVisibility(View.VISIBLE);
        binding.defaultToolbar.setVisibility(View.VISIBLE);
        binding.chatOptions.rootLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the normal toolbar and header for the selection bar.
     */
    private void showSelectionBar(Message2 item) {
        binding.defaultToolbar.setVisibility(View.GONE);
        binding.allTopicsHeaderLayout.setVisibility(View.GONE);
        binding.chatOptions.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds FocusView only once the back button has been laid out, because the overlay's hole is
     * sized from the button's width.
     */
    private void addFocusOverlay() {
        binding.backButton.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove after the first run so it doesn't fire forever
                        if (binding.backButton.getViewTreeObserver().isAlive()) {
                            // isAlive is checked first because removing a listener from an
                            // observer that is no longer alive throws IllegalStateException.
                            binding.backButton.getViewTreeObserver().removeOnPreDrawListener(this);
                            int backButtonWidth = binding.backButton.getWidth();
                            FocusView mFocusView = new FocusView(getActivity(), backButtonWidth);
                            binding.whiteImage.addView(mFocusView);
                        }
                        // Returning false cancels this draw pass; adding the overlay requests a
                        // new layout, so the next frame includes it.
                        return false;
                    }
                });
    }

    /**
     * Re-sorts only when the entry now on top of the back stack is named after this class, which
     * is the case when returning here from a screen it opened.
     */
    @Override
    public void onBackStackChanged() {
        if (getFragmentManager() != null) {
            int backStackCount = getFragmentManager().getBackStackEntryCount();
            if (backStackCount > 0) {
                if (getFragmentManager().getBackStackEntryAt(backStackCount - 1).getName()
                        .equals(GroupViewFragment.class.getSimpleName())) {
                    if (messageAdapter != null) {
                        messageAdapter.sortItems();
                    }
                }
            }
        }
    }

    /**
     * May be called off the main thread, so the text is set through runOnUiThread; nothing happens
     * once the fragment is detached.
     */
    private void setGroupTitle(final String name) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.headerText.setText(StringUtils.capitalize(name));
                }
            });
        }
    }

    /**
     * An unfinished avatar upload for this group wins and gives its local path. Otherwise the
     * group's link is appended to a fixed storage base. It returns null when there is neither.
     */
    private String getAvatarUrl() {
        String avatarUrl = null;
        UserSession currentSession = SessionManager2.getInstance().getSession();
        if (currentSession != null) {
            if (currentSession.getGroupAvatarUploader().getPendingUpload(groupJid) != null) {
                GroupAvatarUploader.PendingUpload pendingUpload = currentSession.getGroupAvatarUploader().getPendingUpload(groupJid);
                if (!pendingUpload.isDone()) {
                    avatarUrl = pendingUpload.getAvatarPath();
                }
            }
        }
        if (TextUtils.isEmpty(avatarUrl) && group != null) {
            if (!TextUtils.isEmpty(group.getLink())) {
                avatarUrl = "https://storage.example/avatars/" + group.getLink();
            }
        }
        return avatarUrl;
    }

    /**
     * The argument is not used; the URL is worked out again by getAvatarUrl. When none is found,
     * no load starts and the previous image stays.
     */
    private void loadGroupAvatar(final String imageUrl) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String avatarUrl = getAvatarUrl();

                if (!TextUtils.isEmpty(avatarUrl)) {
                    ImageLoader.with(binding.profileImage.getContext())
                            .load(avatarUrl)
                            .circleCrop()
                            .into(binding.profileImage);
                }
            }
        });
    }

    /**
     * Posts to the main thread and checks isAdded because this can come from a backend callback
     * after detach. Guests get no count line; others see the int_members format filled with
     * group.getUnreadCount().
     */
    private void updateMemberCount() {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (group.isGuest()) {
                        binding.membersText.setVisibility(View.GONE);
                    } else {
                        binding.membersText.setText(String.format(getString(R.string.int_members), group.getUnreadCount()));
                    }
                }
            }
        });
    }

    @Override
    public void onMemberCountChanged(int count) {
    }

    @Override
    public void onPositionChanged() {
    }

    /**
     * Topic callbacks are forwarded to the header helpers, which switch to the UI thread
     * themselves.
     */
    @Override
    public void onNameChanged(String name) {
        setGroupTitle(name);
    }

    @Override
    public void onLinkChanged(String link) {
        loadGroupAvatar(link);
    }

    @Override
    public void onUnreadCountChanged() {
        updateMemberCount();
    }

    /**
     * Releases what onViewCreated and onUserInitialized registered. Only the first selected item's
     * flag is reset, which covers the whole selection because it holds at most one.
     */
    @Override
    public void onDestroyView() {
        if (selectedItems != null && selectedItems.size() > 0) {
            Message2 contactListAdapterItem = selectedItems.get(0);
            if (contactListAdapterItem != null)
                contactListAdapterItem.setSelected(false);
            selectedItems.clear();
        }
        // Setting null adapters detaches them from the RecyclerViews before the view goes away.
        binding.topicList.setAdapter(null);
        binding.searchList.setAdapter(null);
        UserSession userSession =
                SessionManager2.getInstance().getSession();
        if (userSession != null && userSession.getCallManager() != null) {
            userSession.getCallManager().removeCallListener(callListener);
        }
        // The group listener is removed only inside this check, together with the selection
        // callback.
        if (userSession != null && userSession.getGroupChatManager() != null) {
            userSession.getGroupChatManager().removeTopicCallback((TopicSelectionCallback) this);
            if (group != null) {
                group.removeListener(this);
            }
        }
        if (getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Stops waiting for a topics list here; the other listeners stay until onDestroyView.
     */
    @Override
    public void onStop() {
        UserSession currentSession = SessionManager2.getInstance().getSession();
        if (currentSession != null) {
            if (currentSession.getGroupChatManager() != null) {
                // The store is reloaded before this fragment's topics callback is removed. The
                // cast chooses the removal overload, since the class implements both callback
                // types.
                currentSession.getGroupChatManager().reload();
                currentSession.getGroupChatManager().removeTopicsCallback((TopicsCallback) this);
            }
        }
        super.onStop();
    }

    /**
     * Trims the query first, so whitespace alone counts as empty and closes search. Example: "  ab
     * " searches for "ab" with the current contact filter.
     */
    private void setupSearchWatcher() {
        binding.searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int i2) {
                String query = chars.toString().trim();
                if (TextUtils.isEmpty(query)) {
                    hideSearchResults();
                } else {
                    showSearchResults();
                    // showSearchResults has just set the adapter unless the view is gone, so this
                    // check is for the case where no adapter is present.
                    if (binding.searchList.getAdapter() != null) {
                        ((GroupSearchAdapter)binding.searchList.getAdapter()).search(query, filterContact);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * True only when a session and a call manager exist and a call is active.
     */
    private boolean isCallActive() {
        UserSession userSession =
                SessionManager2.getInstance().getSession();

        return userSession != null && userSession.getCallManager() != null && userSession.getCallManager().hasActiveCall();
    }

    /**
     * Calls are disabled during an active call, and for guests and participants; otherwise the
     * button is enabled with the active icon.
     */
    private void updateCallButtonState() {
        if (isCallActive() || (group != null && (group.isGuest() || group.isParticipant()))) {
            binding.callMenu.setImageResource(R.drawable.ic_phone_disabled);
            binding.callMenu.setEnabled(false);
        } else {
            binding.callMenu.setImageResource(R.drawable.ic_phone_enable);
            binding.callMenu.setEnabled(true);
        }
    }

    /**
     * The back-to-call banner is shown exactly while a call is active.
     */
    private void updateCallIndicator() {
        if (isCallActive()) {
            binding.backToCall.setVisibility(View.VISIBLE);
        } else {
            binding.backToCall.setVisibility(View.GONE);
        }
    }

    /**
     * Called directly from onViewCreated or later by the session. When the topic is not loaded
     * yet, it waits for onTopicsReceived, which calls bindGroup.
     */
    @Override
    public void onUserInitialized(UserSession session) {
        group = session.getGroupChatManager().getTopic(groupJid);
        session.getGroupChatManager().addTopicCallback(this);
        session.getCallManager().addCallListener(callListener);
        if (group != null) {
            bindGroup();
        } else {
            session.getGroupChatManager().addTopicsCallback(this);
        }
    }

    /**
     * Does nothing when detached. selectGroup makes this the manager's current group, which later
     * calls read through getCurrentGroup.
     */
    private void bindGroup() {
        if (isAdded()) {
            UserSession currentSession = SessionManager2.getInstance().getSession();
            GroupManager groupManager = currentSession.getGroupChatManager().selectGroup(groupJid);
            // With sync on, the welcome card shows while Topic.isActive() is still false for a
            // logged-in user; otherwise the tooltip tour may start. The flag is set right after,
            // so the card appears only on a bind where it was false.
            if (currentSession.isSyncEnabled()) {
                if (SessionManager2.isLoggedIn() && !Topic.isActive()) {
                    showWelcomeCard(currentSession);
                } else {
                    applyCubeMode();
                }
            }

            Topic.setActive(true);
            // enable or disable task menu items
            updateTaskMenuVisibility();
            group.addListener(this);
            setGroupTitle(group.getName());
            loadGroupAvatar(group.getLink());
            onMemberCountChanged(group.getMemberCount());
            if (groupManager != null) {
                groupManager.addObserver(this);
                // Existing public topics are loaded into the adapter and sorted once, with the
                // archived header placed at the current group's topic index.
                List<Message2> publicTopics = groupManager.getPublicTopics();
                currentSession.getGroupChatManager().fetchGroupMemberInfoIfNeeded(groupJid, false);
                if (!publicTopics.isEmpty()) {
                    messageAdapter.addItems(publicTopics);
                    messageAdapter.setArchivedHeader(currentSession.getGroupChatManager().getCurrentGroup().getTopicIndex());
                    messageAdapter.sortItems();
                }

                // This visibility is set first and then overridden by updateEmptyHint, which adds
                // the topic count and role conditions.
                binding.newGroupHintLayout.setVisibility(CommonUtils.shouldShowCircleHint(getContext()) ? View.VISIBLE : View.GONE);
                updateEmptyHint(groupManager.getPublicTopics());
            }
            // The owner gets the admin wording; the user name must equal the group's owner id
            // exactly.
            if (currentSession.getUsername().equals(group.getOwnerId())) {
                binding.groupJustCreatedText.setText(getString(R.string.group_pop_up_message_for_group_admin));
            } else {
                binding.groupJustCreatedText.setText(getString(R.string.group_pop_up_message_for_other_member));
            }

            // The group key is used as a color string; Color.parseColor accepts forms such as
            // #RRGGBB and throws IllegalArgumentException for anything it cannot parse.
            binding.noProfileImage.getBackground().setColorFilter(Color.parseColor(group.getKey()), PorterDuff.Mode.SRC_ATOP);
            updateCallButtonState();
            updateCallIndicator();
            updateRoleBadge();
        }
    }

    /**
     * Guests see a guest layout and badge and no member line, participants get their own badge,
     * and everyone else gets no badge.
     */
    private void updateRoleBadge() {
        if (group.isGuest()) {
            binding.membersText.setVisibility(View.GONE);
            binding.guestLayout.setVisibility(View.VISIBLE);
            binding.roleImage.setVisibility(View.VISIBLE);
            binding.roleImage.setImageResource(R.drawable.ic_guest_badge);
        } else if (group.isParticipant()) {
            binding.roleImage.setVisibility(View.VISIBLE);
            binding.roleImage.setImageResource(R.drawable.ic_participant_badge);
        } else {
            binding.roleImage.setVisibility(View.GONE);
        }
    }

    /**
     * A card opened from a link keeps the layout's default texts. Any touch on the card dismisses
     * it; returning false lets the touch continue to the views beneath.
     */
    private void showWelcomeCard(UserSession userSession) {
            if (!openedFromLink) {
                binding.congratsOrWelcomeIcon.setImageResource(R.drawable.cube_welcome_icon);
                binding.congratsOrWelcomeHeaderText.setText(getString(R.string.welcome));
                binding.congratsOrWelcomeMessageText.setText(getString(R.string.cube_welcome_message));
                binding.congratsOrWelcomeButton.setText(getString(R.string.say_hi_to_your_team));
            }
            binding.congratsOrWelcomeLayout.setVisibility(View.VISIBLE);
            binding.congratsOrWelcomeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissWelcomeCard();
                    return false;
                }
            });
            binding.congratsOrWelcomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWelcomeCard();
                    if (!openedFromLink && !group.isGuest()) {
                        // Opens the topic with the fixed id that openVideoCall also uses, and
                        // records the event with no extra data.
                        NavigationManager.getInstance().openTopic(groupJid, "Z2VuZXJhbA==", true);
                        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Say_Hi, null);
                    }
                }
            });

    }

    /**
     * Hides the welcome card and hands over to the tooltip tour, if it still applies.
     */
    private void dismissWelcomeCard() {
            binding.congratsOrWelcomeLayout.setVisibility(View.GONE);
            applyCubeMode();
    }

    /**
     * Role changes arrive from the group manager and are posted to the main thread before the
     * badge and hint are updated.
     */
    @Override
    public void onRoleChanged() {
         TaskExecutor.getInstance().runOnMainThread(new Runnable() {
             @Override
             public void run() {
                 updateRoleBadge();
                 updateEmptyHint(SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getPublicTopics());
             }
         });
    }

    @Override
    public void onPause() {
        KeyboardUtils.hideKeyboard(getActivity());
        super.onPause();

    }

    /**
     * The key must match the one read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("group_Jid", groupJid);
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds to the first topic whose id matches and stops listening for lists; lists without a
     * match are ignored and it keeps waiting.
     */
    @Override
    public void onTopicsReceived(List<Topic> groups) {
        for (Topic topic : groups) {
            if (topic.getTopicId().equals(groupJid)) {
                UserSession currentSession = SessionManager2.getInstance().getSession();
                currentSession.getGroupChatManager().removeTopicsCallback(this);
                group = topic;
                bindGroup();
                break;
            }
        }
    }

    /**
     * When this group arrives through this callback while attached, a dialog that cannot be
     * cancelled reports it as removed; OK pops back through the GroupRosterFragment entry.
     */
    @Override
    public void onTopicReceived(final Topic topic) {
        if (topic.getTopicId().equals(groupJid) && isAdded()) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
            dialog.setCancelable(false);
            dialog.setCancelButtonVisible(false);
            dialog.setMessage(getString(R.string.circle_removed));
            dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationManager.getInstance().popBackStackInclusive(GroupRosterFragment.class.getSimpleName());
                }
            });
            dialog.show();
        }
    }

    /**
     * While offline, the member line shows the connection message instead of the count.
     */
    @Override
    protected void onDisconnected(String message) {
        super.onDisconnected(message);
        binding.membersText.setVisibility(View.VISIBLE);
        binding.membersText.setText(message);
    }

    /**
     * After reconnecting, the count text is restored once the group is known.
     */
    @Override
    protected void onConnected() {
        super.onConnected();
        if (group != null)
            updateMemberCount();
    }

    /**
     * Dispatches on view identity. Settings are closed to guests, and the all-topics screen does
     * not open while a topic is selected.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.newGroupHintLayout) {
            CommonUtils.setCircleHintShown(getContext());
            binding.newGroupHintLayout.setVisibility(View.GONE);
        } else if (v == binding.backButton) {
            getActivity().onBackPressed();
        } else if (v == binding.taskMenu) {
            openTaskBoard();
        } else if (v == binding.callMenu) {
            openVideoCall();
        } else if (v == binding.profileImage || v == binding.noProfileImage || v == binding.headerView) {
            if (!group.isGuest()) {
                NavigationManager.getInstance().addFragment(GroupSettingsFragment.newInstance(groupJid), true);
            }
        } else if (v == binding.allTopics) {
            if(selectedItems.size() <= 0)
                NavigationManager.getInstance().addFragment(TopicListFragment.newInstance(groupJid), true);
        } else if (v == binding.searchFilter) {
            openContactFilter();
        }
    }

    /**
     * Keeps the chosen contact, closes the popup without clearing it, and re-filters the current
     * results.
     */
    @Override
    public void onContactSelected(Contact contact) {
        filterContact = contact;
        setContactFilterVisible(false);
        if (binding.searchList.getAdapter() != null) {
            ((GroupSearchAdapter)binding.searchList.getAdapter()).filterByContact(filterContact);
        }
    }

    @Override
    public void onContactDeselected(Contact contact) {

    }

    /**
     * Guests pick from the current group's contact list; everyone else picks from the contacts of
     * its members. The adapter starts with the current filter marked.
     */
    private void openContactFilter() {
        UserSession currentSession = SessionManager2.getInstance().getSession();
        if (currentSession != null
                && currentSession.getGroupChatManager() != null
                && currentSession.getGroupChatManager().getCurrentGroup() != null) {
            List<Contact> contacts = new ArrayList<>();
            if (group.isGuest()) {
                contacts = currentSession.getGroupChatManager().getCurrentGroup().getContacts();
            } else {
                for (Member member : currentSession.getGroupChatManager().getCurrentGroup().getMembers()) {
                    contacts.add(member.getContact());
                }
            }

            ContactListAdapter adapter = new ContactListAdapter(filterContact);
            adapter.setContacts(contacts);
            adapter.setListener(this);
            binding.memberSelectCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setContactFilterVisible(false);
                }
            });
            if (filterContact != null) {
                // Clear deselects the contact in the popup, then setContactFilterVisible(true)
                // nulls filterContact. Example: with contact C set, the results are then filtered
                // by null, which removes the filter.
                binding.memberSelectClearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (filterContact != null) {
                            adapter.onContactDeselected(filterContact);
                            setContactFilterVisible(true);
                            if (binding.searchList.getAdapter() != null) {
                                ((GroupSearchAdapter)binding.searchList.getAdapter()).filterByContact(filterContact);
                            }
                        }

                    }
                });
                binding.memberSelectClearButton.setVisibility(View.VISIBLE);
            } else {
                binding.memberSelectClearButton.setVisibility(View.GONE);
            }

            binding.advancedSearchMemberList.setAdapter(adapter);
            binding.advanceSearchPopup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True clears the filter; in either case the icon is updated, the popup hidden and its adapter
     * detached.
     */
    private void setContactFilterVisible(boolean isCancel) {
        if (isCancel) {
            filterContact = null;
        }
        updateFilterIcon();
        binding.advanceSearchPopup.setVisibility(View.GONE);
        binding.advancedSearchMemberList.setAdapter(null);
    }

    /**
     * The filter icon shows whether a contact filter is set.
     */
    private void updateFilterIcon() {
        if (filterContact != null) {
            binding.searchFilter.setImageResource(R.drawable.ic_filter_selected);
        } else {
            binding.searchFilter.setImageResource(R.drawable.ic_filter);
        }
    }

    private void openTaskBoard() {
        NavigationManager.getInstance().addFragment(TasksFragment.newInstanceForCube(groupJid), true);
    }

    /**
     * Calls are started from the topic with this group's fixed id, the same one the welcome card
     * opens.
     */
    private void openVideoCall() {
        UserSession currentSession = SessionManager2.getInstance().getSession();
        Message2 selectedTopic = currentSession.getGroupChatManager().getTopicById(groupJid, "Z2VuZXJhbA==");
        CallLauncher.startCubeCall(group, selectedTopic, this, contactPickerCallback);
    }

    /**
     * The adapter's presence marks search as open, so repeated text changes do nothing here.
     * Opening creates a fresh GroupSearchAdapter, so no earlier results are kept.
     */
    public void showSearchResults() {
        if (binding.searchList.getAdapter() != null) {
            return;
        }
        binding.membersText.setVisibility(View.GONE);
        binding.guestLayout.setVisibility(View.GONE);
        binding.searchBoxEditText.requestFocus();
        KeyboardUtils.showKeyboard(getActivity());
        binding.topicList.setVisibility(View.GONE);
        binding.searchList.setVisibility(View.VISIBLE);
        binding.searchList.setAdapter(new GroupSearchAdapter(this));
        binding.newGroupHintLayout.setVisibility(View.GONE);
    }

    /**
     * Returns early if search is already closed. Otherwise it restores the header lines for the
     * role, drops the adapter, clears the filter and hides the keyboard; onSearchStarted resets
     * the indicators before the result view is hidden.
     */
    private void hideSearchResults() {
        if (binding.searchList.getAdapter() == null) {
            return;
        }
        if (group.isGuest()) {
            binding.guestLayout.setVisibility(View.VISIBLE);
        } else {
            binding.membersText.setVisibility(View.VISIBLE);
        }
        binding.topicList.setVisibility(View.VISIBLE);
        binding.searchList.setAdapter(null);
        binding.searchList.setVisibility(View.GONE);
        setContactFilterVisible(true);
        KeyboardUtils.hideKeyboard(getActivity(), binding.searchBoxEditText);
        onSearchStarted();
        binding.result.setVisibility(View.GONE);
        updateEmptyHint(SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getPublicTopics());
    }

    /**
     * A selection can arrive on any thread, so sorting is posted to the UI thread and happens only
     * for this group.
     */
    @Override
    public void onTopicSelected(final Topic topic) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (topic != null && (topic.getTopicId().equals(groupJid))) {
                        messageAdapter.sortItems();
                    }
                }
            });
        }
    }

    private void updateEmptyHint(List<Message2> items) {
        // The hint shows for full members whose group has at most two public topics, unless it
        // was dismissed. With 2 topics it is visible; with 3 it is hidden.
        if (items.size() <= 2 && !group.isGuest() && !group.isParticipant()
                && CommonUtils.shouldShowCircleHint(binding.getRoot().getContext())) {
            binding.newGroupHintLayout.setVisibility(View.VISIBLE);
        } else {
            binding.newGroupHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes can arrive off the main thread; they are posted with runOnUiThread and dropped while
     * the fragment has no activity.
     */
    @Override
    public void onPublicTopicsChanged(final List<Message2> items, final boolean added) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Topics added to the public list are added and others removed; both paths are then
                    // re-sorted.
                    if (added) {
                        messageAdapter.addItems(items);
                    } else {
                        messageAdapter.removeItems(items);
                    }

                    messageAdapter.sortItems();
                    // The hint is checked against the group's full public list, because items
                    // holds only the topics that changed.
                    updateEmptyHint(SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getPublicTopics());
                }
            });
        }
    }

    /**
     * Shows only the searching indicator.
     */
    @Override
    public void onSearchFinished() {
        binding.result.setVisibility(View.GONE);
        binding.noResult.setVisibility(View.GONE);
        binding.searching.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the result view.
     */
    @Override
    public void onSearchStarted() {
        binding.noResult.setVisibility(View.GONE);
        binding.searching.setVisibility(View.GONE);
        binding.result.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the no-result view.
     */
    @Override
    public void onSearchFailed() {
        binding.searching.setVisibility(View.GONE);
        binding.result.setVisibility(View.GONE);
        binding.noResult.setVisibility(View.VISIBLE);
    }

    /**
     * Back closes the innermost open state first: the filter popup, then typed search text, then
     * the selection bar. Otherwise, when no RosterFragment is in the manager, it replaces the
     * stack with a new one; false lets the default handling run.
     */
    @Override
    public boolean handleBackPressed() {
        if (binding.advanceSearchPopup.getVisibility() == View.VISIBLE) {
            setContactFilterVisible(true);
            return true;
        }
        String text = binding.searchBoxEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Emptying the text fires the search watcher, which closes the results through
            // hideSearchResults.
            binding.searchBoxEditText.setText("");
            return true;
        } else if (binding.chatOptions.rootLayout.getVisibility() == View.VISIBLE) {
            clearSelection();
            return true;
        } else if (getFragmentManager() != null) {
            boolean isRoster = NavigationManager.getActivity()
                    .getSupportFragmentManager()
                    .findFragmentByTag(RosterFragment.class.getSimpleName()) != null;
            if (!isRoster) {
                NavigationManager.getInstance().clearBackStack();
                NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
                return true;
            }
        }
        return false;
    }

    private void toggleFabMenu() {
        if (!fabExpanded) {
            expandFabMenu();
        } else {
            collapseFabMenu();
        }
    }

    /**
     * rotationBy adds 45 degrees to the current angle, while collapseFabMenu sets an absolute 0,
     * so the button ends upright even after a quick toggle. Example: 0 becomes 45, then back to 0.
     */
    private void expandFabMenu() {
        fabExpanded = true;
        binding.createChannelButton.show();
        binding.createTopicButton.show();
        binding.fabCreateTopicOrChannel.animate().rotationBy(45);
        ((View) binding.createChannelButton.getParent()).animate().translationY(-getResources().getDimension(R.dimen.channel_fab));
        ((View) binding.createTopicButton.getParent()).animate().translationY(-getResources().getDimension(R.dimen.topic_fab));
    }

    /**
     * A ViewPropertyAnimator listener stays attached for later animations of that view, so it also
     * fires when an expand animation ends; the fabExpanded check keeps the buttons shown in that
     * case.
     */
    private void collapseFabMenu() {
        fabExpanded = false;
        binding.fabCreateTopicOrChannel.animate().rotation(0);
        ((View) binding.createChannelButton.getParent()).animate().translationY(0);
        ((View) binding.createTopicButton.getParent()).animate().translationY(0);
        ((View) binding.createTopicButton.getParent()).animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fabExpanded == false) {
                    binding.createTopicButton.hide();
                    binding.createChannelButton.hide();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Toggles the menu and then adds the create topic screen with a fixed label string.
     */
    private void openCreateTopic() {
        toggleFabMenu();
        CreateTopicFragment createTopicFragment = CreateTopicFragment.newInstance(groupJid, "Topic roaster");
        NavigationManager.getInstance().addFragment(createTopicFragment, true);
    }

    /**
     * When a RosterFragment exists, back returns to it and it handles the tab. Otherwise the item
     * maps to tab 0, 1 or 2, unknown items to 1, and a new roster replaces a cleared stack.
     * Returning true marks the item selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        RosterFragment rosterFragment = (RosterFragment) getActivity().getSupportFragmentManager().findFragmentByTag(RosterFragment.class.getSimpleName());
        if (rosterFragment != null) {
            getActivity().onBackPressed();
            rosterFragment.onNavigationItemSelected(item);
        } else {
            int tab;
            switch (item.getItemId()) {
                case R.id.action_chats:
                    tab = 0;
                    break;
                case R.id.action_circles:
                    tab = 1;
                    break;
                case R.id.action_account:
                    tab = 2;
                    break;
                default:
                    tab = 1;
                    break;
            }
            NavigationManager.getInstance().clearBackStack();
            NavigationManager.getInstance().replaceFragment(RosterFragment.newInstanceAt(tab), true);
        }
        return true;
    }

    /**
     * Bottom navigation is locked while the tooltip tour is on screen; showCreateTopicView enables
     * it again.
     */
    private void disableMenuItems() {
        int menuItems = binding.bottomNavigation.getMenu().size();
        for (int i = 0; i < menuItems; i++) {
            binding.bottomNavigation.getMenu().getItem(i).setEnabled(false);
        }
    }

    private void enableMenuItems() {
        int menuItems = binding.bottomNavigation.getMenu().size();
        for (int i = 0; i < menuItems; i++) {
            binding.bottomNavigation.getMenu().getItem(i).setEnabled(true);
        }
    }

    /**
     * True only when the group is loaded and the user is neither a guest nor a participant.
     */
    private boolean isActiveGroup() {
        if (group != null && !group.isGuest() && !group.isParticipant()) {
            return true;
        }
        return false;
    }

    /**
     * The same test as isActiveGroup, used to decide whether the tooltip tour runs.
     */
    private boolean canShowActions() {
        if (group != null && !group.isGuest() && !group.isParticipant()) {
            return true;
        }
        return false;
    }

    /**
     * Stored tour step values: 0 shows the group info tooltip, 1 shows the create topic tooltip,
     * and 2 means the tour is finished, so applyCubeMode shows nothing. toString returns the
     * number as text.
     */
    private enum PanelState {
        None(0),
        CubeInfo(1),
        CreateTopic(2);

        private int value;

        PanelState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(getValue());
        }
    }

    /**
     * Reads the stored step and shows the matching tooltip; step 2 or any other value shows none.
     */
    private void applyCubeMode() {
        if (!canShowActions())
            return;
        int state = CommonUtils.getTopicRosterTooltipStep(getContext());
        if (state == PanelState.None.getValue()) {
            showCubeNoneView();
        } else if (state == PanelState.CubeInfo.getValue()) {
            showCubeInfoView();
        }
    }

    /**
     * The tooltip repeats the group header so it lines up over the real one. Next stores step 1
     * and shows the next tooltip; skip ends the tour at once. Tapping the highlighted header opens
     * settings without advancing the step.
     */
    private void showCubeNoneView() {
        if (!canShowActions())
            return;
        binding.tooltipLayout.setVisibility(View.VISIBLE);
        binding.createTopicTooltipLayout.setVisibility(View.GONE);
        binding.cubeInfoTooltipLayout.setVisibility(View.VISIBLE);
        disableMenuItems();
        binding.tooltipNoProfileImage.getBackground().setColorFilter(Color.parseColor(group.getKey()), PorterDuff.Mode.SRC_ATOP);
        String avatarUrl = getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.with(binding.tooltipProfileImage.getContext())
                    .load(avatarUrl)
                    .circleCrop()
                    .into(binding.tooltipProfileImage);
        }
        binding.tooltipHeaderText.setText(StringUtils.capitalize(group.getName()));
        binding.tooltipMembersText.setText(String.format(getString(R.string.int_members), group.getUnreadCount()));

        binding.highlightedCubeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.getInstance().addFragment(GroupSettingsFragment.newInstance(groupJid), true);
            }
        });
        binding.cubeInfoTooltipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setTopicRosterTooltipStep(getContext(), PanelState.CubeInfo.getValue());
                showCubeInfoView();
            }
        });
        binding.cubeInfoTooltipSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateTopicView();
            }
        });
    }

    /**
     * Second tooltip; its finish button ends the tour through showCreateTopicView.
     */
    private void showCubeInfoView() {
        if (!canShowActions())
            return;
        binding.cubeInfoTooltipLayout.setVisibility(View.GONE);
        binding.createTopicTooltipLayout.setVisibility(View.VISIBLE);
        binding.tooltipLayout.setVisibility(View.VISIBLE);
        disableMenuItems();
        binding.createTopicTooltipFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateTopicView();
            }
        });
    }

    /**
     * Acts only while a tooltip is visible, so repeated clicks do not write step 2 again or
     * re-enable the menu twice.
     */
    private void showCreateTopicView() {
        if (binding.tooltipLayout.getVisibility() == View.VISIBLE) {
            CommonUtils.setTopicRosterTooltipStep(getContext(), PanelState.CreateTopic.getValue());
            binding.tooltipLayout.setVisibility(View.GONE);
            enableMenuItems();
        }
    }

    @Override
    public void onPrivateTopicsChanged(List<Message2> items, boolean added) {
    }

    /**
     * Dims its whole area except a circular hole near the start edge, where the back button sits;
     * the hole moves to the right edge for right-to-left layouts.
     */
    public class FocusView extends View {

        private Path circlePath = new Path();
        private Paint borderPaint;
        private Paint clearPaint;
        int radius;

        public FocusView(Context context, int backButtonWidth) {
            super(context);
            this.radius = backButtonWidth;
            initPaints();
        }

        /**
         * Both paints are fully transparent, so drawing with them under the default blend mode
         * leaves the pixels unchanged.
         */
        private void initPaints() {
            borderPaint = new Paint();
            borderPaint.setColor(Color.TRANSPARENT);
            borderPaint.setStrokeWidth(10);

            clearPaint = new Paint();
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setStrokeWidth(10);
        }

        /**
         * With radius 100 in a left-to-right layout, the hole's center is 100 + 100/2.7 = 137.04
         * across and 100/1.7 = 58.82 down. Its radius uses integer division, 100/2 + 100/13 = 50 +
         * 7 = 57.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            circlePath.reset();

            float startCenter = 0;

            if (CalendarManager.getInstance().getTextHelper().isRtl(getContext())) {
                startCenter = this.getWidth() - (radius + radius / 2.7f);
            } else {
                startCenter = radius + radius / 2.7f;
            }
            circlePath.addCircle(startCenter, radius / 1.7f, radius / 2 + radius / 13, Path.Direction.CW);
            // The inverse fill makes the path cover everything outside the circle; clipping to it
            // limits drawColor to that area and leaves the hole clear.
            circlePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawCircle((canvas.getWidth() / 2), (canvas.getHeight() / 2), radius / 2 + radius / 13,borderPaint);
            canvas.drawPath(circlePath, clearPaint);
            canvas.clipPath(circlePath);
            canvas.drawColor(Color.parseColor("#A6000000"));
        }
    }
}
