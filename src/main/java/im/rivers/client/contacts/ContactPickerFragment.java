/*
 * Full-screen phone-book picker: it lists the device's contacts through a ContactListAdapter and
 * lets the user narrow them with a toolbar search box. newInstance builds the adapter, so it
 * exists before onCreateView attaches it to the list. Contacts load only once the user session is
 * initialized and the contacts permission is granted; a denial closes the picker with a back
 * press. Picking a row is handled by the adapter, which calls the listener and leaves the screen.
 */
package im.rivers.client.contacts;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.contacts.ContactManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.ContactListBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.util.KeyboardUtils;

import java.util.List;

public class ContactPickerFragment extends BaseConnectionFragment implements UserInitializedListener {
    private ContactListBinding binding;
    private ContactListAdapter adapter;
    private ContactSelectListener listener;

    /**
     * Stores the listener in the fields; the adapter built here gets the same listener.
     */
    public static ContactPickerFragment newInstance(ContactSelectListener listener) {
        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.listener = listener;
        fragment.adapter = new ContactListAdapter(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.all_phone_book_fragment, container, false);
        // The list view is looked up by id on the binding root and gets a vertical linear layout.
        RecyclerView listView = binding.getRoot().findViewById(R.id.all_contact_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);

        // Wires the toolbar back button to go back through MainActivity.
        registerConnectionReceiver();

        // Open and close toggle between the default and expanded toolbars; the watcher filters on
        // every edit.
        setupOpenSearch();
        setupCloseSearch();
        setupSearchWatcher();
        // Contacts load once the session is initialized. If it already is, they load now;
        // otherwise they load when the callback fires, which comes on a worker thread: they load
        // on the main thread then, and not once the picker's view is gone.
        UserSession session = SessionManager2.getInstance().getSession();
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(s -> TaskExecutor.getInstance().runOnMainThread(() -> {
                if (getView() != null) onUserInitialized(s);
            }));
        }

        return binding.getRoot();
    }

    /**
     * Set up a text watcher on the search box
     */
    private void setupSearchWatcher() {
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each edit re-filters from the full list with the trimmed text, so "  ann "
                // searches for "ann"; an all-blank entry trims to empty and shows every contact.
                adapter.filterContacts(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Set up the search close button--pressing it will close the search box and return the toolbar
     * back to its original state.
     */
    private void setupCloseSearch() {
        binding.searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.defaultToolbar.setVisibility(View.VISIBLE);
                binding.expandedToolbar.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list.
                binding.searchEditText.setText("");

                KeyboardUtils.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * Set up the search opening button--pressing it will turn to search box into the toolbar
     * and open the keyboard.
     */
    private void setupOpenSearch() {
        binding.searchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.defaultToolbar.setVisibility(View.GONE);
                binding.expandedToolbar.setVisibility(View.VISIBLE);
                // Focus goes to the box before the keyboard opens, so typing lands in the search
                // field.
                binding.searchEditText.requestFocus();

                KeyboardUtils.showKeyboard((Context) getActivity());
            }
        });
    }

    private void registerConnectionReceiver() {
        // getContext must be a MainActivity here, or the cast fails.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getContext()).onBackPressed();
            }
        });
    }

    @Override
    public void onUserInitialized(final UserSession session) {
        // Request code 1 tags this permission request; the first listener runs only when
        // everything asked for is granted.
        requestContactsPermission(1, new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                ContactManager contactManager = session.getContacts();
                // The phone contacts are read twice, once to test for emptiness and once to hand
                // to the adapter, which appends them.
                if (!contactManager.getAllPhoneContacts().isEmpty()) {
                    adapter.addContacts(contactManager.getAllPhoneContacts());
                }
            }
        }, new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, List<Permission> granted,
                                            List<Permission> denied, OnAllGrantedListener allGrantedListener) {
                // With nothing denied the picker stays open.
                if(denied.isEmpty()) {
                    return;
                }

                // Any denied permission leaves the picker with a back press.
                getActivity().onBackPressed();
            }
        });
    }
}
