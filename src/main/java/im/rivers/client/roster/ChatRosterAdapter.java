/*
 * Feeds a RecyclerView with a mixed list of conversations and, while it has messages, one
 * archived-chats group held at index 0. The listener fills it through addItems and
 * setArchivedChat, then calls sortItems, which orders conversations by recency and redraws every
 * row. getItemViewType picks layout 1 for the group row and 2 for everything else, and
 * onBindViewHolder binds each row to a view model. The static selectionMode flag is turned on by a
 * long press, and while it is on a tap reports a selection instead of opening the chat.
 */
package im.rivers.client.roster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.MessageGroup;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.client.R;
import im.rivers.client.binding.ContactItemBaseBinding;
import im.rivers.client.binding.ItemBindingBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatRosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every instance; the fragment also writes it directly when
     * entering or leaving selection mode.
     */
    static boolean selectionMode;
    private MessageGroup archivedChat;
    // Stays true until the archived entry has been inserted at position 0.
    private boolean archivedVisible = true;
    /**
     * Holds Conversation objects plus at most one MessageGroup at index 0. getItems hands out this
     * same list, so callers that change it change the adapter without a notify.
     */
    private List<Object> items = new ArrayList<>();
    private final ContactListener listener;

    public ChatRosterAdapter(ContactListener listener) {
        this.listener = listener;
    }

    /**
     * Appends without notifying; callers follow with sortItems, whose notifyDataSetChanged
     * redraws. Null or empty input is ignored, and there is no duplicate check, so a conversation
     * added twice is listed twice.
     */
    public synchronized void addItems(List<Conversation> chats) {
        if (chats != null && !chats.isEmpty()) {
            items.addAll(chats);
        }
    }

    /**
     * Keeps index 0 in step with the group: inserts it when it first has messages, replaces it
     * while it still has some, and removes it once it is empty. Null input changes nothing and
     * keeps any earlier group. No notify here; callers sort afterwards.
     */
    public void setArchivedChat(MessageGroup chat) {
        if (chat != null) {
            this.archivedChat = chat;
            if (archivedVisible) {
                if (!this.archivedChat.getMessages().isEmpty()) {
                    items.add(0, chat);
                    archivedVisible = false;
                }
            } else
                if (this.archivedChat.getMessages().isEmpty()) {
                    // Assumes the group still sits at index 0.
                    items.remove(0);
                    archivedVisible = true;
                } else {
                    items.set(0, chat);
                }
        }
    }

    /**
     * Notifies only the removed slot, so later rows shift up without a full redraw.
     */
    public synchronized void removeItemAt(int selectedPosition) {
        items.remove(selectedPosition);
        notifyItemRemoved(selectedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType, only for the archived group at position 0.
        if (viewType == 1) {
            ContactItemBaseBinding binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.archived_item, parent, false);
            return new ArchivedViewHolder(binding);
        } else {
            ItemBindingBase binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.p2p_roaster_item_view, parent, false);
            return new ContactViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ArchivedViewHolder archivedViewHolder = (ArchivedViewHolder) holder;
            // Reads index 0 directly, since type 1 is only returned for position 0.
            archivedViewHolder.bind((MessageGroup) items.get(0));
        }
        else {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            final Conversation conversation = (Conversation) items.get(position);
            contactViewHolder.bind(conversation);
            // Archived conversations stay in the list but collapse to a hidden 0x0 row, so they
            // take up no space while keeping their positions.
            if (conversation.isArchived()) {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                // Listeners are set again on each bind so the click captures this bind's
                // conversation, not the one a recycled view showed before.
                holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In selection mode a tap reports a selection; otherwise it opens the
                            // chat by the contact's JID.
                            if (selectionMode) {
                                listener.onChatSelected(conversation);
                            } else {
                                listener.onSearchSubmitted(conversation.getContact().getJid());
                            }
                        }
                    });
                holder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press always switches selection mode on before reporting, so
                            // later taps select rather than open.
                            selectionMode = true;
                            listener.onChatSelected(conversation);
                            // Returning true consumes the event, so no ordinary click follows the
                            // long press.
                            return true;
                        }
                    });
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled archived row's count stops listening; its next bind registers a new one.
        UserSession session = SessionManager2.getInstance().getSession();
        if (holder instanceof ArchivedViewHolder && session != null && session.getChatStore() != null) {
            session.getChatStore().unregisterListener((ChatCountViewModel) ((ArchivedViewHolder) holder).binding.getViewModel());
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids come from hashCode because the fragment enables stable ids; two items with equal
        // hashes share an id.
        return items.get(i).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 holds the archived-chats entry while it has messages.
        int viewType = 2;
        if (0 == position && null != archivedChat  && archivedChat.getMessages().size() > 0) {
            viewType = 1;
        }
        return viewType;
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public synchronized void sortItems() {
        // Redraws every row, since the sort can move any item.
        Collections.sort(items, new ContactComparator());
        notifyDataSetChanged();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ItemBindingBase binding;

        public ContactViewHolder(ItemBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * On rebind the existing view model is reused and only its conversation is swapped.
         */
        public void bind(Conversation conversation) {
            if (binding.getViewModel() == null) {
                binding.setViewModel(new RosterItemViewModel(conversation, listener));
            } else {
                binding.getViewModel().updateConversation(conversation);
            }
        }
    }

    public class ArchivedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ContactItemBaseBinding binding;

        public ArchivedViewHolder(ContactItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Both the root and its rootLayout forward to onClick, so a tap anywhere on the row
            // reaches it.
            this.binding.getRoot().setOnClickListener(this);
            this.binding.rootLayout.setOnClickListener(this);
        }

        /**
         * Unregisters the old count view model from the chat store before replacing it, so the
         * store stops calling a model the row no longer shows.
         */
        public void bind(MessageGroup chat) {
            if(binding.getViewModel() != null) {
                SessionManager2.getInstance().getSession().getChatStore().unregisterListener((ChatCountViewModel) binding.getViewModel());
            }
            binding.setViewModel(new ChatCountViewModel(chat));
        }

        @Override
        public void onClick(View v) {
            // In selection mode a tap on the archived row does nothing; otherwise the listener's
            // onClear is called.
            if (!selectionMode) {
                listener.onClear();
            }
        }
    }

    class ContactComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Only two conversations are ordered, by compareByRecency; any pair that includes the
            // archived group compares as equal.
            if (o1 instanceof Conversation && o2 instanceof Conversation)
                return ((Conversation)o1).compareByRecency((Conversation)o2);
            return 0;
        }
    }
}
