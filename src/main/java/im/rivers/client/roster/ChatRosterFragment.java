/*
 * Shows the user's chat list with a selection toolbar, an undo bar, a message search list and a
 * one-time archive hint. Once the session is initialized it fills the adapter from the chat store
 * and registers for its add, remove and update callbacks, which post to the main thread before
 * touching the adapter. A tap opens a chat; a long press enters selection mode, where one chat at
 * a time is picked and acted on through the toolbar buttons, each of which unmarks it, clears
 * selectedChats and hides the toolbar. Typing in the input swaps the chat list for a
 * RosterSearchAdapter list, and clearing the text swaps back.
 */
package im.rivers.client.roster;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.MessageGroupListener;
import im.rivers.backend.message.P2PChatManager;
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.binding.ChatRoomBinding;
import im.rivers.client.binding.ImageTextBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.common.LinearLayoutSupportiveAnimation;
import im.rivers.client.common.LinearScrollListener;
import im.rivers.client.contact.AddContactFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class ChatRosterFragment extends BaseFragment implements MessageGroupListener
        , SearchObserver, UserInitializedListener, ContactListener {

    private ChatRoomBinding binding;
    private ChatRosterAdapter adapter;
    private ClickThrottle clickThrottle;
    /**
     * Holds at most one chat, because onChatSelected adds only when the list is empty.
     */
    private ArrayList<Conversation> selectedChats = new ArrayList<>();
    /**
     * Only one undo countdown runs at a time; showUndoBar cancels any running one before starting
     * another.
     */
    private CountDownTimer undoTimer;
    /**
     * Saved at inflate so the delete button can get its own icon back after an archived chat
     * swapped in the unarchive one.
     */
    private Drawable defaultDeleteIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final UserSession session;

        binding = DataBindingUtil.inflate(inflater, R.layout.p2p_chat_roaster, container, false);
        defaultDeleteIcon = binding.includedToolbar.deleteIcon.getDrawable();
        clickThrottle = new ClickThrottle();

        // Hides the add button while the user drags the list and shows it again once scrolling
        // stops.
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.fab.hide();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.fab.show();
                }
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutSupportiveAnimation(getContext()));
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        binding.secondList.setLayoutManager(llm);
        // Fetches more search results when the search list is scrolled up while it is shown.
        binding.secondList.addOnScrollListener(new LinearScrollListener(llm) {
            @Override
            public void onScrolledUp() {
                if (binding.secondList.getVisibility() == View.VISIBLE)
                    ((RosterSearchAdapter) binding.secondList.getAdapter()).fetchMessages();

            }
        });
        adapter = new ChatRosterAdapter(this);
        // Stable ids let RecyclerView match rows across the full redraws that sortItems triggers;
        // each id is the item's hashCode.
        adapter.setHasStableIds(true);

        binding.recyclerView.setAdapter(adapter);
        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.getInstance().addFragment(AddContactFragment.newInstance(), true);
            }
        });

        session = SessionManager2.getInstance().getSession();
        // Fills the list at once when the session is ready, otherwise waits for onUserInitialized.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
             session.addUserInitializedListener(this);
        }
        // Each toolbar lambda uses the session read above, so actions go to the session current
        // when the view was created.
        binding.includedToolbar.closeIcon.setOnClickListener((View button) -> {
            onArchiveToggleClick(button);
        });
        binding.includedToolbar.muteIcon.setOnClickListener((View button) -> {
            // The mute button runs onDeleteClick, which mutes the selected chats.
            onDeleteClick(session, button);
        });
        binding.includedToolbar.archiveIcon.setOnClickListener( (View button) -> {
            onUnarchiveClick(button);
        });
        binding.includedToolbar.pinIcon.setOnClickListener((View button) -> {
            onPinClick(session, button);
        });
        binding.includedToolbar.deleteIcon.setOnClickListener((View button) -> {
           onRemoveClick(session, button);
        });
        // Here the archive icon deletes a chat and the delete icon archives it: their words follow.
        ((TextView) binding.includedToolbar.getRoot().findViewById(R.id.archive_label)).setText(R.string.label_delete);
        ((TextView) binding.includedToolbar.getRoot().findViewById(R.id.delete_label)).setText(R.string.label_archive);
        return binding.getRoot();
    }

    /**
     * Leaves selection mode and unmarks whatever was picked.
     */
    private void onArchiveToggleClick(View button) {
        clearSelection();
    }

    /**
     * Mutes each selected chat only while connected; offline it shows a toast and keeps the
     * selection and the toolbar.
     */
    private void onDeleteClick(UserSession session, View button) {
        if (CommonUtils.isConnected(getActivity())) {
            if (selectedChats.size() > 0) {
                for (Conversation chat : selectedChats) {
                    session.getChatStore().muteChat(chat);
                    setChatSelected(chat, false);
                }
                exitSelectionMode();
                selectedChats.clear();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_not_available_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes each selected chat from the chat store; the adapter list is not touched here.
     */
    private void onUnarchiveClick(View button) {
        if (selectedChats.size() > 0) {
            for (Conversation chat : selectedChats) {
                SessionManager2.getInstance().getSession().getChatStore().removeChat(chat);
            }
            selectedChats.clear();
            exitSelectionMode();
        }
    }

    /**
     * Toggles the pin state of each selected chat, saves it with pinChat, unmarks it, then
     * re-sorts the list before leaving selection mode.
     */
    private void onPinClick(UserSession session, View button) {
        if (selectedChats.size() > 0) {
            for (Conversation chat : selectedChats) {
                chat.setSticky(!chat.isSticky());
                // Reads isSticky after the toggle, so a chat just pinned gets the current time and
                // a chat just unpinned gets -1.
                chat.setStickyTimestamp(chat.isSticky() ? System.currentTimeMillis() : -1);
                session.getChatStore().pinChat(chat);
                setChatSelected(chat, false);
            }
            adapter.sortItems();
            exitSelectionMode();
            selectedChats.clear();
        }
    }

    /**
     * Unmarks the selected chats, saves them with updateChats and shows the undo bar for them.
     */
    private void onRemoveClick(UserSession session, View button) {
        if (selectedChats.size() > 0) {
            for (Conversation chat : selectedChats) setChatSelected(chat, false);
            session.getChatStore().updateChats(selectedChats);
            // Passes a copy, because selectedChats is cleared right after and the undo still needs
            // these chats.
            showUndoBar(new ArrayList<Conversation>(selectedChats));

            exitSelectionMode();
            selectedChats.clear();
        }
    }

    /**
     * Restarts the countdown on each call: any running timer is cancelled, the undo panel is
     * shown, and the undo and dismiss views get listeners bound to this batch, replacing earlier
     * ones.
     */
    private void showUndoBar(List<Conversation> chats) {
        if (null != undoTimer) {
            undoTimer.cancel();
            undoTimer = null;
        }

        binding.panelB.setVisibility(View.VISIBLE);
        // 4000 ms in all with ticks every 1000 ms; onTick does nothing, and only onFinish hides
        // the panel and clears the field.
        undoTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                binding.panelB.setVisibility(View.GONE);
                undoTimer = null;
            }
        };
        undoTimer.start();

        binding.label.setOnClickListener( (View undoLabel) -> {
            onUndoClick(chats, undoLabel);
        });
        binding.badge.setOnClickListener( (View undoDismiss) -> {
            onUndoDismissClick(chats, undoDismiss);
        });
    }

    /**
     * Hides the panel and passes the chats to updateChats again; the timer keeps running and its
     * onFinish later hides the already hidden panel.
     */
    private void onUndoClick(List chats, View undoButton) {
        binding.panelB.setVisibility(View.GONE);
        unarchiveChats(chats);
    }

    /**
     * Hides the panel and stops the timer without undoing; the parameter named binding shadows the
     * field, hence this.binding.
     */
    private void onUndoDismissClick(List chats, View binding) {
        this.binding.panelB.setVisibility(View.GONE);
        if (null != undoTimer) {
            undoTimer.cancel();
            undoTimer = null;
        }
    }

    private void unarchiveChats(List<Conversation> chats) {
        SessionManager2.getInstance().getSession().getChatStore().updateChats(chats);
    }

    /**
     * Reached from a tap on the archived row outside selection mode; the throttle drops quick
     * repeat taps.
     */
    @Override
    public void onClear() {
        if (clickThrottle.isClickAllowed()) {
            openArchive();
        }
    }

    /**
     * Hands the new fragment the store's archived group as it is at tap time.
     */
    private void openArchive() {
        NavigationManager.getInstance().addFragment(
                ArchiveFragment.newInstance(
                        SessionManager2.getInstance().getSession().getChatStore().getArchivedChats()),
                true, true);
    }

    /**
     * Every visibility change, shown or hidden, resets the selection and hides the toolbar.
     */
    @Override
    public void setUserVisibleHint(boolean isDisplayed) {
        super.setUserVisibleHint(isDisplayed);
        resetSelection();
    }

    /**
     * Unlike resetSelection, this unmarks each selected chat through setChatSelected, which also
     * re-sorts.
     */
    private void clearSelection() {
        exitSelectionMode();
        if (selectedChats.size() > 0) {
            for (Conversation chat : selectedChats) {
                setChatSelected(chat, false);
            }
        }
        selectedChats.clear();
    }

    @Override
    public void onSearchSubmitted(String userId) {
        if (clickThrottle.isClickAllowed()) {
            NavigationManager.getInstance().openConversation(userId);
        }
    }

    @Override
    public void onMessageSelected(SearchMessageResponse.SearchMessage message, String userId) {
        if (clickThrottle.isClickAllowed()) {
            NavigationManager.getInstance().openConversation(userId, message.getMessageId(), message.getTimeId());
        }
    }

    /**
     * Toggles one chat: picking the selected chat unselects it, picking any chat when none is
     * selected selects it, and picking another while one is selected leaves the selection as it
     * was. Selection mode then follows whether a chat is selected.
     */
    @Override
    public void onChatSelected(Conversation chat) {
        // For an archived chat the remove button shows the unarchive icon, and the unarchive and
        // mute buttons are hidden.
        if (chat.isArchived()) {
            binding.includedToolbar.deleteIcon.setImageResource(R.drawable.unarchive);
            binding.includedToolbar.archiveIcon.setVisibility(View.GONE);
            binding.includedToolbar.muteIcon.setVisibility(View.GONE);
        } else if (selectedChats.isEmpty()) {
            binding.includedToolbar.deleteIcon.setImageDrawable(defaultDeleteIcon);
            binding.includedToolbar.archiveIcon.setVisibility(View.VISIBLE);
            binding.includedToolbar.muteIcon.setVisibility(View.VISIBLE);
        }
        if (selectedChats.contains(chat)) {
            updateMuteIcon(chat);
            updatePinIcon(chat);
            selectedChats.remove(chat);
            setChatSelected(chat, false);
        } else if (selectedChats.size() == 0) {
            updateMuteIcon(chat);
            updatePinIcon(chat);
            selectedChats.add(chat);
            setChatSelected(chat, true);
        }
        if (selectedChats.size() == 0) {
            exitSelectionMode();
        } else {
            enterSelectionMode();
        }
    }

    private void updateMuteIcon(Conversation chat) {
        // The mute icon follows isNotificationMuted, not the muted flag.
        if (chat.isNotificationMuted()) {
            binding.includedToolbar.muteIcon.setImageResource(R.drawable.ic_mute_on);
        } else {
            binding.includedToolbar.muteIcon.setImageResource(R.drawable.ic_mute_off);
        }
    }

    /**
     * A pinned chat always gets a visible unpin button; for an unpinned one updatePinLimit may
     * hide the pin button.
     */
    private void updatePinIcon(Conversation chat) {
        if (chat.isSticky()) {
            binding.includedToolbar.pinIcon.setVisibility(View.VISIBLE);
            binding.includedToolbar.pinIcon.setImageResource(R.drawable.ic_unpin);
        } else {
            updatePinLimit();
            binding.includedToolbar.pinIcon.setImageResource(R.drawable.ic_pin);
        }
    }

    /**
     * Counts pinned conversations in list order and hides the pin button once five are found; this
     * method never makes it visible again.
     */
    private void updatePinLimit() {
        int limit = 5;
        int counter = 0;
        for (Object item : adapter.getItems()) {
            if (counter == limit) {
                binding.includedToolbar.pinIcon.setVisibility(View.GONE);
                break;
            } else if (item instanceof Conversation && ((Conversation) item).isSticky())
                counter++;
        }
    }

    // Marks the chat as selected or not when it is in the list and re-sorts; returns its position or -1.
    private int setChatSelected(Conversation selectedChat, boolean selected) {
        int selectedChatPos = -1;
        try {
            List<Object> items = adapter.getItems();
            for (int i=0; i < items.size(); i++) {
                // Matches by contact JID, ignoring case, not by object identity.
                if (items.get(i) instanceof Conversation && ((Conversation) items.get(i)).getContact().getJid()
                        .equalsIgnoreCase(selectedChat.getContact().getJid())) {
                    selectedChatPos = i;
                    break;
                }
            }
            if (selectedChatPos != -1) {
                // The muted flag is set to the selection state and serves as the selection marker.
                selectedChat.setMuted(selected);
            }
            // Re-sorts and redraws even when the chat was not found.
            adapter.sortItems();
        } catch (Exception e) {

        }
        return selectedChatPos;
    }

    private void exitSelectionMode() {
        // Skips everything until onCreateView has made the adapter.
        if (null != adapter) {
            adapter.selectionMode = false;
            binding.section.setVisibility(View.VISIBLE);
            binding.includedToolbar.rootLayout.setVisibility(View.GONE);
        }
    }

    private void resetSelection() {
        // Guarded because setUserVisibleHint can call this before the view exists. Only the first
        // selected chat is unmarked, which covers the single chat selectedChats can hold.
        if (null != adapter && null != binding && null !=binding.section && null != binding.includedToolbar && null != selectedChats) {
            try {
                adapter.selectionMode = false;
                binding.section.setVisibility(View.VISIBLE);
                binding.includedToolbar.rootLayout.setVisibility(View.GONE);

                if (selectedChats != null && selectedChats.size() > 0) {
                    selectedChats.get(0).setMuted(false);
                    adapter.sortItems();
                }
                selectedChats.clear();
            } catch (Exception e) {

            }
        }
    }

    private void enterSelectionMode() {
        adapter.selectionMode = true;
        binding.section.setVisibility(View.GONE);
        binding.includedToolbar.rootLayout.setVisibility(View.VISIBLE);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text counts as empty and restores the chat list.
            String query = s.toString().trim();
            if (TextUtils.isEmpty(query)) {
                refreshContent();
            } else {
                // The search list and its adapter are set up on the first non-empty text; later
                // keystrokes reuse that adapter.
                if (binding.secondList.getVisibility() != View.VISIBLE) {
                    showSearchResults();
                }
                RosterSearchAdapter searchAdapter = (RosterSearchAdapter)binding.secondList.getAdapter();
                searchAdapter.search(query);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Added in onResume and removed in onPause, so the watcher runs only while the fragment is
     * resumed.
     */
    private void addSearchWatcher() {
        binding.input.addTextChangedListener(searchWatcher);
    }

    private void removeSearchWatcher() {
        binding.input.removeTextChangedListener(searchWatcher);
    }

    private void showSearchResults() {
        binding.input.requestFocus();
        KeyboardUtils.showKeyboard((Context) getActivity());
        binding.recyclerView.setVisibility(View.GONE);
        binding.secondList.setVisibility(View.VISIBLE);
        binding.fab.hide();
        binding.footerStart.setVisibility(View.GONE);
        // A fresh RosterSearchAdapter each time the list is shown, with this fragment passed as
        // both arguments.
        binding.secondList.setAdapter(new RosterSearchAdapter(this, this));
    }

    @Override
    public void refreshContent() {
        // Returns quietly before the view exists. Otherwise it hides both search captions, brings
        // back the chat list and add button, updates the footer and drops the search adapter.
        if (binding == null) {
            return;
        }
        onSearchStarted();
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.fab.show();
        updateEmptyState();
        binding.secondList.setAdapter(null);
        binding.secondList.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity(), binding.input);
    }

    @Override
    public void onUserInitialized(final UserSession session) {
        // The work is posted to the UI thread. When getActivity() returns null, the update is dropped.
        if (getActivity() != null) {
            // Fills the adapter, sets the archived row and sorts, then registers this fragment
            // with the chat store for later changes.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    P2PChatManager chatStore = session.getChatStore();
                    List<Conversation> ongoing = chatStore.getChats();
                    updateEmptyDescription();
                    // With no ongoing chats neither the list nor the archived row is filled.
                    if (ongoing.size() > 0) {
                        adapter.addItems(ongoing);
                        adapter.setArchivedChat(chatStore.getArchivedChats());
                        adapter.sortItems();
                    }
                    updateEmptyState();
                    chatStore.registerListener(ChatRosterFragment.this);
                    if (!SessionManager2.isAutoLoginAllowed()) {
                        chatStore.registerListener(ChatRosterFragment.this);
                    }
                }
            });
        }
    }

    private void updateEmptyState() {
        // The footer and its bounce animation show only when the adapter holds no items at all,
        // archived row included.
        if (adapter.getItems().size() > 0) {
            binding.footerStart.setVisibility(View.GONE);
        } else {
            binding.footerStart.setVisibility(View.VISIBLE);
            startBounceAnimation(binding.footerStart);
        }
    }

    @Override
    public void onItemsAdded(final List<Conversation> items) {
        // Adds and re-sorts on the UI thread; the update is dropped if the fragment has no
        // activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addItems(items);
                    adapter.sortItems();
                    updateEmptyDescription();
                }
            });

        }
    }

    @Override
    public void onItemsRemoved(final List<Conversation> items) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // activeItems is the adapter's own list, so each removal shifts the indices
                    // the next search walks.
                    List<Object> activeItems = adapter.getItems();
                    int counter = activeItems.size();
                    if (counter > 0) {
                        for (Conversation chat : items) {
                            for (int i=0; i < activeItems.size(); i++) {
                                // Uses equals, and removes only the first matching entry for each
                                // chat.
                                if (activeItems.get(i) instanceof Conversation
                                        && ((Conversation)activeItems.get(i)).equals(chat)) {
                                    adapter.removeItemAt(i);
                                    break;
                                }
                            }
                        }
                    }
                    updateEmptyDescription();
                }
            });
        }
    }

    @Override
    public void onUpdateFinished() {
            // Unlike the other callbacks, this posts through TaskExecutor without checking getActivity().
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                    UserSession session = SessionManager2.getInstance().getSession();
                    if (session != null && session.getChatStore() != null) {
                        adapter.setArchivedChat(session.getChatStore().getArchivedChats());
                        adapter.sortItems();
                    }
                }
            });


    }

    /**
     * The empty description follows the store's chat count, while updateEmptyState at the end
     * follows the adapter's items.
     */
    private void updateEmptyDescription() {
        ImageTextBaseBinding emptyBinding = binding.emptyState;
        final UserSession session = SessionManager2.getInstance().getSession();
        if (session == null || session.getChatStore() == null
                || session.getChatStore().getChats().size() <= 0) {
            // The app name is filled into the empty-chat format string.
            emptyBinding.textView.setText(
                    String.format(getString(R.string.empty_chat_desc), getString(R.string.app_name)));
            emptyBinding.getRoot().setVisibility(View.VISIBLE);
        } else {
            emptyBinding.getRoot().setVisibility(View.GONE);
        }
        updateEmptyState();
    }


    @Override
    public void onUpdateStarted() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    adapter.sortItems();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getChatStore() != null) {
            session.getChatStore().removeSyncListener(this);
            RosterSearchAdapter searchAdapter = (RosterSearchAdapter)binding.secondList.getAdapter();
            if(searchAdapter != null)
                searchAdapter.clearAll();
        }
        binding.recyclerView.setAdapter(null);
        binding.secondList.setAdapter(null);
    }

    private boolean shouldShowArchiveHint() {
        // The hint needs a session with sync enabled and the complete-profile tooltip flag still
        // unset.
        UserSession session = SessionManager2.getInstance().getSession();
        boolean isTipViewed = CommonUtils.isCompleteProfileTooltipViewed(getContext());

        return session != null && session.isSyncEnabled() && !isTipViewed;
    }

    @Override
    public void setQuery(String query) {
        // An empty query restores the chats title and may show the archive hint; any other query
        // becomes the title.
        if (binding != null) {
            if (TextUtils.isEmpty(query)) {
                binding.title.setText(R.string.chats);
                if (shouldShowArchiveHint()) {
                    showArchiveHint();
                }
            } else {
                binding.title.setText(query);
            }
        }
    }

    @Override
    public void onSearchFinished() {
        // Finished shows the caption, started hides both views, and failed shows the subtitle
        // instead.
        binding.subtitle.setVisibility(View.GONE);
        binding.caption.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchStarted() {
        binding.subtitle.setVisibility(View.GONE);
        binding.caption.setVisibility(View.GONE);
    }

    @Override
    public void onSearchFailed() {
        binding.caption.setVisibility(View.GONE);
        binding.subtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        addSearchWatcher();
        // Brings the keyboard back when the input still holds text after a pause.
        if (!TextUtils.isEmpty(binding.input.getText())) {
            binding.input.requestFocus();
            KeyboardUtils.showKeyboard((Context) getActivity());
        }
    }

    @Override
    public void onPause() {
        removeSearchWatcher();
        if (null != undoTimer) {
            // The timer is cancelled, then onFinish is called directly to hide the undo panel and
            // drop the timer reference.
            undoTimer.cancel();
            undoTimer.onFinish();
        }
        super.onPause();
    }

    private void showArchiveHint() {
        // Disables the parent's tabs while the hint is shown, if the current fragment is a
        // RosterFragment; dismissArchiveHint enables them again.
        BaseConnectionFragment currentFragment = ((BaseActivity)getActivity()).getCurrentFragment();
        if (currentFragment instanceof RosterFragment) {
            ((RosterFragment)currentFragment).setTabsEnabled(false);
        }
        binding.panelA.setVisibility(View.VISIBLE);
        binding.icon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissArchiveHint();
                    }
                });
    }

    void dismissArchiveHint() {
        // Acts only while the hint is visible, then records the tooltip as viewed so
        // shouldShowArchiveHint returns false later.
        if (binding.panelA.getVisibility() == View.VISIBLE) {
            CommonUtils.setCompleteProfileTooltipViewed(getContext(), true);
            binding.panelA.setVisibility(View.GONE);
            BaseConnectionFragment currentFragment = ((BaseActivity)getActivity()).getCurrentFragment();
            if (currentFragment instanceof RosterFragment) {
                ((RosterFragment)currentFragment).enableTabs();
            }
        }
    }

    boolean handleBackPress() {
        // Handles back in order: clear the search text, else leave selection mode, else dismiss
        // the hint; returns false when none applies so the caller can handle back itself.
        boolean handled = true;
        if (!TextUtils.isEmpty(binding.input.getText().toString().trim())) {
            binding.input.setText("");
        } else if (null != binding && binding.includedToolbar.rootLayout.getVisibility() == View.VISIBLE) {
            clearSelection();
        } else if (null != binding && binding.panelA.getVisibility() == View.VISIBLE) {
            dismissArchiveHint();
        } else {
            handled = false;
        }
        return handled;
    }
}
