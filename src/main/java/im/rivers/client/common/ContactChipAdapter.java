/*
 * RecyclerView adapter that shows picked contacts as removable chips. Contacts with a JID use
 * ContactItemViewModel and view type 1; contacts without one use InviteContactViewModel and type
 * 2. addContact appends the matching model. removeContact drops the first item matched by JID or
 * by phone number. Tapping a chip removes it and reports its contact to the listener. The items
 * list is shared by the adapter, its inner view holders and callers of getItems, so any outside
 * change must be followed by the matching notify call.
 */
package im.rivers.client.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.binding.RiverContactChipBaseBinding;
import im.rivers.client.binding.AvatarTitleBinding;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.contact.InviteContactViewModel;

import java.util.ArrayList;
import java.util.List;

public class ContactChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnContactRemovedListener {
        void onContactRemoved(@NonNull Contact contact);
    }

    /**
     * Each entry's model class follows its contact's hasJid, and getItemViewType and
     * onBindViewHolder rely on that.
     */
    protected List<AvatarInfo> items = new ArrayList<>();
    /**
     * May be null; both chip click handlers check it before calling.
     */
    private OnContactRemovedListener listener;

    public ContactChipAdapter(OnContactRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * A null contact is ignored. There is no duplicate check, so adding the same contact twice
     * shows two chips.
     */
    public void addContact(Contact contact) {
        if (contact == null) {
            return;
        }
        if (!contact.hasJid()) {
            items.add(new InviteContactViewModel(contact));
        } else {
            items.add(new ContactItemViewModel(contact));
        }
        // The new item is always last, so its index is size minus one.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * For a contact without a JID, it compares phone numbers against every item, including items
     * that have a JID. For a contact with a JID, it compares only items that have one. Example:
     * items [A with JID x, B with phone p] and a contact with phone p and no JID gives index 1.
     * Only the first match is removed.
     */
    public void removeContact(Contact contact) {
        if (contact == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            AvatarInfo item = items.get(i);
            if (!contact.hasJid()) {
                if (item.getContact().getPhoneNumber().equals(contact.getPhoneNumber())) {
                    index = i;
                    break;
                }
            } else {
                if (item.getContact().hasJid() && item.getContact().getJid().equals(contact.getJid())) {
                    index = i;
                    break;
                }
            }
        }
        // When nothing matched, index stays -1 and the list is left unchanged.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            RiverContactChipBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.river_contact_chip, parent, false);
            return new RiverChipViewHolder(binding);
        } else {
            AvatarTitleBinding binding = DataBindingUtil.inflate(inflater, R.layout.non_river_contact_chip, parent, false);
            return new NonRiverChipViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        AvatarInfo item = items.get(position);
        // Binds only when view type, holder class and model class all agree; otherwise nothing is
        // bound.
        if (viewType == 1 && holder instanceof RiverChipViewHolder && item instanceof ContactItemViewModel) {
            ((RiverChipViewHolder) holder).bind((ContactItemViewModel) item);
        } else if (viewType == 2 && holder instanceof NonRiverChipViewHolder && item instanceof InviteContactViewModel) {
            ((NonRiverChipViewHolder) holder).bind((InviteContactViewModel) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the contact's hasJid rather than the model class; addContact keeps
        // the two in step.
        AvatarInfo item = items.get(position);
        return item.getContact().hasJid() ? 1 : 2;
    }

    /**
     * Returns the live list rather than a copy, so callers see and affect the adapter's state.
     */
    public List<AvatarInfo> getItems() {
        return items;
    }

    /**
     * Walks from the last index down. Each invite chip is removed through removeContact, which
     * finds it again by phone number and sends the removal notice.
     */
    public void removeNonRiverContacts() {
        for (int i = items.size() - 1; i > -1; i--) {
            AvatarInfo item = items.get(i);
            if (item instanceof InviteContactViewModel) {
                removeContact(items.get(i).getContact());
            }
        }
    }

    /**
     * Inner class so the click handler can change the outer adapter's items, call its listener and
     * send notify events.
     */
    public class NonRiverChipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AvatarTitleBinding binding;

        public NonRiverChipViewHolder(AvatarTitleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);
        }

        public void bind(InviteContactViewModel item) {
            binding.setUser(item);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition returns -1 when the holder has no current position, for example
            // while an update is still pending. Returning here keeps a stale tap from removing the
            // wrong item.
            int index = getAdapterPosition();
            if (index == -1) {
                return;
            }

            // The item leaves the list before the listener runs, so a listener that reads getItems
            // already sees it gone; notifyItemRemoved follows.
            Contact contact = items.remove(index).getContact();
            if (listener != null) {
                listener.onContactRemoved(contact);
            }
            notifyItemRemoved(index);
        }

    }

    /**
     * Same removal-on-tap behaviour as NonRiverChipViewHolder, but for chips of contacts that have
     * a JID.
     */
    public class RiverChipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RiverContactChipBaseBinding binding;

        public RiverChipViewHolder(RiverContactChipBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);
        }

        public void bind(ContactItemViewModel item) {
            binding.setItem(item);
        }

        @Override
        public void onClick(View v) {

            // A -1 position means the holder is not bound to a current item, so the tap is
            // ignored.
            int index = getAdapterPosition();
            if (index == -1) {
                return;
            }

            Contact contact = items.remove(index).getContact();
            if (listener != null) {
                listener.onContactRemoved(contact);
            }
            notifyItemRemoved(index);
        }

    }

}
