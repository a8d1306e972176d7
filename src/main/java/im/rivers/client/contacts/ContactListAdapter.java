/*
 * Backs a RecyclerView of phone contacts that can be narrowed by a name search. addContacts
 * appends to a master list, sorts it and shows all of it; filterContacts swaps the shown list for
 * a case-insensitive name match, or back to the master list. Each row binds a Contact to an
 * InviteContactViewModel that stays with its holder, and a tap hands the contact's name and number
 * to the ContactSelectListener, then goes back through MainActivity.
 */
package im.rivers.client.contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.ActionRowBinding;
import im.rivers.client.contact.InviteContactViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {
    /**
     * The list that rows are read from; it is either the same object as allContacts or a fresh
     * list built by filterContacts.
     */
    private List<Contact> displayedContacts = new ArrayList<>();
    /**
     * Every contact added so far, kept sorted; filtering never changes it.
     */
    private List<Contact> allContacts = new ArrayList<>();
    private ContactSelectListener listener;

    public ContactListAdapter(ContactSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Add contacts to the adapter
     */
    void addContacts(List<Contact> contacts) {
        // Null or empty input returns early without a refresh.
        if (contacts == null || contacts.isEmpty())
            return;

        // Duplicates are kept, since the input is appended as it comes.
        allContacts.addAll(contacts);

        // Sort the list by the contacts' natural order
        Collections.sort(allContacts);

        // Shows the whole list again, which also drops any search filter in force.
        displayedContacts = allContacts;

        notifyDataSetChanged();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ActionRowBinding binding;

        public ContactViewHolder(ActionRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Contact contact) {
            // A new holder gets its view model on its first bind; recycled holders keep it and
            // only swap the contact.
            if (binding.getUser() == null) {
                binding.setUser(new InviteContactViewModel(contact));
            } else {
                binding.getUser().setContact(contact);
            }
        }
    }

    @Override
    public ContactListAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ActionRowBinding actionRowBinding = DataBindingUtil.inflate(layoutInflater, R.layout.non_rivers_contact_item, parent, false);
        return new ContactViewHolder(actionRowBinding);
    }

    @Override
    public void onBindViewHolder(ContactListAdapter.ContactViewHolder holder, final int position) {
        holder.bind(displayedContacts.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener a tap does nothing, not even the back press.
                if (listener != null) {
                    Contact contact = displayedContacts.get(position);
                    // The listener takes a list of numbers; a contact yields one entry, its single
                    // phone number.
                    List<String> nums = new ArrayList<>();
                    nums.add(contact.getPhoneNumber());
                    listener.onContactSelected(contact.getName(), nums);
                    ((MainActivity) view.getContext()).onBackPressed();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return displayedContacts.size();
    }

    /**
     * Filter through the list of system contacts, adding one's whose name matches the search string
     * to the list of contacts being displayed.
     * @param search the String to search by, set by the user using the search box
     */
    public void filterContacts(String search) {
        if (TextUtils.isEmpty(search)) {
            // A null or empty search shows every contact again.
            displayedContacts = allContacts;
        } else {
            // Both sides are lower-cased, so a search for "An" matches "Joanna" and "ANDY" but not
            // "Bob".
            String filter = search.toLowerCase();
            List<Contact> searchResults = new ArrayList<>();

            for (Contact contact : allContacts) {
                if (contact.getName().toLowerCase().contains(filter)) {
                    searchResults.add(contact);
                }
            }

            // The result is a new list, so allContacts stays whole for the next search.
            displayedContacts = searchResults;
        }

        notifyDataSetChanged();
    }
}
