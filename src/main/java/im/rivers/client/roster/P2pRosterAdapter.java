/*
 * Lists conversations for ArchiveFragment, binding each row to a RosterItemViewModel that is kept
 * and updated across rebinds. A plain tap with a chat already selected goes to onChatSelected;
 * otherwise it opens the chat through onSearchSubmitted with the contact's JID. A long press
 * always selects. The items list is the one passed in, so sorting and removal here change the
 * caller's list too.
 */
package im.rivers.client.roster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.message.Conversation;
import im.rivers.client.R;
import im.rivers.client.binding.ItemBindingBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class P2pRosterAdapter extends RecyclerView.Adapter {
    /**
     * Not copied; it is the same list as the fragment's contacts.
     */
    private ArrayList<Conversation> items;

    /**
     * Must be set through setListener before any row is clicked; the click handlers call it
     * without a null check.
     */
    private ContactListener listener;

    private ArchiveFragment fragmentCallback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRosterViewHolder((P2pRosterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRosterViewHolder(parent, viewType);
    }

    class P2pRosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemBindingBase binding;

        P2pRosterViewHolder(ItemBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Conversation conversation) {
            if (binding.getViewModel() == null) {
                // The model receives the listener current at bind time.
                binding.setViewModel(new RosterItemViewModel(conversation, listener));
            } else {
                binding.getViewModel().updateConversation(conversation);
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    P2pRosterAdapter(ArrayList<Conversation> contacts, ArchiveFragment fragment) {
        this.items = contacts;
        fragmentCallback = fragment;
    }

    void setListener(ContactListener listener) {
        this.listener = listener;
    }

    public P2pRosterViewHolder createRosterViewHolder(ViewGroup parent, int viewType) {
        ItemBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.p2p_roaster_item_view, parent, false);
        return new P2pRosterViewHolder(binding);
    }

    public void bindRosterViewHolder(P2pRosterViewHolder holder, int position) {
        Conversation conversation = items.get(position);
        holder.bind(conversation);
        // Handlers are set on every bind and capture this position's conversation, replacing the
        // ones left on a recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read at click time, so once a long press selects a chat, plain
                // taps toggle selection instead of opening chats.
                if (fragmentCallback.getSelectedChats().size() > 0) {
                    listener.onChatSelected(conversation);
                } else {
                    listener.onSearchSubmitted(conversation.getContact().getJid());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onChatSelected(conversation);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow each conversation's hashCode, which the fragment relies on after calling
        // setHasStableIds.
        return items.get(position).hashCode();
    }

    /**
     * Sorts by Conversation's natural order and redraws every row.
     */
    public void sortItems() {
        Collections.sort(items);
        notifyDataSetChanged();
    }

    public List<Conversation> getItems() {
        return items;
    }

    /**
     * removeAll uses equals, so every item equal to a given chat is removed; the rest is then
     * re-sorted.
     */
    void removeItems(List<Conversation> contacts) {
        items.removeAll(contacts);
        sortItems();
    }
}
