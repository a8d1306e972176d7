/*
 * Lets the user pick contacts from a searchable list while the picks show as removable chips in a
 * horizontal strip, then hands them to a callback. The two lists arrive through the fragment
 * arguments and are read in onCreateView, and onViewCreated relies on them being read first.
 * Selection callbacks from the list adapter and removals from the chip adapter come back here, and
 * updateSelection keeps the chip strip in step with the list. The action button sends the chip
 * adapter's items, turned back into contacts, to the SelectionListener, after connectivity and
 * login checks unless no chip remains.
 */
package im.rivers.client.taskulu.taskview.information;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.binding.MediaBrowserBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ContactChipAdapter;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.groupchat.addmembers.GroupMemberAdapter;
import im.rivers.client.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignedUserFragment extends BaseConnectionFragment implements UserInitializedListener,
        ContactChipAdapter.OnContactRemovedListener, GroupMemberAdapter.EmptyStateListener, im.rivers.client.groupchat.selecttopic.SelectionListener {

    private MediaBrowserBinding binding;
    /**
     * Full contact list shown in the searchable list, read from the arguments.
     */
    private ArrayList<Contact> contacts;

    private GroupMemberAdapter contactAdapter;
    private ContactChipAdapter selectedAdapter;
    /**
     * Contacts already selected when the fragment opens; used only to preselect list rows and to
     * seed the chips.
     */
    private ArrayList<Contact> selectedContacts;

    /**
     * Receives the final selection; assigned only in newInstance, since it is held in this field
     * rather than in the arguments bundle.
     */
    private SelectionListener listener;
    private LinearLayoutManager layoutManager;

    /**
     * Both lists go into the arguments under the keys that onCreateView reads back; the listener
     * is not put in the bundle and is set on the field directly.
     */
    public static AssignedUserFragment newInstance(ArrayList<Contact> contacts, ArrayList<Contact> selectedContacts, SelectionListener listener) {
        AssignedUserFragment fragment = new AssignedUserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("contacts", contacts);
        bundle.putParcelableArrayList("selected_contacts", selectedContacts);
        fragment.setArguments(bundle);

        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onUserInitialized(UserSession u) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            contacts = getArguments().getParcelableArrayList("contacts");
            selectedContacts = getArguments().getParcelableArrayList("selected_contacts");
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.add_assigned_user_fragment, container, false);
        // The chip adapter reports chip removals back through onContactRemoved.
        selectedAdapter = new ContactChipAdapter(this);
        contactAdapter = new GroupMemberAdapter("", true);

        // The action button is made visible here and again after every selection change, including
        // when the selection becomes empty.
        showAddButton();
        setupBackButton();
        // Wires the action button to submit the chips shown at the moment of the tap.
        registerConnectionReceiver();
        setupSearch();
        return binding.getRoot();

    }

    private void setupSearch () {
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering uses the trimmed text, so a query of only spaces filters with an empty
                // string, while the icon check below counts the raw length.
                contactAdapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows whenever any character, spaces included, is present;
                // otherwise the search icon returns.
                if (binding.searchEdit.getText().length() > 0) {
                    binding.closeImage.setImageResource(R.drawable.ic_close_light_gray);
                } else {
                    binding.closeImage.setImageResource(R.drawable.ic_search);
                }
            }
        });

        binding.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any text, whitespace only included, is cleared here. With an empty field a tap
                // only refocuses and hides the keyboard.
                if (binding.searchEdit.getText().length() > 0) {
                    binding.searchEdit.setText("");
                    contactAdapter.filter("");
                } else {
                    binding.searchEdit.requestFocus();
                    KeyboardUtils.hideKeyboard((Context) getActivity());
                }
            }
        });
    }

    private void setupBackButton() {
        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void registerConnectionReceiver() {
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chip count decides whether the selection is empty; with zero chips
                // submitSelection skips its checks and reports an empty list.
                submitSelection(selectedAdapter.getItems(), unregisterConnectionReceiver() == 0);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactAdapter.setListener(this);
        // Mark the contacts that are already selected
        SparseBooleanArray selectedItems = new SparseBooleanArray();
        // Marks each position in contacts whose jid matches any preselected contact; for example
        // contacts [A, B, C] with selected [C] gives {2: true}. Matching is by jid, so the
        // preselected objects need not be the same instances as those in contacts.
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            int index = -1;
            for (int j = 0; j < selectedContacts.size(); j++) {
                if (selectedContacts.get(j).getJid().equals(contact.getJid())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                selectedItems.put(index, true);
            }
        }

        // The flags are keyed by position in contacts, so they only make sense together with this
        // same list.
        contactAdapter.setContactsWithSelection(contacts, selectedItems);
        // Empty-state callbacks toggle the title text through onEmpty and onNotEmpty.
        contactAdapter.setEmptyStateListener(this);
        binding.mediaList.requestFocus();
        binding.mediaList.setHasFixedSize(true);
        layoutManager =  new LinearLayoutManager(getContext());
        binding.mediaList.setLayoutManager(layoutManager);
        binding.mediaList.setAdapter(contactAdapter);

        binding.secondaryList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        binding.secondaryList.setHasFixedSize(true);
        binding.secondaryList.setAdapter(selectedAdapter);

        // Seeds the chip strip with the preselected contacts once the chip adapter is attached to
        // its list.
        addSelectedContacts(selectedContacts);
    }

    @Override
    public void onContactSelected(Contact contact) {
        updateSelection(true, contact);
        showAddButton();
    }

    @Override
    public void onContactDeselected(Contact contact) {
        updateSelection(false, contact);
        showAddButton();
    }


    /**
     * deselectedAll is true when no chip remains; then an empty list is delivered without checking
     * network or login. Otherwise a failed internet check returns without delivering, and a
     * logged-out state shows an alert with an empty OK handler and delivers nothing.
     */
    private void submitSelection (List<AvatarInfo> contacts, boolean deselectedAll) {
        boolean ok = true;
        if (!deselectedAll) {
            if (!BaseConnectionFragment.checkInternet(getActivity()))
                return;
            if (!CommonUtils.isLoggedIn()) {
                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                builder.setTitle(getString(R.string.oops));
                builder.setMessage(getString(R.string.app_not_connected));
                builder.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { }
                });
                builder.show();
                ok = false;
            }
        }

        if (ok) {
            // Each chip's AvatarInfo is unwrapped to its Contact, keeping the chip order.
            List<Contact> list = new ArrayList<>();
            for (AvatarInfo info : contacts) {
                list.add(info.getContact());
            }
            // With no listener the result is dropped.
            if (listener != null) {
                listener.onContactsSelected(list);
            }
        }
    }

    /**
     * Returns the number of chips, which the submit handler compares with zero.
     */
    private int unregisterConnectionReceiver() {
        return selectedAdapter.getItemCount();
    }

    private void showAddButton () {
        binding.actionButton.setVisibility(View.VISIBLE);
    }


    /**
     * Adds or removes the chip for c, scrolling to the newest chip after an add, and hides the
     * strip once the count reaches zero.
     */
    private void updateSelection(boolean selected, Contact c) {
        if (selected) {
            selectedAdapter.addContact(c);
            binding.secondaryList.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);

        } else {
            selectedAdapter.removeContact(c);
        }
        binding.secondaryList.setVisibility(selectedAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addSelectedContacts(List<Contact> contacts) {
        // An empty list adds no chip and hides the strip; otherwise it scrolls to the last chip,
        // so three contacts scroll to position 2.
        if (contacts.size() > 0) {
            for (Contact c : contacts) {
                selectedAdapter.addContact(c);
            }
            binding.secondaryList.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            binding.secondaryList.setVisibility(View.VISIBLE);
        } else {
            binding.secondaryList.setVisibility(View.GONE);
        }
    }


    /**
     * The title text is visible only while the list adapter reports an empty state.
     */
    @Override
    public void onNotEmpty() {
        binding.titleText.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        binding.titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onContactRemoved(Contact c) {
        // Passes the contact whose chip was removed to the list adapter so its row can be
        // refreshed.
        contactAdapter.refreshContact(c);
    }

    /**
     * Callback that receives the contacts chosen when the action button is pressed.
     */
    public interface SelectionListener {
        void onContactsSelected(List<Contact> contacts);
    }
}
