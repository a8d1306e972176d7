/*
 * Shows a sorted list of contacts as clickable rows, reusing the list machinery of
 * GroupMemberAdapter with every row of one view type. setContacts wraps each contact in a
 * ContactMemberItem and appends it to both the full list and the filtered list it inherits. Rows
 * are drawn from the filtered list, and each bound row reports clicks back to this adapter as its
 * listener.
 */
package im.rivers.client.groupchat.groupview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.binding.AdvanceMemberItemBinding;
import im.rivers.client.groupchat.addmembers.GroupMemberAdapter;

import java.util.Collections;
import java.util.List;

public class ContactListAdapter extends GroupMemberAdapter {

    /**
     * The contact whose row is reset when the list is filled; it may be null, and then no row is
     * reset.
     */
    private Contact contact;
    private int viewType = 1;

    public ContactListAdapter(Contact contact) {
        super("", false);
        this.contact = contact;
    }

    @Override
    public void setContacts(List<Contact> contacts) {
        // Sorts the caller's list in place, by Contact's natural ordering.
        Collections.sort(contacts);
        for (Contact contact : contacts) {
            ContactMemberItem contactmemberitem = new ContactMemberItem(contact);
            if (this.contact != null && this.contact.getBareJid().equals(contact.getBareJid())){
                contactmemberitem.reset();
            }
            // Neither list is cleared first, so each call appends to whatever an earlier call
            // added.
            baseContacts.add(contactmemberitem);
            matchedBaseContacts.add(contactmemberitem);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdvanceMemberItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.advance_member_item, parent, false);
        return new ContactViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder contactViewHolder = (ContactViewHolder)holder;
        // Positions index the filtered list, which is the same list getItemCount counts.
        contactViewHolder.bind((ContactMemberItem)matchedBaseContacts.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return matchedBaseContacts.size();
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private final AdvanceMemberItemBinding binding;

        public ContactViewHolder(AdvanceMemberItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ContactMemberItem contactMemberItem) {
            // The listener is set again on every bind, so a click on any bound row reaches this
            // adapter's onContactSelected.
            contactMemberItem.setListener(ContactListAdapter.this);
            binding.setItem(contactMemberItem);
        }

    }
}
