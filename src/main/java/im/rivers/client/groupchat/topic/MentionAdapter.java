/*
 * Lists contacts as mention suggestions in a RecyclerView. setContacts replaces the whole list and
 * redraws everything. Each bind creates a fresh MentionItemViewModel carrying the adapter's
 * ContactListener, so tapping a row reports that contact back to whoever built the adapter. The
 * untyped adapter overrides cast to MentionViewHolder, the only holder type onCreateViewHolder
 * produces.
 */
package im.rivers.client.groupchat.topic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.binding.GroupChatItemBinding;
import im.rivers.client.roster.ContactListener;

import java.util.ArrayList;
import java.util.List;

public class MentionAdapter extends RecyclerView.Adapter {

    class MentionViewHolder extends RecyclerView.ViewHolder {

        GroupChatItemBinding binding;

        MentionViewHolder(GroupChatItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * A new view model is made on every bind, so no state carries over when a holder is
         * recycled for another contact.
         */
        public void bind(Contact item) {
            binding.setItem(new MentionItemViewModel(item, listener));
        }
    }

    private List<Contact> contacts = new ArrayList<>();

    private ContactListener listener;

    public MentionAdapter(ContactListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference. Later changes made to it by the caller appear only after
     * another notify.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public MentionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        GroupChatItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.mention_item, parent, false);
        return new MentionViewHolder(binding);
    }

    /**
     * RecyclerView supplies positions below getItemCount, which is contacts.size(), so get never
     * goes out of range.
     */
    public void bindViewHolder(MentionViewHolder holder, int position) {
        holder.bind(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MentionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
