/*
 * Drives a search screen over the current group: one mixed list shows matching topics and members,
 * found locally, followed by message hits paged in from the server. The constructor loads the
 * group's topics, and for non-guests its members, once. search filters those on a background
 * thread, swaps the result into items on the main thread and then starts message paging.
 * fetchMessages, which the host calls again for further pages, appends each response through
 * searchCallback. Header strings inside items mark the sections, and search progress is reported
 * to the SearchObserver through showLoading, showContent and showEmpty.
 */
package im.rivers.client.groupchat.groupview;

import android.text.TextUtils;
import android.view.LayoutInflater;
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
import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.AbstractGroupViewBinding;
import im.rivers.client.binding.BaseItemBinding;
import im.rivers.client.binding.HeaderBaseBinding;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order: String section headers mixed with Message2 topics, Member entries and
     * SearchMessage hits; getItemViewType tells them apart by class.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Source lists filled once by loadUserInfo. topics holds Message2 topics and members holds
     * Member entries; no search changes either.
     */
    private List<Object> topics = new ArrayList<>();
    private List<Object> members = new ArrayList<>();
    /**
     * Message hits fetched for the current query, kept apart from items so its size gives the next
     * page offset and its emptiness tells whether the Messages header is still needed.
     */
    private List<Object> messages = new ArrayList<>();

    private String query;
    /**
     * Set when a page came back with fewer than 20 hits; fetchMessages then stops asking until
     * finishSearch or resetResults clears it.
     */
    private boolean noMoreResults;

    private SearchObserver listener;

    /**
     * The message search in flight, or null; fetchMessages starts a new one only while this is
     * null, so at most one page request runs at a time.
     */
    private RawUrlRequest currentRequest;

    /**
     * JID of the contact that message hits are limited to; an empty string means no contact
     * filter.
     */
    private String contactId;
    /**
     * Local part of the current group's JID, sent with each message search.
     */
    private String userName;

    /**
     * A null observer is refused with IllegalArgumentException. loadUserInfo runs before
     * resetResults so the idle list already holds the topics section.
     */
    public GroupSearchAdapter(SearchObserver listener) {
        if (listener != null) {
            this.listener = listener;
            loadUserInfo();
            resetResults();
        } else {
            throw new IllegalArgumentException("parameter cannot be null");
        }
    }

    /**
     * With no session, group chat manager or current group, every list stays empty. The group JID
     * is expected to contain "@": for "team@host" userName becomes "team". Guests get no members
     * list, and the signed-in user's own Member is removed so users never find themselves.
     */
    private void loadUserInfo() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getGroupChatManager() != null && session.getGroupChatManager().getCurrentGroup() != null) {
            String jid = session.getGroupChatManager().getCurrentGroup().getGroupJid();
            userName = jid.substring(0, jid.indexOf("@"));
            topics.addAll(session.getGroupChatManager().getCurrentGroup().getPublicTopics());
            if (!session.getGroupChatManager().getCurrentGroup().getGroup().isGuest()) {
                members.addAll(session.getGroupChatManager().getCurrentGroup().getMembers());
                Member me = session.getGroupChatManager().getCurrentGroup().getMember(session.getUsername());
                if (me != null) {
                    members.remove(me);
                }
            }
        }
    }

    /**
     * Shows the idle state: hits and the end flag are dropped and items holds only the topics
     * section, or nothing when the group has no topics. Members appear only in search results.
     */
    private void resetResults() {
        // A request still pending is cancelled, so its late page is not appended to the idle list.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = null;
        messages.clear();
        noMoreResults = false;
        items.clear();
        if (!topics.isEmpty()) {
            items.add("Topics");
            items.addAll(topics);
        }
        showContent();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types come from getItemViewType: 0 headers, 1 topics, 2 members, 3 message hits. Topics
        // and message hits share the topic_item layout and holder.
        switch (viewType) {
            case 0:
                HeaderBaseBinding topicBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_topic_header, parent, false);
                return new TopicHeaderViewHolder(topicBinding);
            case 1:
            case 3:
                BaseItemBinding messageBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.topic_item, parent, false);
                return new MessageViewHolder2(messageBinding);
            case 2:
                AbstractGroupViewBinding groupDetailBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.group_member_item, parent, false);
                return new MemberViewHolder(groupDetailBinding);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each case casts the element to the class that getItemViewType matched for that position.
        switch (getItemViewType(position)) {
            case 0:
                ((TopicHeaderViewHolder) holder).bind((String) items.get(position));
                break;
            // Plain topics bind with no search hit attached.
            case 1:
                ((MessageViewHolder2) holder).bind((Message2) items.get(position), null);
                break;
            case 2:
                ((MemberViewHolder) holder).bind((Member) items.get(position));
                break;
            case 3:
                // A hit is turned into a topic row by buildMessageItem, and the raw hit is passed
                // along too so the holder keeps it.
                SearchMessageResponse.SearchMessage message = (SearchMessageResponse.SearchMessage) items.get(position);
                Message2 message2 = buildMessageItem(message);
                ((MessageViewHolder2) holder).bind(message2, message);
        }
    }

    /**
     * Returns null when there is no session, no group chat manager, or no topic for the hit's
     * group JID and topic id.
     */
    private Message2 buildMessageItem(SearchMessageResponse.SearchMessage message) {
        UserSession session = SessionManager2.getInstance().getSession();
        Message2 item = null;
        if (session != null && session.getGroupChatManager() != null) {
            // The row shows the hit's topic, with its date and file path fields carrying the hit's
            // timestamp and its text, or the type name for non-text messages. Each hit gets its
            // own copy: the topic found is the one instance that every hit of it would share.
            Message2 topic = session.getGroupChatManager().getTopicById(message.getGroupJID(), message.getTopicId());
            if (topic != null) {
                item = new Message2(topic.getMessageId(), topic.getContactKey());
                item.setName(topic.getName());
                item.setCategory(topic.getCategory().getCode());
                item.setDate(message.getTimeStamp());
                if (message.getMessageType() == MessageType.TEXT) {
                    item.setLastMessageBody(message.getBody());
                } else {
                    item.setLastMessageBody(message.getMessageType().toString());
                }
            }
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Any other element, such as a header string, is type 0.
        if (item instanceof Message2) {
            return 1;
        } else if (item instanceof SearchMessageResponse.SearchMessage) {
            return 3;
        } else if (item instanceof Member) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Case-insensitive substring test using the default locale: query "ann" matches "Joanna".
     */
    private boolean matches(String query, String string) {
        return string.toLowerCase().contains(query.toLowerCase());
    }

    /**
     * Re-runs the current query with another contact; a null contact clears the filter.
     */
    public void filterByContact(Contact contact) {
        search(query, contact);
    }

    /**
     * Empty or null text shows the idle list instead. Otherwise topics are matched by name and
     * members by contact name, and each non-empty group goes under its own header, so a query
     * matching no member shows no "Cube Members" header.
     */
    public void search(String text, Contact contact) {
        this.query = text;
        this.contactId = contact == null ? "" : contact.getJid();
        if (!TextUtils.isEmpty(text)) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final List<Object> found = new ArrayList<>();

                    final List<Object> topicsFiltered = filterTopics();
                    final List<Object> memberFiltered = filterMembers();

                    if (!topicsFiltered.isEmpty()) {
                        found.add("Topics");
                        found.addAll(topicsFiltered);
                    }

                    if (!memberFiltered.isEmpty()) {
                        found.add("Cube Members");
                        found.addAll(memberFiltered);
                    }

                    // The list shown changes on the main thread only, where the RecyclerView reads it.
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(found);
                            notifyDataSetChanged();
                            if (items.isEmpty()) {
                                showEmpty();
                            } else {
                                showContent();
                            }
                            // Message paging restarts from offset 0 for each new query.
                            finishSearch();
                        }
                    });
                }
            }).start();
        } else {
            resetResults();
        }
    }

    /**
     * Returns an empty list for an empty query; matches keep the order of topics.
     */
    private List<Object> filterTopics() {
        List<Object> objectList = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (Object item : topics) {
                if (matches(query, (((Message2) item).getName()))) {
                    objectList.add(item);
                }
            }
        }
        return objectList;
    }

    /**
     * Same as filterTopics, matching on each member's contact name.
     */
    private List<Object> filterMembers() {
        List<Object> objectList = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (Object item : members) {
                if (matches(query, (((Member) item).getContact().getName()))) {
                    objectList.add(item);
                }
            }
        }
        return objectList;
    }

    /**
     * Clears the hits and the end flag and drops the request of an earlier query, so fetchMessages
     * is free to start a new one.
     */
    private void finishSearch() {
        noMoreResults = false;
        messages.clear();
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        fetchMessages();
    }

    /**
     * Starts one page of 20 hits, ranked by "_score", at offset messages.size(), so after two full
     * pages the next request starts at 40. Nothing happens while a request runs, after a short
     * page, with no session, or when the query is shorter than 4 or longer than 40 characters. A
     * contact filter switches to the by-contact search.
     */
    public void fetchMessages() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (currentRequest == null && !TextUtils.isEmpty(query) && 4 <= query.length() && query.length() <=40 && session != null && !noMoreResults) {
            showLoading();
            if (TextUtils.isEmpty(contactId)) {
                currentRequest = RiversApi.searchGroupMessages(session.getUsername(), messages.size(), 20,
                        "_score", query, userName, searchCallback);
            } else {
                currentRequest = RiversApi.searchGroupMessagesByContact(session.getUsername(), messages.size(), 20,
                        "_score", query, userName, contactId, searchCallback);
            }
        }

    }

    /**
     * Only when nothing is listed yet is the observer told, through onSearchFinished posted to the
     * main thread.
     */
    private void showLoading() {
        if (items.isEmpty() && listener != null) {
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSearchFinished();
                }
            });
        }
    }

    /**
     * Calls onSearchStarted whenever the list holds any row.
     */
    private void showContent() {
        if (!items.isEmpty() && listener != null) {
            listener.onSearchStarted();
        }
    }

    /**
     * Calls onSearchFailed only when the list is empty, so an empty message page after topic or
     * member matches leaves the screen as it is.
     */
    private void showEmpty() {
        if (items.isEmpty() && listener != null) {
            listener.onSearchFailed();
        }
    }

    private BaseApiListener searchCallback = new BaseApiListener() {
        @Override
        public void handleSuccess(Object response) {
            SearchMessageResponse messageResponse = (SearchMessageResponse) response;
            if (messageResponse != null) {
                // A page under 20 hits marks the end: 20 hits leave paging open, 13 close it.
                noMoreResults = messageResponse.getResponseCount() < 20;
                if (messageResponse.getMessages() != null

                        && !messageResponse.getMessages().isEmpty()) {
                    // Example: with 5 local rows and a first page of 20 hits, the "Messages"
                    // header lands at 5, the hits at 6 to 25, and notifyItemRangeInserted(5, 21)
                    // is sent; later pages skip the header.
                    int oldSize = items.size();
                    int add = 0;
                    if (messages.isEmpty()) {
                        items.add("Messages");
                        add = 1;
                    }
                    items.addAll(messageResponse.getMessages());
                    messages.addAll(messageResponse.getMessages());
                    notifyItemRangeInserted(oldSize, messageResponse.getMessages().size() + add);
                    showContent();
                } else {
                    showEmpty();
                }
            }
            // Cleared in every case, a null response included, so the next fetchMessages call may
            // run.
            currentRequest = null;
            // contactId stays until search or filterByContact sets it again, so a following page
            // request keeps the contact filter.
        }

        @Override
        public void handleError(String errorMessage) {
            // Clearing lets a later fetchMessages retry; showEmpty reports failure only when
            // nothing is listed.
            currentRequest = null;
            showEmpty();
            Log2.error(TAG, "fetchSearchedMessages onAPIFailure: " + errorMessage);
        }
    };

    class MessageViewHolder2 extends RecyclerView.ViewHolder {

        BaseItemBinding binding;

        public MessageViewHolder2(BaseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * A recycled holder keeps its GroupViewModel and just gets the new topic, hit and current
         * query; only the first bind creates and attaches one.
         */
        public void bind(Message2 message, SearchMessageResponse.SearchMessage searchMessage) {
            GroupViewModel tempItem = binding.getItem();
            if (tempItem == null) {
                tempItem = new GroupViewModel(message);
                tempItem.setHighlightText(query);
                tempItem.setSearchMessage(searchMessage);
                binding.setItem(tempItem);
            } else {
                tempItem.setHighlightText(query);
                tempItem.setSearchMessage(searchMessage);
                tempItem.setTopic(message);
            }
        }
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        AbstractGroupViewBinding binding;

        public MemberViewHolder(AbstractGroupViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Same reuse pattern as the message holder: the model is created on first bind, later
         * binds swap in the member, and both pass the current query as search text.
         */
        public void bind(Member member) {
            GroupMemberViewModel model = binding.getGroupDetail();
            if (model == null) {
                model = new GroupMemberViewModel(member);
                model.setSearchText(query);
                binding.setGroupDetail(model);
            } else {
                model.setSearchText(query);
                model.onMemberChanged(member);
            }
        }
    }

    class TopicHeaderViewHolder extends RecyclerView.ViewHolder {

        private HeaderBaseBinding binding;

        /**
         * Pending bindings run once at creation; bind then sets the title text directly.
         */
        TopicHeaderViewHolder(HeaderBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.executePendingBindings();
        }

        public void bind(String header) {
            this.binding.titleText.setText(header);
        }
    }
}
