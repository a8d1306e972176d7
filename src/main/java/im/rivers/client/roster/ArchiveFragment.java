/*
 * Shows the archived chats passed in through newInstance as a list. A long press selects one chat
 * at a time and opens an options bar to act on it. The search box swaps that list for a message
 * search list. Setup waits for the user session: onViewCreated either runs onUserInitialized at
 * once or registers for it, and only then are the adapter and store listener set up. The selection
 * lives in selectedChats, which P2pRosterAdapter reads on each tap; every bar action empties it
 * and hides the bar, and search listeners are added in onResume and removed in onPause.
 */
package im.rivers.client.roster;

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
import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.MessageGroup;
import im.rivers.backend.message.MessageGroupListener;
import im.rivers.backend.message.P2PChatManager;
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.binding.ArchiveBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.common.LinearLayoutSupportiveAnimation;
import im.rivers.client.common.LinearScrollListener;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArchiveFragment extends BaseConnectionFragment implements MessageGroupListener, SearchObserver, UserInitializedListener, ContactListener {

    private ArchiveBaseBinding binding;
    /**
     * Set only by newInstance, from the group's messages; otherwise it stays null, which
     * onUserInitialized shows as the empty state. The same list object becomes the adapter's
     * items, so sorting and removals there change it too.
     */
    private ArrayList<Conversation> contacts;
    private P2pRosterAdapter adapter;
    private ClickThrottle guard;
    /**
     * Holds at most one chat, since onChatSelected only adds when it is empty; while it is
     * non-empty, plain row taps select instead of opening a chat.
     */
    private ArrayList<Conversation> selectedChats = new ArrayList<>();

    /**
     * Taken from the session's chat store in onUserInitialized; null until then.
     */
    private P2PChatManager chatSource = null;

    /**
     * Passes each trimmed edit to the search adapter, but only while the search list is showing,
     * since that adapter exists only between showSearch and registerConnectionReceiver.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (binding.searchList.getVisibility() == View.VISIBLE) {
                ((RosterSearchAdapter) binding.searchList.getAdapter()).search(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The list is kept only in a field, not in the fragment's arguments Bundle.
     */
    public static ArchiveFragment newInstance(MessageGroup chatSource) {
        ArchiveFragment f = new ArchiveFragment();
        f.contacts = chatSource.getMessages();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.archive_fragment, container, false);
        // The throttle is made with the view and is shared by row opens and search message opens.
        guard = new ClickThrottle();
        binding.appTitle.setText(getString(R.string.archive_chats));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserSession session = SessionManager2.getInstance().getSession();
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }

        /* OnClick */
        binding.backButton.setOnClickListener(this::onBackClick);
        // The options bar's close icon clears the selection through onSearchClick.
        binding.chatOptions.closeIcon.setOnClickListener(this::onSearchClick);
        // Each bar action receives the session captured here when the view was created.
        binding.chatOptions.muteIcon.setOnClickListener(view1 -> onUnarchiveClick(session, view1));
        binding.chatOptions.deleteIcon.setOnClickListener(view1 -> onDeleteClick(session, view1));
        binding.chatOptions.pinIcon.setOnClickListener(view1 -> onPinClick(session, view1));
        binding.chatOptions.archiveIcon.setOnClickListener(view1 -> onRemoveClick(session, view1));
        ((TextView) binding.chatOptions.getRoot().findViewById(R.id.archive_label)).setText(R.string.label_unarchive);
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    private void onSearchClick(View view) {
        clearSelection();
    }

    /**
     * Needs a connection: offline it only shows a toast and keeps the selection. Online, each
     * selected chat is passed to the store's muteChat and unmarked, and then the bar hides; the
     * row stays in the list.
     */
    private void onUnarchiveClick(UserSession session, View view) {
        if (!CommonUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.internet_not_available_message), Toast.LENGTH_SHORT).show();
        } else {
            if (selectedChats.size() > 0) {
                for (Conversation conversation : selectedChats) {
                    session.getChatStore().muteChat(conversation);
                    setSelected(conversation, false);
                }
                hideActionBar();
                // Cleared only after the loop, because removing from an ArrayList inside a
                // for-each over it throws ConcurrentModificationException.
                selectedChats.clear();
            }
        }
    }

    /**
     * Saves the selected chats with updateChats, removes each from the store, then drops them from
     * the adapter list. checkEmptyState may then leave the screen if nothing is left. No
     * connectivity check is made here, unlike unarchive.
     */
    private void onDeleteClick(UserSession session, View view) {
        if (selectedChats.size() > 0) {
            session.getChatStore().updateChats(selectedChats);
            for (Conversation conversation : selectedChats) {
                SessionManager2.getInstance().getSession().getChatStore().removeChat(conversation);
            }
            // removeItems also re-sorts and redraws the whole list.
            adapter.removeItems(selectedChats);
            hideActionBar();
            checkEmptyState();
            // Cleared last, because the store calls and removeItems above still need the selected
            // entries.
            selectedChats.clear();
        }
    }

    /**
     * Flips each selected chat's pinned flag, stamps a new pin with the current time or an unpin
     * with -1, and saves it through pinChat.
     */
    private void onPinClick(UserSession session, View view) {
        if (selectedChats.size() > 0) {
            for (Conversation conversation : selectedChats) {
                conversation.setSticky(!conversation.isSticky());
                conversation.setStickyTimestamp(conversation.isSticky() ? System.currentTimeMillis() : -1);
                session.getChatStore().pinChat(conversation);
                setSelected(conversation, false);
            }
            // Re-sorts by Conversation's natural order so rows whose pin changed can move.
            adapter.sortItems();
            hideActionBar();
            selectedChats.clear();
        }
    }

    /**
     * Unlike delete, the chats are only saved through updateChats and dropped from this list; they
     * are not removed from the store.
     */
    private void onRemoveClick(UserSession session, View view) {
        if (selectedChats.size() > 0) {
            for (Conversation conversation : selectedChats) setSelected(conversation, false);
            session.getChatStore().updateChats(selectedChats);
            adapter.removeItems(selectedChats);
            hideActionBar();
            checkEmptyState();
            selectedChats.clear();
        }
    }

    /**
     * Gives the search list a linear layout and a scroll listener that asks the search adapter for
     * more messages when the user scrolls up. It runs from onUserInitialized, and each call adds
     * one more scroll listener.
     */
    private void unregisterConnectionReceiver() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.searchList.setLayoutManager(layoutManager);
        binding.searchList.addOnScrollListener(new LinearScrollListener(layoutManager) {

            @Override
            public void onScrolledUp() {
                // The check matters because the search list has no adapter while search is closed.
                if (binding.searchList.getVisibility() == View.VISIBLE) {
                    ((RosterSearchAdapter) binding.searchList.getAdapter()).fetchMessages();
                }
            }
        });
    }

    /**
     * Hides the bar even when nothing is selected, which lets handleBackPressed use it just to
     * close the bar.
     */
    private void clearSelection() {
        hideActionBar();
        if (selectedChats.size() > 0) {
            for (Conversation conversation : selectedChats) {
                setSelected(conversation, false);
            }
        }
        selectedChats.clear();
    }

    @Override
    public void onUserInitialized(UserSession session) {
        chatSource = session.getChatStore();
        if (contacts == null || contacts.size() == 0) {
            binding.noArchivedFound.setVisibility(View.VISIBLE);
        } else {
            binding.noArchivedFound.setVisibility(View.GONE);
            setupAdapter();
            attachAdapter();
            chatSource.registerListener(this);
        }
        unregisterConnectionReceiver();
    }

    private void setupAdapter() {
        // Sorts the shared list in place with Conversation's natural order before the adapter sees
        // it.
        Collections.sort(contacts);
        adapter = new P2pRosterAdapter(contacts, this);
        adapter.setListener(adapterListener);
        // Stable ids come from P2pRosterAdapter.getItemId, which uses each conversation's
        // hashCode.
        adapter.setHasStableIds(true);
    }

    private void attachAdapter() {
        binding.archiveList.setLayoutManager(new LinearLayoutSupportiveAnimation(getActivity()));
        binding.archiveList.setAdapter(adapter);
    }

    /**
     * Returns the live list, not a copy; P2pRosterAdapter reads its size on every row tap.
     */
    public ArrayList<Conversation> getSelectedChats() {
        return selectedChats;
    }

    /**
     * Store update callbacks do nothing here; the list on this screen changes only through its own
     * bar actions.
     */
    @Override
    public void onUpdateStarted() {

    }

    @Override
    public void onItemsAdded(List<Conversation> conversations) {

    }

    @Override
    public void onItemsRemoved(List<Conversation> conversations) {

    }

    /**
     * Row callbacks from P2pRosterAdapter and the search adapter arrive here. Opening a chat by
     * JID is gated by isClickAllowed.
     */
    private ContactListener adapterListener = new ContactListener() {
        @Override
        public void onSearchSubmitted(String jid) {
            if (guard.isClickAllowed()) {
                NavigationManager.getInstance().openConversation(jid);
            }
        }

        @Override
        public void onMessageSelected(SearchMessageResponse.SearchMessage message, String jid) {
            ArchiveFragment.this.onMessageSelected(message, jid);
        }

        @Override
        public void onChatSelected(Conversation conversation) {
            // Selection is ignored while the search box is open.
            if (binding.searchBoxEditText.getVisibility() == View.VISIBLE) {
                return;
            }
            // Archived chats switch the bar's archive icon to the unarchive image.
            if (conversation.isArchived()) {
                binding.chatOptions.archiveIcon.setImageResource(R.drawable.unarchive);
            }

            /* Toggle the clicked item; only one chat can be selected at a time */
            if (selectedChats.contains(conversation)) {
                // Icons are refreshed from the tapped chat's state on both select and deselect.
                updateMuteIcon(conversation);
                updatePinIcon(conversation);
                selectedChats.remove(conversation);
                setSelected(conversation, false);
            } else if (selectedChats.size() == 0) {
                updateMuteIcon(conversation);
                updatePinIcon(conversation);
                selectedChats.add(conversation);
                setSelected(conversation, true);
            }

            // The bar's visibility follows whether anything is still selected.
            if (selectedChats.size() == 0) {
                hideActionBar();
            } else {
                showActionBar();
            }
        }
    };

    /**
     * Runs on every resume and is paired with unbindSearch in onPause. The icon toggles: with
     * search open it closes it through registerConnectionReceiver, otherwise it opens it.
     */
    private void bindSearch() {
        binding.searchBoxEditText.addTextChangedListener(searchWatcher);
        binding.searchBoxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearchVisible()) {
                    registerConnectionReceiver();
                } else {
                    showSearch();
                }
            }
        });
    }

    private void unbindSearch() {
        binding.searchBoxEditText.removeTextChangedListener(searchWatcher);
    }

    /**
     * Returns false when no view has been created yet.
     */
    private boolean isSearchVisible() {
        return binding != null && binding.searchBoxEditText.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the archive list and gives the search list a fresh RosterSearchAdapter each time
     * search opens; closing sets the adapter back to null.
     */
    private void showSearch() {
        binding.searchBoxIcon.setImageResource(R.drawable.ic_close_light_gray);
        binding.searchBoxEditText.setVisibility(View.VISIBLE);
        binding.appTitle.setVisibility(View.GONE);

        binding.searchBoxEditText.requestFocus();
        KeyboardUtils.showKeyboard(getActivity());

        binding.archiveList.setVisibility(View.GONE);
        binding.searchList.setVisibility(View.VISIBLE);
        binding.searchList.setAdapter(new RosterSearchAdapter(adapterListener, this));
    }

    /**
     * Closes search and returns to the archive list: it resets the result views through
     * onSearchStarted, empties the text, drops the adapter and hides the keyboard. It does nothing
     * unless search is showing.
     */
    public void registerConnectionReceiver() {
        if (binding == null || !isSearchVisible()) {
            return;
        }
        onSearchStarted();
        binding.searchBoxIcon.setImageResource(R.drawable.ic_search);
        // The text is cleared while the search list is still visible, so the watcher passes an
        // empty query to the search adapter before that adapter is dropped.
        binding.searchBoxEditText.setText("");
        binding.searchBoxEditText.setVisibility(View.GONE);
        binding.appTitle.setVisibility(View.VISIBLE);
        binding.archiveList.setVisibility(View.VISIBLE);
        binding.searchList.setAdapter(null);
        binding.searchList.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity(), binding.searchBoxIcon);
    }

    /**
     * The options bar and the search row take turns: one is visible and the other gone.
     */
    private void showActionBar() {
        binding.searchLinear.setVisibility(View.GONE);
        binding.chatOptions.rootLayout.setVisibility(View.VISIBLE);
    }

    private void updateMuteIcon(Conversation conversation) {
        if (conversation.isNotificationMuted()) {
            binding.chatOptions.muteIcon.setImageResource(R.drawable.ic_mute_on);
        } else {
            binding.chatOptions.muteIcon.setImageResource(R.drawable.ic_mute_off);
        }
    }

    /**
     * A pinned chat always shows the unpin icon. For an unpinned chat, updatePinLimit may hide the
     * pin button, and nothing in this branch shows it again.
     */
    private void updatePinIcon(Conversation conversation) {
        if (conversation.isSticky()) {
            binding.chatOptions.pinIcon.setVisibility(View.VISIBLE);
            binding.chatOptions.pinIcon.setImageResource(R.drawable.ic_unpin);
        } else {
            updatePinLimit();
            binding.chatOptions.pinIcon.setImageResource(R.drawable.ic_pin);
        }
    }

    // Returns the adapter position of the chat, or -1 if it is not listed.
    private int setSelected(Conversation conversation, boolean flag) {
        int pos = -1;
        // Any exception is swallowed, including the one from a null adapter when the archive was
        // empty, and -1 is returned.
        try {
            List<Conversation> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                // Matches by contact JID ignoring case, not by object identity.
                if (items.get(i).getContact().getJid().equalsIgnoreCase(conversation.getContact().getJid())) {
                    pos = i;
                    // The selection flag is stored with setMuted on the conversation passed in,
                    // not on the listed item.
                    conversation.setMuted(flag);
                    break;
                }
            }
            adapter.notifyItemChanged(pos);
        } catch (Exception e) {
        }
        return pos;
    }

    private void hideActionBar() {
        binding.searchLinear.setVisibility(View.VISIBLE);
        binding.chatOptions.rootLayout.setVisibility(View.GONE);
    }

    /**
     * Counts pinned chats in list order and hides the pin button once five are counted and another
     * item follows. For example, items P,P,P,P,P,U hide it at the sixth item, while five pinned
     * items with nothing after them leave it shown.
     */
    private void updatePinLimit() {
        int n = 0;
        for (Conversation s : adapter.getItems()) {
            if (n >= 5) {
                binding.chatOptions.pinIcon.setVisibility(View.GONE);
                break;
            } else if (s.isSticky()) {
                n++;
            }
        }
    }

    /**
     * When the last chat is gone, shows the empty label and calls goBack 250 ms later through a
     * Handler on the current thread.
     */
    private void checkEmptyState() {
        if (adapter.getItems().size() == 0) {

            binding.noArchivedFound.setVisibility(View.VISIBLE);
            binding.archiveList.setVisibility(View.GONE);
            binding.archiveList.removeAllViewsInLayout();
            new Handler().postDelayed(() -> goBack(), 250);

        } else {
            binding.noArchivedFound.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        // The delayed call may run after the fragment has left its activity, so a null activity is
        // skipped.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Back first closes search, then the selection bar; only when neither is open does it return
     * false.
     */
    @Override
    public boolean handleBackPressed() {
        boolean handled = true;
        if (isSearchVisible()) {
            registerConnectionReceiver();
        } else {
            if (binding != null && binding.chatOptions.rootLayout.getVisibility() == View.VISIBLE) {
                clearSelection();
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Opens the conversation at the chosen message's id and time, gated by the click throttle;
     * adapterListener forwards message picks here.
     */
    @Override
    public void onMessageSelected(SearchMessageResponse.SearchMessage message, String jid) {
        if (guard.isClickAllowed())
            NavigationManager.getInstance().openConversation(jid, message.getMessageId(), message.getTimeId());
    }

    @Override
    public void onSearchStarted() {
        binding.searching.setVisibility(View.GONE);
        binding.noResults.setVisibility(View.GONE);
    }

    @Override
    public void onSearchFailed() {
        binding.searching.setVisibility(View.GONE);
        binding.noResults.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchFinished() {
        binding.noResults.setVisibility(View.GONE);
        binding.searching.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        // The store listener is removed and both lists are detached before super.onDestroyView() runs.
        UserSession session = SessionManager2.getInstance().getSession();
        // The search adapter is cleared only when a session with a chat store exists; both lists
        // are detached either way.
        if (session != null && session.getChatStore() != null) {
            session.getChatStore().unregisterListener(this);

            RosterSearchAdapter searchListAdapter = (RosterSearchAdapter) binding.searchList.getAdapter();
            if (searchListAdapter != null) {
                searchListAdapter.clearAll();
            }
        }
        binding.archiveList.setAdapter(null);
        binding.searchList.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Search listeners are added after super.onResume() and removed before super.onPause(), so adds and
        // removes stay paired.
        super.onResume();
        bindSearch();
    }

    @Override
    public void onPause() {
        unbindSearch();
        super.onPause();
    }

    /**
     * Required by ContactListener; row taps go through adapterListener instead.
     */
    @Override
    public void onSearchSubmitted(String jid) {
    }
}
