/*
 * Lists the signed-in session's friends in a RecyclerView and narrows them as the user types. The
 * match is a case-insensitive substring test on each contact's name. The toolbar swaps between a
 * default bar and a search bar; closing search clears the text, and that brings back the full
 * list. The adapter keeps the full list and the shown sublist. Each filter pass rebuilds the
 * sublist and shows the no-result text when it comes out empty. A row tap opens the conversation
 * by JID, and the sync button starts adding a device contact.
 */
package im.rivers.client.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.client.R;
import im.rivers.client.binding.ContactDetailBinding;
import im.rivers.client.binding.SearchContactsBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by the roster's button: the user's contacts on the app, narrowed by the search box. A tap
 * opens the chat with that contact; the button adds a new contact to the device's address book.
 */
public class AddContactFragment extends BaseConnectionFragment {
    private SearchContactsBinding binding;
    /**
     * Created with the fragment, before any view exists. filter touches binding, so it must run
     * only after onCreateView has set binding.
     */
    private final ContactAdapter adapter = new ContactAdapter();

    public static AddContactFragment newInstance() {
        return new AddContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.all_contacts_fragment, container, false);
        binding.contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.contactList.setAdapter(adapter);
        binding.backButton.setOnClickListener(view -> getActivity().onBackPressed());
        binding.searchMenu.setOnClickListener(view -> {
            binding.defaultToolbar.setVisibility(View.GONE);
            binding.expandedToolbar.setVisibility(View.VISIBLE);
            binding.searchEditText.requestFocus();
        });
        binding.searchCloseButton.setOnClickListener(view -> {
            binding.defaultToolbar.setVisibility(View.VISIBLE);
            binding.expandedToolbar.setVisibility(View.GONE);
            // Clearing the text fires onTextChanged, which runs filter(""), so every named contact
            // shows again.
            binding.searchEditText.setText("");
        });
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is trimmed first; for example, " ann " matches a contact named
                // "Joanna".
                adapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both arguments are empty strings, so the new contact starts with no prefilled fields.
        binding.syncMenu.setOnClickListener(view -> NavigationManager.getInstance().addContact("", ""));

        UserSession session = SessionManager2.getInstance().getSession();
        // With no session or no contacts, setContacts is never called. The list stays empty and
        // the no-result text keeps its layout state until the user types.
        if (session != null && session.getContacts() != null) adapter.setContacts(session.getContacts().getFriends());
        return binding.getRoot();
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
        private List<Contact> contacts = new ArrayList<>();
        private final List<Contact> shown = new ArrayList<>();

        void setContacts(List<Contact> contacts) {
            // The list reference is kept as given, not copied. filter("") then shows every contact
            // that has a name.
            this.contacts = contacts;
            filter("");
        }

        void filter(String query) {
            shown.clear();
            // Contacts with a null name are never shown. An empty query matches every other
            // contact, since contains("") is true.
            for (Contact contact : contacts)
                if (contact.getName() != null && contact.getName().toLowerCase().contains(query.toLowerCase()))
                    shown.add(contact);
            binding.noResultText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
            // The whole sublist may change on any keystroke, so all rows are redrawn.
            notifyDataSetChanged();
        }

        @Override
        public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContactHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.rivers_contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ContactHolder holder, int position) {
            Contact contact = shown.get(position);
            // Each bind makes a fresh view model for the row's contact.
            holder.binding.setItem(new ContactItemViewModel(contact));
            holder.itemView.setOnClickListener(view -> NavigationManager.getInstance().openConversation(contact.getJid()));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class ContactHolder extends RecyclerView.ViewHolder {
            final ContactDetailBinding binding;

            ContactHolder(ContactDetailBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
