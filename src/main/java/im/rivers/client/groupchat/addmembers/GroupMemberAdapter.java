/*
 * Backs a contact picker list with two sections. Each section is drawn as a header row followed by
 * its contacts, and a section is left out while it has no matches. The contacts section comes
 * first and the base contacts section follows it. Full lists hold every item and matched lists
 * hold what the current query lets through; rows are bound only from the matched lists, which
 * filter rebuilds. Each bound GroupMemberItem reports check changes to this adapter, which passes
 * them to the outer SelectionListener, and filter tells an optional EmptyStateListener whether
 * anything matched.
 */
package im.rivers.client.groupchat.addmembers;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.binding.HeaderTextBinding;
import im.rivers.client.binding.ChatMemberBinding;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.groupchat.selecttopic.SelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectionListener {

    /**
     * Full base list built by setBaseContacts; filter matches against it.
     */
    protected List<AvatarInfo> baseContacts = new ArrayList<>();

    /**
     * Base items passing the current query; the base section is bound from this list.
     */
    protected List<AvatarInfo> matchedBaseContacts = new ArrayList<>();

    private String title;

    /**
     * Full contacts list built by setContacts or setContactsWithSelection; filter matches against
     * it.
     */
    private List<AvatarInfo> contacts = new ArrayList<>();

    /**
     * Contact items passing the current query; the first section is bound from this list.
     */
    private List<AvatarInfo> matchedContacts = new ArrayList<>();

    private SelectionListener listener;

    /**
     * Handed to each GroupMemberItem when it is created, so it must be set through the constructor
     * before any list is filled.
     */
    private boolean selectable = true;


    private EmptyStateListener emptyStateListener;


    /**
     * Cached emptiness of the matched lists. onBindViewHolder uses hasMatchedContacts to offset
     * positions, so it must be refreshed whenever matchedContacts changes.
     */
    private boolean hasMatchedContacts = false, hasMatchedBaseContacts = false;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setEmptyStateListener(EmptyStateListener emptyStateListener) {
        this.emptyStateListener = emptyStateListener;
    }

    /**
     * Sorts the caller's list in place by Contact's natural order, then appends one item to both
     * the full and the matched list. Nothing is cleared first, so a second call adds the contacts
     * again.
     */
    public void setContacts(List<Contact> contacts) {
        Collections.sort(contacts);
        for(Contact contact : contacts) {
            GroupMemberItem item = new GroupMemberItem(contact,selectable);
            this.contacts.add(item);
            this.matchedContacts.add(item);
        }
        updateHasMatchedContacts();
        notifyDataSetChanged();
    }

    public GroupMemberAdapter(String title,boolean selectable) {
        this.title = title;
        this.selectable = selectable;
    }

    private void updateHasMatchedContacts() {
        if(matchedContacts.size() > 0) {
            hasMatchedContacts = true;
        } else {
            hasMatchedContacts = false;
        }
    }

    private void updateHasMatchedBaseContacts() {
        if(matchedBaseContacts.size() > 0) {
            hasMatchedBaseContacts = true;
        } else {
            hasMatchedBaseContacts = false;
        }
    }

    /**
     * Builds items in the caller's order and pre-checks, through reset, each one whose index is
     * true in selection, all before the lists are sorted. The indices therefore refer to the list
     * as passed in. Unlike setContacts, this leaves the caller's list unsorted.
     */
    public void setContactsWithSelection(List<Contact> contacts, SparseBooleanArray selection) {
        for(int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            GroupMemberItem item = new GroupMemberItem(contact,selectable);
            if(selection.get(i)) {
                item.reset();
            }

            this.contacts.add(item);
            this.matchedContacts.add(item);
        }

        // Both contacts and matchedContacts are sorted, case-insensitively by name.
        Comparator<AvatarInfo> byName = new Comparator<AvatarInfo>() {
            @Override
            public int compare(AvatarInfo o1, AvatarInfo o2) {
                return o1.getContact().getName().toLowerCase().compareTo(o2.getContact().getName().toLowerCase());
            }
        };
        Collections.sort(this.contacts, byName);
        Collections.sort(this.matchedContacts, byName);

        updateHasMatchedContacts();
        notifyDataSetChanged();
    }

    public void setBaseContacts(List<Contact> contacts) {
        // Same as setContacts, but fills the base section.
        Collections.sort(contacts);
        for(Contact contact : contacts) {
            GroupMemberItem item = new GroupMemberItem(contact,selectable);
            this.baseContacts.add(item);
            this.matchedBaseContacts.add(item);
        }
        updateHasMatchedBaseContacts();
        notifyDataSetChanged();
    }

    /**
     * Toggles the matching item through onItemClick(null), which also tells the listener. A
     * contact without a jid is found in contacts by phone number, and its index is shifted by one
     * for the header at position 0. A contact with a jid is found in baseContacts by jid, and its
     * list index is notified unchanged. When nothing matches, the loop leaves index at the list
     * size, so no item is toggled, but a change is still notified.
     */
    public void refreshContact(Contact contact){
        int index = 0;
        if(!contact.hasJid()) {
            for (; index < contacts.size(); index++) {
                if (contacts.get(index).getContact().getPhoneNumber().equals(contact.getPhoneNumber()))
                    break;
            }
            if (index >= 0 && index < contacts.size())
                ((GroupMemberItem) contacts.get(index)).onItemClick(null);

            index = 1 + index;
        }else{
            for (; index < baseContacts.size(); index++) {
                if (baseContacts.get(index).getContact().getJid().equals(contact.getJid()))
                    break;
            }
            if (index >= 0 && index < baseContacts.size())
                ((GroupMemberItem) baseContacts.get(index)).onItemClick(null);
        }

        notifyItemChanged(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Both contact row types share the member layout; every other type is a header.
        if(viewType == VIEW_TYPE_CONTACT || viewType == TYPE_BASE_CONTACT) {
            ChatMemberBinding binding = DataBindingUtil.inflate(inflater, R.layout.add_member_item,viewGroup, false);
            return new MemberViewHolder(binding);
        } else {
            HeaderTextBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                    R.layout.all_contact_header, viewGroup, false);
            return new TitleViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (getItemViewType(i)) {
            case VIEW_TYPE_TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                titleViewHolder.bindTitle(title);
                break;
            case VIEW_TYPE_CONTACT:
                MemberViewHolder memberViewHolder = (MemberViewHolder) viewHolder;
                // Rows typed VIEW_TYPE_CONTACT come from matchedBaseContacts. The position is
                // mapped by subtracting the rows in front: the header before the base section,
                // plus the contacts and their header when contacts are shown. With 3 matched
                // contacts, position 5 gives 5 - 3 - 1 - 1 = 0; with none, position 1 gives 1 - 0
                // - 1 = 0.
                int position = i - matchedContacts.size() - 1 ;
                position = hasMatchedContacts ? position - 1 : position;
                memberViewHolder.bindMember((GroupMemberItem) matchedBaseContacts.get(position));
                break;
            case TYPE_BASE_CONTACT:
                MemberViewHolder baseContactViewHolder = (MemberViewHolder) viewHolder;
                // Rows typed TYPE_BASE_CONTACT come from matchedContacts and start right after the
                // header at position 0.
                baseContactViewHolder.bindMember((GroupMemberItem) matchedContacts.get(i - 1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Each non-empty matched list adds one header row plus its items: 3 contacts and 2 base
        // contacts give 4 + 3 = 7 rows. With both lists empty the list is blank.
        int count = 0;
        if(matchedBaseContacts.size() > 0) {
            count += (1 + this.matchedBaseContacts.size());
        }

        if(matchedContacts.size() > 0) {
            count += (1 + this.matchedContacts.size());
        }

        return count;
    }

    private static final int VIEW_TYPE_TITLE = 1;

    private static final int VIEW_TYPE_CONTACT = 2;

    private static final int TYPE_BASE_CONTACT = 3;


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a header. Without matched contacts, the base section fills
        // positions 1 to its size. Otherwise positions 1 to matchedContacts.size() are contacts,
        // the next position is the second header and the rest are base contacts; with 3 contacts,
        // position 4 is the header and base rows start at 5.
        int type;
        int baseContactSize = matchedBaseContacts.size();
        if(position == 0) {
            type = VIEW_TYPE_TITLE;
        } else if(matchedContacts.size() == 0 ) {
            if(position < baseContactSize + 1) {
                type = VIEW_TYPE_CONTACT;
            } else {
                type = VIEW_TYPE_TITLE;
            }
        } else {
            if(position < matchedContacts.size() + 1) {
                type = TYPE_BASE_CONTACT;
            } else if (position == (matchedContacts.size() + 1)){
                type = VIEW_TYPE_TITLE;
            } else {
                type = VIEW_TYPE_CONTACT;
            }
        }
        return type;
    }

    @Override
    public void onContactSelected(Contact contact) {
        if(listener != null) {
            listener.onContactSelected(contact);
        }
    }

    @Override
    public void onContactDeselected(Contact contact) {
        if(listener != null) {
            listener.onContactDeselected(contact);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private final HeaderTextBinding binding;

        public TitleViewHolder(HeaderTextBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        /**
         * Both header rows show the same title; an empty or null title hides the row's root view.
         */
        public void bindTitle(String title) {
            this.binding.headerText.setText(title);
            if(TextUtils.isEmpty(title)) {
                this.binding.getRoot().setVisibility(View.GONE);
            } else {
                this.binding.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {

        private final ChatMemberBinding binding;

        public MemberViewHolder(ChatMemberBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        /**
         * Makes this adapter the item's listener before binding, so checking or unchecking a shown
         * row reaches onContactSelected or onContactDeselected here.
         */
        public void bindMember(GroupMemberItem contact) {
            contact.setListener(GroupMemberAdapter.this);
            this.binding.setMember(contact);
        }

    }

    /**
     * Rebuilds both matched lists from the full lists by a case-insensitive substring match on the
     * name, keeping their order. An empty query matches everyone and a null query throws. The
     * empty-state listener gets onEmpty only when both sections end up empty, and the cached flags
     * are refreshed before the full redraw.
     */
    public void filter(String query) {
        query = query.toLowerCase();


        List<AvatarInfo> baseList = new ArrayList<>();
        List<AvatarInfo> list = new ArrayList<>();
        for(AvatarInfo contact : baseContacts) {
            String name = contact.getContact().getName();
            if (name.toLowerCase().contains(query)) {
                baseList.add(contact);
            }
        }

        matchedBaseContacts.clear();
        matchedBaseContacts.addAll(baseList);

        for(AvatarInfo contact : contacts) {
            String name = contact.getContact().getName();
            if (name.toLowerCase().contains(query)) {
                list.add(contact);
            }
        }

        matchedContacts.clear();
        matchedContacts.addAll(list);

        if(emptyStateListener != null) {
            if(matchedBaseContacts.isEmpty() && matchedContacts.isEmpty()) {
                emptyStateListener.onEmpty();
            } else {
                emptyStateListener.onNotEmpty();
            }
        }

        updateHasMatchedContacts();
        updateHasMatchedBaseContacts();

        notifyDataSetChanged();
    }

    /**
     * Counts base contacts passing the current query, not the full base list.
     */
    public int getBaseCount() {
        return matchedBaseContacts.size();
    }

    /**
     * Told by filter, after each query, whether any contact matched.
     */
    public interface EmptyStateListener {
        void onEmpty();

        void onNotEmpty();
    }
}
