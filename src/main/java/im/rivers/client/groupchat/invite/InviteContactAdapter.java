/*
 * Builds an alphabetically sectioned, searchable RecyclerView list of contacts that can be toggled
 * for an invite. setContacts sorts the contacts and wraps each one in a SelectableContactItem. It
 * marks the items whose phone number appears in the preselected list and inserts SectionHeader
 * rows wherever the first-letter key changes. filter later rebuilds only the rows list from those
 * same items. Each bound item reports clicks back to the adapter, which forwards them to the
 * listener given to setListener, and getSelectedContacts reads the selection across all items,
 * shown or not.
 */
package im.rivers.client.groupchat.invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.binding.AddGhostMemberItemBaseBinding;
import im.rivers.client.binding.HeaderTextBinding;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.groupchat.selecttopic.SelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class InviteContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectionListener {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds a header holder for
     * any type other than CONTACT_ITEM.
     */
    private static final int CONTACT_ITEM = 3;
    private static final int CONTACT_HEADER = 4;

    /**
     * Row wrapper for one contact entry in rows; onBindViewHolder expects item to be a
     * SelectableContactItem, which is all that setContacts creates.
     */
    public static class ContactRowItem {
        public AvatarInfo item;

        public ContactRowItem(AvatarInfo item) {
            this.item = item;
        }
    }

    public static class SectionHeader {
        public char letter;

        public SectionHeader(char letter) {
            // The key from sectionKeyOf is lower case, so the letter is upper-cased here for
            // display: key 'a' is shown as "A".
            this.letter = Character.toUpperCase(letter);
        }
    }

    /**
     * items holds every item created by setContacts in sorted order and feeds filter and
     * getSelectedContacts; rows holds the displayed mix of SectionHeader and ContactRowItem, and
     * adapter positions index into rows.
     */
    private List<AvatarInfo> items = new ArrayList<>();
    /**
     * Filled alongside items; filter looks only at whether it is empty.
     */
    private List<AvatarInfo> selectableItems = new ArrayList<>();
    private SelectionListener listener;
    private List<Object> rows = new ArrayList<>();
    private ListStateListener listStateListener;
    /**
     * Passed as the initial checked flag of every new item; selection is tracked separately in the
     * item's selected2.
     */
    private boolean checkedByDefault = true;

    public InviteContactAdapter() {
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Section key is the lower-cased first character of the name, or '-' for an empty name; "Bob"
     * and "bella" both give 'b'.
     */
    public char sectionKeyOf(Contact contact) {
        if (contact.getName().length() == 0) {
            return '-';
        }
        return Character.toLowerCase(contact.getName().charAt(0));
    }

    /**
     * Appends to items, selectableItems and rows without clearing them first; friends is sorted in
     * place, so the caller's list order changes, and a null selectedFriends counts as none.
     */
    public void setContacts(List<Contact> friends, List<Contact> selectedFriends) {
        Collections.sort(friends);
        if (null == selectedFriends) {
            selectedFriends = new ArrayList<>();
        }
        // Preselection is matched by phone number only, so two preselected contacts with the same
        // number collapse into one key.
        HashMap<String, Contact> selectedFriendMap = new HashMap<>();
        for (Contact contact : selectedFriends) {
            selectedFriendMap.put(contact.getPhoneNumber(), contact);
        }
        for (int i = 0; i < friends.size(); ++i) {
            Contact user = friends.get(i);
            SelectableContactItem item = new SelectableContactItem(user, checkedByDefault);
            // The new item has no listener yet (one is set only when it is bound), so this toggle
            // marks it selected without calling onContactSelected.
            if (selectedFriendMap.containsKey(user.getPhoneNumber())) {
                item.onItemClick(null);
            }
            items.add(item);
            selectableItems.add(item);
            // A header is added for the first contact and whenever the key differs from the
            // previous contact's; if contacts with the same key are not adjacent after sorting,
            // that letter gets another header.
            if (i == 0) {
                rows.add(new SectionHeader(sectionKeyOf(user)));
            } else {
                if (sectionKeyOf(friends.get(i - 1)) != sectionKeyOf(user)) {
                    rows.add(new SectionHeader(sectionKeyOf(user)));
                }
            }
            rows.add(new ContactRowItem(item));
        }

        notifyDataSetChanged();
    }

    /**
     * Toggles the selection of the item whose phone number matches a contact without a jid, then
     * redraws its row; InviteContactFragment uses this to undo a selection over the ghost limit,
     * and if the item is bound the toggle calls the listener again.
     */
    public void refreshContact(Contact contact) {
        int position = 0;
        if (!contact.hasJid()) {
            // position ends at items.size() when no item matches
            for (; position < items.size(); position++) {
                if (items.get(position).getContact().getPhoneNumber().equals(contact.getPhoneNumber())) {
                    break;
                }
            }
            // True only when the loop broke on a match, because position starts at 0 and otherwise
            // stops at items.size().
            if (position >= 0 && position < items.size()) {
                final AvatarInfo avatarInfo = items.get(position);
                SelectableContactItem selectableContactItem = (SelectableContactItem) avatarInfo;
                selectableContactItem.onItemClick(null);
                // position indexes items, but adapter positions index rows, which also hold
                // headers and may be filtered, so the row is found by the identity of the wrapped
                // item.
                for (int row = 0; row < rows.size(); row++) {
                    if (rows.get(row) instanceof ContactRowItem && ((ContactRowItem) rows.get(row)).item == avatarInfo) {
                        notifyItemChanged(row);
                        return;
                    }
                }
                // The item is not in the current rows because the filter hides it, so there is no
                // row to redraw.
                return;
            }
        }
        // Reached when the contact has a jid, with position still 0, or when no item matched, with
        // position equal to items.size().
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == CONTACT_ITEM) {
            AddGhostMemberItemBaseBinding itemBaseBinding = DataBindingUtil.inflate(inflater, R.layout.add_ghost_member_item, parent, false);
            return new GhostMemberViewHolder(itemBaseBinding);
        } else {
            HeaderTextBinding headerTextBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.all_contact_header, parent, false);
            return new HeaderViewHolder(headerTextBinding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // rows holds only SectionHeader and ContactRowItem objects, so the view type decides which
        // of the casts below apply.
        switch (getItemViewType(position)) {
            case CONTACT_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                SectionHeader header = (SectionHeader) rows.get(position);
                headerViewHolder.bind(String.valueOf(header.letter));
                break;
            case CONTACT_ITEM:
                GhostMemberViewHolder memberViewHolder = (GhostMemberViewHolder) holder;
                ContactRowItem contactItem = (ContactRowItem) rows.get(position);
                SelectableContactItem item = (SelectableContactItem) contactItem.item;
                // Binding also makes this adapter the item's listener, so an item's clicks reach
                // the adapter only after it has been bound at least once.
                memberViewHolder.bind(item);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.get(position) instanceof SectionHeader) {
            return CONTACT_HEADER;
        }
        return CONTACT_ITEM;
    }

    /**
     * Called by bound items when they are toggled; passed on unchanged, or dropped if setListener
     * was never called.
     */
    @Override
    public void onContactSelected(Contact contact) {
        if (listener != null) {
            listener.onContactSelected(contact);
        }
    }

    @Override
    public void onContactDeselected(Contact contact) {
        if (listener != null) {
            listener.onContactDeselected(contact);
        }
    }

    /**
     * Walks items rather than rows, so contacts hidden by the current filter still count; the
     * result follows the sorted order.
     */
    public List<Contact> getSelectedContacts() {
        List<Contact> selectedContacts = new ArrayList<>();
        for (AvatarInfo item : items) {
            if (item instanceof SelectableContactItem) {
                if (((SelectableContactItem) item).isSelected2()) {
                    selectedContacts.add(item.getContact());
                }
            }
        }
        return selectedContacts;
    }

    //筛选
    public void filter(String query) {
        // An empty query matches every name because contains("") is true, which restores the full
        // list; query "an" over Anna and Dan gives rows: header A, Anna, header D, Dan.
        query = query.toLowerCase();
        rows.clear();
        List<AvatarInfo> list = new ArrayList<>();
        AvatarInfo contact = null;
        for (AvatarInfo avatarInfo : items) {
            if (avatarInfo.getContact().getName().toLowerCase().contains(query)) {
                list.add(avatarInfo);
                if (null == contact) {
                    rows.add(new SectionHeader(sectionKeyOf(avatarInfo.getContact())));
                } else if (sectionKeyOf(contact.getContact()) != sectionKeyOf(avatarInfo.getContact())) {
                    rows.add(new SectionHeader(sectionKeyOf(avatarInfo.getContact())));
                }
                rows.add(new ContactRowItem(avatarInfo));
                contact = avatarInfo;
            }
        }
        // The report depends on selectableItems, which filter never changes, so it tells whether
        // any contacts were loaded, not how many matched.
        if (listStateListener != null) {
            if (selectableItems.isEmpty()) {
                listStateListener.onEmpty();
            } else {
                listStateListener.onNotEmpty();
            }
        }
        notifyDataSetChanged();
    }

    public interface ListStateListener {
        void onNotEmpty();

        void onEmpty();
    }

    private class GhostMemberViewHolder extends RecyclerView.ViewHolder {
        private final AddGhostMemberItemBaseBinding binding;

        public GhostMemberViewHolder(AddGhostMemberItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Runs on every bind, so a recycled holder points the newly bound item's listener at this
         * adapter each time.
         */
        public void bind(SelectableContactItem contact) {
            contact.setListener(InviteContactAdapter.this);
            binding.setContact(contact);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final HeaderTextBinding binding;

        public HeaderViewHolder(HeaderTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Hides the whole header row when the text is empty and shows it otherwise, so a recycled
         * row that was hidden becomes visible again.
         */
        public void bind(String headerText) {
            binding.headerText.setText(headerText);
            if (TextUtils.isEmpty(headerText)) {
                binding.getRoot().setVisibility(View.GONE);
            } else {
                binding.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

}
