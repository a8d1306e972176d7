/*
 * A dialog fragment for picking members from a contact list, with a search box that filters the
 * list as the user types. Callers supply the contacts, the ones already chosen and a title through
 * the chained setters. onCreateView builds the adapter, matches the chosen contacts to positions
 * by jid, and hands both to the adapter. Done hides the keyboard, closes the dialog and passes the
 * adapter's selected contacts to the listener, while clear only hides the keyboard and closes.
 * Contacts, chosen contacts and title survive recreation in the saved-instance Bundle.
 */
package im.rivers.client.taskulu.filtermembers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.SearchDialogBaseBinding;
import im.rivers.client.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberDialog extends DialogFragment {

    private SearchDialogBaseBinding binding;

    MemberAdapter adapter;
    private String title;
    private List<Contact> contacts;
    private List<Contact> selectedContacts;
    private MemberSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(
                layoutInflater, R.layout.filter_members_dialog, container, false);

        // initSearch runs before initList creates the adapter. That order works because the
        // watcher reads the adapter field when the text changes, not when the watcher is attached.
        initSearch();
        initList();
        initConfirmButton();
        initCancelButton();
        binding.titleDialog.setText(title);

        // mark contacts that are already selected, matched by jid
        SparseBooleanArray preselect = new SparseBooleanArray();
        // Compares every contact with every chosen one, so the cost grows with the product of the
        // two list sizes. break stops at the first match for a position, and a chosen contact
        // absent from contacts marks nothing. contacts must be non-null here.
        for (int i = 0; i < contacts.size(); i++) {
            for (Contact contact : selectedContacts) {
                if (contacts.get(i).getJid().equals(contact.getJid())) {
                    preselect.put(i, true);
                    break;
                }
            }
        }

        // initList builds a fresh adapter on each view creation, so this append starts from empty
        // lists.
        adapter.setContacts(contacts, preselect);
        return binding.getRoot();
    }

    private void initConfirmButton() {
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the selection over all members, including those hidden by
                // the current search text.
                KeyboardUtils.hideKeyboard(getActivity(), binding.searchFrom);
                dismiss();
                if (listener != null) {
                    listener.onMembersConfirmed(adapter.getSelectedContacts());
                }
            }
        });
    }

    private void initCancelButton() {
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), binding.searchFrom);
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when onSaveInstanceState stored contacts. The listener is not in the
        // Bundle and stays null after recreation unless set again. getParcelableArrayList requires
        // Contact to be Parcelable.
        if (savedInstanceState != null && savedInstanceState.containsKey("contacts")) {
            contacts = savedInstanceState.getParcelableArrayList("contacts");
            selectedContacts = savedInstanceState.getParcelableArrayList("selectedContacts");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (contacts != null) {
            outState.putParcelableArrayList("contacts", new ArrayList<>(contacts));
            // selectedContacts is non-null here whenever contacts came through setContacts, which
            // substitutes an empty list for null.
            outState.putParcelableArrayList("selectedContacts", new ArrayList<>(selectedContacts));
            outState.putString("title", title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initSearch() {
        binding.searchFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters the full list. The field's text is passed unchanged, so
                // leading or trailing spaces take part in the match.
                adapter.applyFilter(s.toString());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The observer hides the noResults view when the filter finds matches and shows it when it
        // finds none.
        adapter = new MemberAdapter(new SearchObserver() {
            @Override
            public void onSearchStarted() {
                binding.noResults.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFailed() {
                binding.noResults.setVisibility(View.VISIBLE);
            }
        });
        binding.itemsList.setLayoutManager(layoutManager);
        binding.itemsList.setAdapter(this.adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The background is set three times, and only the last one, background_rect_fa, stays in
        // effect.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_rect_fa);
        return dialog;
    }

    public MemberDialog setTitle(int title) {
        this.title = RiverApplication.getInstance().getResources().getString(title);
        return this;
    }

    public MemberDialog setContacts(List<Contact> contacts, List<Contact> selectedContacts) {
        this.contacts = contacts;
        // Null becomes an empty list, so onCreateView and onSaveInstanceState can iterate and copy
        // it without a null check.
        this.selectedContacts = selectedContacts != null ? selectedContacts : new ArrayList<Contact>();
        return this;
    }

    public MemberDialog setListener(MemberSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface MemberSelectionListener {
        void onMembersConfirmed(List<Contact> contacts);
    }
}
