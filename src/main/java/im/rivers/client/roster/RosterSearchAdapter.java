/*
 * Adapter for roster search. One mixed list holds String section headers, conversations, contacts
 * and server-found messages, and getItemViewType maps them to codes 0, 1, 2 and 3. Cached
 * conversations and friends are read once in the constructor, and with no query only the Chats
 * section is shown. search filters the cache by name on a worker thread and swaps the result in on
 * the main thread. It then starts a paged server message search whose pages are appended under a
 * Messages header. A SearchObserver hears whether rows are shown, and a ContactListener receives
 * row clicks.
 */
package im.rivers.client.roster;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.k.api.RawUrlRequest;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.ContactDetailBinding;
import im.rivers.client.binding.HeaderBaseBinding;
import im.rivers.client.binding.ItemBindingBase;
import im.rivers.client.contact.ContactItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class RosterSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, each a String header, Conversation, Contact or SearchMessage. A row's
     * view type depends only on its class.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Cached sources, filled by loadCachedData and filtered by search. Contacts appear only in
     * search results.
     */
    private List<Object> conversations = new ArrayList<>();
    private List<Object> contacts = new ArrayList<>();

    /**
     * Paging state of the server message search. exhausted stops further pages, and searchCall is
     * the one request in flight. searchResults holds the messages fetched so far, and its size is
     * the next offset.
     */
    private boolean exhausted;
    private String searchQuery;
    private RawUrlRequest searchCall;
    private List<Object> searchResults = new ArrayList<>();

    private SearchObserver stateListener;
    private ContactListener callback;

    public RosterSearchAdapter(ContactListener callback, SearchObserver stateListener) {

        if (callback == null || stateListener == null) {
            throw new IllegalArgumentException("Parameter cannot be null");
        }

        this.stateListener = stateListener;
        this.callback = callback;
        // Cached data must be loaded before rebuildItems, which builds the default list from it.
        loadCachedData();
        rebuildItems();
    }

    private void rebuildItems() {
        // Cancels any in-flight message search and resets paging. It then shows the default list:
        // the Chats header with every cached conversation, or nothing if there are none.
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = null;
        searchResults.clear();
        exhausted = false;
        items.clear();

        if (!this.conversations.isEmpty()) {
            items.add("Chats");
            items.addAll(this.conversations);
        }

        notifyContentShown();
        notifyDataSetChanged();
    }

    private void loadCachedData() {
        UserSession session = SessionManager2.getInstance().getSession();
        // Without a session, chat store or contact list, nothing is cached and the adapter stays
        // empty.
        if (session == null || session.getChatStore() == null || session.getContacts() == null) {
            return;
        }

        List<Conversation> conversations = session.getChatStore().getConversations();
        List<Contact> contacts = session.getContacts().getFriends();

        // Each contact a conversation refers to is removed from the friends list with List.remove,
        // so by equals. Contacts then holds only friends without a conversation.
        for (Conversation conversation : conversations) {
            contacts.remove(conversation.getContact());
        }

        if (!conversations.isEmpty()) {
            this.conversations.addAll(conversations);
        }

        if (!contacts.isEmpty()) {
            this.contacts.addAll(contacts);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            // conversation or searched message
            case 1:
            // Conversations and searched messages share the roster row layout. A message is turned
            // into a Conversation when it is bound.
            case 3: {
                ItemBindingBase binding = (ItemBindingBase) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.p2p_roaster_item_view, parent, false);
                return new P2pViewHolder(binding);
            }

            // contact
            case 2: {
                ContactDetailBinding binding = (ContactDetailBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.rivers_contact_item, parent, false);
                return new ContactViewHolder(binding);
            }


            // section header
            case 0: {
                HeaderBaseBinding binding = (HeaderBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_topic_header, parent, false);
                return new HeaderViewHolder(binding);
            }

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case 1: {
                P2pViewHolder viewHolder = (P2pViewHolder) holder;
                final Conversation conversation = (Conversation) items.get(position);
                // The query is passed so the row model can mark the match. Conversation rows pass
                // false as the highlight flag, and message rows below pass true.
                viewHolder.bind(conversation, searchQuery, false);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onSearchSubmitted(conversation.getContact().getJid());
                    }
                });
                break;
            }

            case 3: {
                P2pViewHolder viewHolder = (P2pViewHolder) holder;
                final SearchMessageResponse.SearchMessage message = (SearchMessageResponse.SearchMessage) items.get(position);
                // A searched message has no stored conversation, so a temporary one is built on
                // every bind. The click reports both the message and the other party's JID.
                final Conversation conversation = toConversation(message);
                viewHolder.bind(conversation, searchQuery, true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onMessageSelected(message, conversation.getContact().getJid());
                    }
                });
                break;
            }

            case 2: {
                ContactViewHolder viewHolder = (ContactViewHolder) holder;
                final Contact contact = (Contact) items.get(position);
                viewHolder.bind(contact);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onSearchSubmitted(contact.getJid());
                    }
                });
                break;
            }

            case 0: {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                viewHolder.setTitle((String) items.get(position));
                break;
            }
        }

    }

    private Conversation toConversation(SearchMessageResponse.SearchMessage message) {
        Conversation conversation = null;
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return conversation;
        }

        // The row belongs to the other party. If the session user sent the message, that is the
        // receiver, otherwise the sender. Example: user ann, sender ann, receiver bob gives bob.
        String sender = session.getUsername().equals(message.getSender()) ? message.getReceiver() : message.getSender();
        conversation = new Conversation(sender, null);
        conversation.setLastSender(message.getSender());
        // Text messages preview their body. Other types preview their MessageType name from
        // toString.
        if (message.getMessageType() == MessageType.TEXT) {
            conversation.setLastMessage(message.getBody());
        } else {
            conversation.setLastMessage(message.getMessageType().toString());
        }
        conversation.setLastTimestamp(message.getTimeStamp());

        return conversation;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        // Codes must match the cases in onCreateViewHolder and onBindViewHolder. Any other class,
        // here the String headers, gives 0.
        if (item instanceof Conversation) {
            return 1;
        } else if (item instanceof SearchMessageResponse.SearchMessage) {
            return 3;
        } else if (item instanceof Contact) {
            return 2;
        } else {
            return 0;
        }
    }

    private boolean containsIgnoreCase(String query, String input) {
        return input.toLowerCase().contains(query.toLowerCase());
    }

    public void search(final String query) {
        // Stored before filtering because the filters and fetchMessages read the field, not the
        // parameter.
        searchQuery = query;
        if (!TextUtils.isEmpty(query)) {
            // Offload to a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Builds a fresh list, so the shown one is untouched until the main-thread
                    // swap. A header is added only when its section has rows. Example: query an
                    // matching two conversations and one contact gives Chats, c1, c2, Contacts,
                    // k1.
                    final List<Object> found = new ArrayList<>();
                    List<Object> conversations = filterConversations();
                    List<Object> contacts = filterContacts();
                    if (!conversations.isEmpty()) {
                        found.add("Chats");
                        found.addAll(conversations);
                    }
                    if (!contacts.isEmpty()) {
                        found.add("Contacts");
                        found.addAll(contacts);
                    }

                    // The list shown changes on the main thread only, where the RecyclerView reads it.
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(found);
                            notifyDataSetChanged();
                            // State is reported after the swap because both notifications check
                            // whether items is empty.
                            if (items.isEmpty()) {
                                notifyEmpty();
                            } else {
                                notifyContentShown();
                            }
                            // Starts the server message search now that the local rows are in
                            // place, so message rows are appended after them.
                            cancelPendingSearch();
                        }
                    });
                }
            }).start();
        } else {
            rebuildItems();
        }
    }

    /**
     * Returns cached conversations whose contact name contains the query, ignoring case, in cache
     * order. An empty query yields an empty list.
     */
    private List<Object> filterConversations() {
        final List<Object> filtered = new ArrayList<>();

        if (!TextUtils.isEmpty(searchQuery)) {
            for (Object obj : conversations) {
                Conversation conversation = (Conversation) obj;
                if (containsIgnoreCase(searchQuery, conversation.getContact().getName())) {
                    filtered.add(obj);
                }
            }
        }

        return filtered;
    }

    private List<Object> filterContacts() {
        final List<Object> filtered = new ArrayList<>();

        if (!TextUtils.isEmpty(searchQuery)) {
            for (Object obj : contacts) {
                Contact contact = (Contact) obj;
                if (containsIgnoreCase(searchQuery, contact.getName())) {
                    filtered.add(obj);
                }
            }
        }

        return filtered;
    }


    /**
     * Resets paging before fetching, so the new query starts at offset 0 and is not blocked by a
     * request or exhausted flag left from an earlier query.
     */
    private void cancelPendingSearch() {
        exhausted = false;
        searchResults.clear();

        if (searchCall != null) {
            searchCall.cancel();
            searchCall = null;
        }

        fetchMessages();
    }

    void fetchMessages() {
        UserSession session = SessionManager2.getInstance().getSession();

        // Skips the call when a request is in flight, the query is empty or outside 4 to 40
        // characters, there is no session, or the last page was short. Example: abc is too short
        // for a server search, while abcd is allowed.
        if (searchCall != null || TextUtils.isEmpty(searchQuery) || !(4 <= searchQuery.length() && searchQuery.length() <= 40) || session == null || exhausted) {
            return;
        }

        showLoading();
        // Requests 20 messages sorted by _score, starting at the number already fetched. After one
        // full page, the next request starts at 20.
        searchCall = RiversApi.searchP2pMessages(session.getUsername(), searchResults.size(), 20, "_score", searchQuery, new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                SearchMessageResponse searchedMessageResponsePojo = (SearchMessageResponse) response;
                if (searchedMessageResponsePojo != null) {
                    // A page shorter than 20 marks the search exhausted. Thirteen results stop
                    // paging; exactly 20 allow another fetch.
                    exhausted = searchedMessageResponsePojo.getResponseCount() < 20;
                    if (searchedMessageResponsePojo.getMessages() != null && !searchedMessageResponsePojo.getMessages().isEmpty()) {
                        int insertStartIndex = items.size();

                        int itemTypeCounter = 0;
                        // The Messages header goes in only with the first page, and the inserted
                        // range counts it. A first page of 20 added after 5 rows inserts 21 rows
                        // at 5 to 25; a later page of 20 inserts 20.
                        if (searchResults.isEmpty()) {
                            items.add("Messages");
                            itemTypeCounter = 1;

                        }
                        items.addAll(searchedMessageResponsePojo.getMessages());

                        searchResults.addAll(searchedMessageResponsePojo.getMessages());
                        notifyItemRangeInserted(insertStartIndex, searchedMessageResponsePojo.getMessages().size() + itemTypeCounter);
                        notifyContentShown();
                    } else {
                        // An empty page reports emptiness only when no local rows are shown
                        // either, since notifyEmpty checks items.
                        notifyEmpty();
                    }
                }
                searchCall = null;

            }

            @Override
            public void handleError(String response) {
                // An error clears the request so a later fetch can run, and reports empty only if
                // nothing is shown. Rows already shown remain.
                searchCall = null;
                notifyEmpty();
                Log2.error("RosterSearchAdapter", "fetchSearchedMessages onAPIFailure: " + response);
            }
        });
    }


    private void showLoading() {
        if (items.isEmpty()) {
            if (stateListener != null) {
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stateListener.onSearchFinished();
                    }
                });
            }
        }
    }

    /**
     * notifyContentShown and notifyEmpty are guarded on opposite states of items, so for a given
     * list only one of them reaches the listener.
     */
    private void notifyContentShown() {
        if (!items.isEmpty()) {
            if (stateListener != null) {
                stateListener.onSearchStarted();
            }
        }
    }

    private void notifyEmpty() {
        if (items.isEmpty()) {
            if (stateListener != null) {
                stateListener.onSearchFailed();
            }
        }
    }

    /**
     * Empties every list, cached sources included, without notifying the RecyclerView or
     * cancelling searchCall. loadCachedData runs only in the constructor, so later searches on
     * this adapter find no local rows.
     */
    void clearAll() {
        items.clear();
        contacts.clear();
        conversations.clear();
        searchResults.clear();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderBaseBinding binding;

        HeaderViewHolder(HeaderBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.executePendingBindings();
        }

        public void setTitle(String title) {
            this.binding.titleText.setText(title);
        }
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        private ContactDetailBinding binding;

        ContactViewHolder(ContactDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Contact contact) {

            // Recycled holders keep their view model and only get the new contact and query,
            // instead of creating a model per bind.
            if (binding.getItem() == null) {
                ContactItemViewModel viewModel = new ContactItemViewModel(contact);
                viewModel.setSearchText(searchQuery);
                binding.setItem(viewModel);
            } else {
                ContactItemViewModel viewModel = binding.getItem();
                viewModel.setSearchText(searchQuery);
                viewModel.setContact(contact);
            }
        }
    }

    class P2pViewHolder extends RecyclerView.ViewHolder {

        private ItemBindingBase binding;

        public P2pViewHolder(ItemBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Conversation conversation, String query, boolean highLight) {
            // Creates the model on the first bind. On later binds, updateConversation moves the
            // existing model's listeners to the new conversation, so a recycled row stops
            // following the old one.
            if (binding.getViewModel() == null) {
                RosterItemViewModel viewModel = new RosterItemViewModel(conversation);
                viewModel.setHighlightText(query);
                viewModel.setHighlighted(highLight);
                binding.setViewModel(viewModel);
            } else {
                RosterItemViewModel viewModel = binding.getViewModel();
                viewModel.setHighlightText(query);
                viewModel.setHighlighted(highLight);
                viewModel.updateConversation(conversation);
            }
        }
    }

}
