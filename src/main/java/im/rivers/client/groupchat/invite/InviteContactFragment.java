/*
 * Lets the user pick phone contacts to invite through a searchable InviteContactAdapter and hands
 * the picks to an OnInviteFinishedListener. newInstance stores the preselected contacts in the
 * arguments. onCreateView builds the binding, adapter and button handlers, and onViewCreated
 * attaches the adapter, then waits for the user session and the contacts permission before loading
 * contacts. Each selection change comes back through onContactSelected or onContactDeselected,
 * which enforce the limit on contacts without a jid. The title, which works as the done button,
 * shows only while something is selected.
 */
package im.rivers.client.groupchat.invite;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.Config.AppConfig;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.binding.GroupInfoBaseBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.groupchat.selecttopic.SelectionListener;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteContactFragment extends BaseConnectionFragment implements UserInitializedListener, SelectionListener {
    private GroupInfoBaseBinding binding;
    private InviteContactAdapter adapter;
    private ArrayList<Contact> contacts;
    private OnInviteFinishedListener listener;
    private AppConfig config;
    private LinearLayoutManager layoutManager;

    /**
     * The listener is kept in a plain field rather than in the arguments, so only instances made
     * through this method receive it.
     */
    public static InviteContactFragment newInstance(ArrayList<Contact> selectedContacts, OnInviteFinishedListener listener) {
        InviteContactFragment fragment = new InviteContactFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("contacts", selectedContacts);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            contacts = getArguments().getParcelableArrayList("contacts");
        }
        // Read here so onContactSelected and showGhostLimitAlert can use the ghost member limit.
        config = CommonUtils.getClientConfig(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.invite_contact_fragment, container, false);
        binding.headerText.setText(getString(R.string.invite_contact));
        // Created before the setup calls and before onViewCreated, so the handlers and setListener
        // have an adapter; the binding has to exist first because every setup method reads its
        // views.
        adapter = new InviteContactAdapter();
        setupBackButton();
        setupDoneButton();
        setupSearchField();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setListener(this);
        binding.friendList.requestFocus();
        binding.friendList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        binding.friendList.setLayoutManager(layoutManager);
        binding.friendList.setAdapter(adapter);

        final UserSession session = SessionManager2.getInstance().getSession();
        // Contacts load in onUserInitialized, either right away or once the session reports it is
        // ready.
        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }
    }

    private void setupSearchField() {
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change rebuilds the adapter rows from the trimmed text, so "  an"
                // filters the same as "an".
                adapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so text made only of whitespace still shows the clear
                // button.
                if (binding.searchEditText.getText().length() > 0) {
                    binding.clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearSearchButton.setVisibility(View.GONE);
                }
            }
        });

        binding.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any text, whitespace only included, is cleared here. setText("") already
                // refilters through onTextChanged, and the explicit filter call repeats that with
                // the same query.
                if (binding.searchEditText.getText().length() > 0) {
                    binding.searchEditText.setText("");
                    adapter.filter("");
                } else {
                    binding.searchEditText.requestFocus();
                    KeyboardUtils.showKeyboard((Context) getActivity());
                }
            }
        });
    }

    private void setupBackButton() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupDoneButton() {
        // The title view acts as the done button: it reports every selected contact, including any
        // hidden by the search, and then closes the screen.
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInviteContactSelectedFinished(adapter.getSelectedContacts());
                }
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Returns the number of selected contacts, or 0 when the list has no rows; it counts all
     * selections, not only contacts without a jid.
     */
    private int registerConnectionReceiver() {
        if (adapter.getItemCount() == 0) {
            return 0;
        }
        return adapter.getSelectedContacts().size();
    }

    @Override
    public void onContactSelected(Contact contact) {
        // Only contacts without a jid are checked against the ghost limit, but the count covers
        // every selected contact. It already includes this one, because the item flips selected2
        // before notifying. Above the limit, refreshContact toggles it back off, which sends
        // onContactDeselected here, and then the alert is shown.
        if (!contact.hasJid()) {
            final int registerConnectionReceiver = registerConnectionReceiver();
            if (registerConnectionReceiver > config.getMaxAllowedGhostMembers()) {
                adapter.refreshContact(contact);
                showGhostLimitAlert();

            }
        }
        // Runs after any revert, so with a limit of 5 a sixth selection is undone and the title
        // visibility reflects the five that remain.
        unregisterConnectionReceiver();
    }

    /**
     * Also reached when refreshContact undoes an over-limit selection, so the target fragment sees
     * that deselection too; getTargetFragment() must be set and implement SelectionListener for
     * this call to work.
     */
    @Override
    public void onContactDeselected(Contact contact) {
        //取消
        ((SelectionListener) getTargetFragment()).onContactDeselected(contact);
        unregisterConnectionReceiver();
    }

    /**
     * Shows the title only while at least one contact is selected; called after every selection
     * change and after loading.
     */
    private void unregisterConnectionReceiver() {
        if (adapter.getSelectedContacts().size() > 0) {
            binding.title.setVisibility(View.VISIBLE);
        } else {
            binding.title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInitialized(final UserSession session) {
        requestContactsPermission(1, new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                List<Contact> contactList = session.getContacts().getAllPhoneContacts();
                // contacts holds the preselected entries from the arguments and may be null, which
                // setContacts treats as none; matching is by phone number.
                adapter.setContacts(contactList, contacts);
                // Preselected contacts were toggled before any listener was attached, so the title
                // visibility is updated here directly.
                unregisterConnectionReceiver();
            }
        }, null);
    }

    public interface OnInviteFinishedListener {
        void onInviteContactSelectedFinished(List<Contact> selectedContacts);
    }

    private void showGhostLimitAlert() {
        AlertDialogBuilder mAlert = new AlertDialogBuilder(getActivity());
        mAlert.setCanceledOnTouchOutside(true);
        mAlert.setTitle(getString(R.string.alert_title_ghost_member_limit));
        // The message is filled in with the same limit that onContactSelected compares against.
        mAlert.setMessage(String.format(getString(R.string.alert_msg_ghost_member_limit),
                config.getMaxAllowedGhostMembers()));
        mAlert.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAlert.show();
    }

}
