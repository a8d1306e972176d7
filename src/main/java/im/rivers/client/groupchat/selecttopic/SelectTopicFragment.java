/*
 * Lets the user pick topics of the current group and hands them, with contacts passed in earlier,
 * to a SelectionDoneListener. newInstance stores the contacts and mode flags in the arguments and
 * keeps the callback in a field. onCreateView waits for the user session before onUserInitialized
 * builds the TopicAdapter and wires the search box. Search, select-all and row clicks act on that
 * adapter. The Add button pops the back stack, then passes the selected topics with the stored
 * contacts to the listener.
 */
package im.rivers.client.groupchat.selecttopic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Message2;
import im.rivers.client.R;
import im.rivers.client.binding.TopicSelectBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.Locale;

public class SelectTopicFragment extends BaseConnectionFragment implements View.OnClickListener, SearchObserver, UserInitializedListener {

    private TopicSelectBinding binding;
    private TopicAdapter adapter;
    /**
     * Held only in this field and not in the arguments, so a fragment the system recreates from
     * its arguments has a null listener, and submitSelection then does nothing.
     */
    private SelectionDoneListener listener;
    /**
     * Mode flags read back from the arguments in onCreateView; addGuest is also passed to the
     * adapter as dimDisabled.
     */
    private boolean addParticipant;
    private boolean addGuest;

    public static SelectTopicFragment newInstance(String groupJid, ArrayList<Contact> selectedUsers,
                                                  ArrayList<Contact> selectedPhoneBookContacts, boolean isAddGuest,
                                                  boolean isAddParticipant, SelectionDoneListener listener) {
        SelectTopicFragment fragment = new SelectTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_add_guest", isAddGuest);
        bundle.putString("group_jid", groupJid);
        bundle.putParcelableArrayList("selecteduser", selectedUsers);
        bundle.putParcelableArrayList("selectedphonebook", selectedPhoneBookContacts);
        bundle.putBoolean("is_add_participant", isAddParticipant);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both flags stay false, which gives the plain add-members texts.
        if (getArguments() != null) {
            addGuest = getArguments().getBoolean("is_add_guest");
            addParticipant = getArguments().getBoolean("is_add_participant");
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.select_topic_fragment, container, false);
        UserSession userSession = SessionManager2.getInstance().getSession();
        // The adapter needs the current group's topics, so it is built now if the session is
        // ready, or else once the session reports it is initialized; until then adapter stays
        // null, which is why the click handlers check it.
        if (userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else {
            userSession.addUserInitializedListener(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onUserInitialized(UserSession sesion) {
        // In guest mode the system topics start unselected, dimmed and last; in the other modes
        // they start selected and first.
        adapter = new TopicAdapter(sesion.getGroupChatManager().getCurrentGroup().getPublicTopics(), addGuest);
        adapter.setEmptyStateListener(this);
        binding.topicList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.topicList.setAdapter(adapter);
        binding.topicList.setHasFixedSize(true);
        // Registered only after adapter is assigned, so the search watcher and clear button never
        // see a null adapter.
        registerConnectionReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // addParticipant wins when both flags are set; the label word is lowercased with Locale.US
        // before going into the format string, so a label such as "Members" is inserted as
        // "members".
        if (addGuest || addParticipant) {
            if (addParticipant) {
                binding.headerText.setText(R.string.add_participants);
                String member = getResources().getString(R.string.participants).toLowerCase(Locale.US);
                binding.selectTopicText.setText(String.format(getResources().getString(R.string.select_topics_you_want_to_add_member_or_later), member));
            } else {
                binding.headerText.setText(R.string.add_guests);
                String guest = getResources().getString(R.string.guests).toLowerCase(Locale.US);
                binding.selectTopicText.setText(getResources().getString(R.string.select_topics_you_want_to_add_guests));
            }
        } else {
            binding.headerText.setText(R.string.add_members);
            String member = getResources().getString(R.string.members).toLowerCase(Locale.US);
            binding.selectTopicText.setText(String.format(getResources().getString(R.string.select_topics_you_want_to_add_member_or_later), member));
        }
        binding.backButton.setOnClickListener(this);
        binding.addMembersButton.setOnClickListener(this);
        setupSelectAllToggle();
    }

    /**
     * Toggles between selecting and deselecting all topics, keeping the state in the view's tag.
     */
    private void setupSelectAllToggle() {
        binding.allCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag string is the only record of the toggle; selectAll and deselectAll act
                // only on the topics the current search shows and skip system topics.
                if (adapter == null) return;
                if (v.getTag().equals("unchecked")) {
                    v.setTag("checked");
                    ((ImageView) v).setImageResource(R.drawable.topic_checked);
                    adapter.selectAll();
                } else {
                    v.setTag("unchecked");
                    ((ImageView) v).setImageResource(R.drawable.topic_unchecked);
                    adapter.deselectAll();
                }
            }
        });
    }

    @Override
    public void onSearchFailed() {
        // Called by the adapter's filter when a search leaves no visible topics; onSearchStarted
        // hides the message again when some remain.
        binding.noResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchStarted() {
        binding.noResult.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.backButton) {

            goBack();

        } else if (v == binding.addMembersButton) {

            // Connectivity is checked first, then that the adapter exists; an empty selection only
            // shows a toast and keeps the screen open.
            if (!checkInternet(getActivity())) return;
            if (adapter == null) return;

            ArrayList<SelectableTopic> selectedTopics = adapter.getSelectedTopics();
            if (selectedTopics.isEmpty()) {
                NavigationManager.showToast(getString(R.string.select_at_least_one_topic));
            } else {
                submitSelection(selectedTopics);
            }
        }
    }

    private void submitSelection(ArrayList<SelectableTopic> selectedTopics) {
        // Without a listener nothing happens, not even the keyboard hiding or the back-stack pop.
        if (listener != null) {
            KeyboardUtils.hideKeyboard(getActivity());
            ArrayList<Contact> selectedContacts = getArguments().getParcelableArrayList("selecteduser");
            ArrayList<Contact> selectedPhoneBookContacts = getArguments().getParcelableArrayList("selectedphonebook");
            // Unwraps each SelectableTopic to its Message2, keeping the adapter's selection order.
            ArrayList<Message2> topics = new ArrayList<>();
            for (SelectableTopic selectableTopic : selectedTopics) {
                topics.add(selectableTopic.getTopic());
            }
            // The pop back through AddMembersFragment is requested before the listener is called.
            NavigationManager.getInstance().popBackStackInclusive(AddMembersFragment.class.getSimpleName());
            listener.onSelectionDone(selectedContacts, selectedPhoneBookContacts, topics);
        }
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    private void registerConnectionReceiver() {
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is trimmed before filtering, so whitespace-only input counts as empty,
                // restoring the full list and hiding the clear button.
                String searchText = charSequence.toString().trim();
                adapter.filterTopics(searchText);
                if (searchText.length() > 0) {
                    binding.clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the filter directly; clearing the field also fires onTextChanged with
                // empty text, which hides the clear button.
                adapter.filterTopics("");
                binding.searchEditText.setText("");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the list whose views are going away; the adapter field itself
        // is kept.
        binding.topicList.setAdapter(null);
    }

}
