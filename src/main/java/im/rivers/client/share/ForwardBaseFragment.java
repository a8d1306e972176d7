/*
 * Builds the forward targets once the view exists, narrows them as the user types and tracks which
 * rows are picked. allItems holds every target from the session, shownItems holds the matching
 * subset that the inner adapter reads, and selectedItems holds the picks in the order they were
 * made. loadTargets must run before the first filter call, which fills shownItems from empty and
 * sets the no-result view. The forward button stays disabled until toggle leaves at least one
 * pick, and contact rows stop listening to their contacts in onDestroyView.
 */
package im.rivers.client.share;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.message.Conversation;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.client.R;
import im.rivers.client.binding.ForwardItemBinding;
import im.rivers.client.binding.ForwardPanelBinding;
import im.rivers.client.common.BaseConnectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places a message or a share can go (1:1 chats, then the topics of each cube), lets
 * the user pick them (one, or several when allowMultiSelect) and hands the picks to onForward.
 */
public abstract class ForwardBaseFragment extends BaseConnectionFragment {
    protected ForwardPanelBinding binding;
    private final List<ForwardItem> allItems = new ArrayList<>();
    private final List<ForwardItem> shownItems = new ArrayList<>();
    private final ArrayList<ForwardItem> selectedItems = new ArrayList<>();

    protected abstract void onForward(ArrayList<ForwardItem> items);

    /**
     * Returning false makes toggle drop earlier picks, so at most one target is selected.
     */
    protected boolean allowMultiSelect() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.forward_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills allItems before filter("") below reads it; without a session the list stays empty
        // and the no-result view shows.
        loadTargets();
        binding.forwardList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.forwardList.setAdapter(adapter);
        binding.forward.setEnabled(false);
        // Passes a copy, so taps made after forwarding do not change the list onForward received.
        binding.forward.setOnClickListener(v -> onForward(new ArrayList<>(selectedItems)));
        binding.backButton.setOnClickListener(v -> getActivity().onBackPressed());
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // An empty query matches every item, so all targets show at first.
        filter("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only contact rows registered themselves as listeners, in their constructor, so only they
        // are removed here.
        for (ForwardItem item : allItems) {
            if (item.hasContact()) item.getContact().removeListener(item);
        }
    }

    private void loadTargets() {
        allItems.clear();
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null) return;
        if (session.getChatStore() != null) {
            for (Conversation conversation : session.getChatStore().getConversations()) {
                // Conversations without a contact are skipped because the contact constructor
                // calls addListener on it.
                if (conversation.getContact() != null)
                    allItems.add(new ForwardItem(getContext(), conversation.getContact()));
            }
        }
        if (session.getGroupChatManager() != null) {
            for (Topic cube : session.getGroupChatManager().getGroups()) {
                // Each topic of a cube becomes its own row, so a cube with three topics adds three
                // rows after all the chats.
                for (Message2 topic : session.getGroupChatManager().getTopicMessages(cube.getTopicId())) {
                    allItems.add(new ForwardItem(getContext(), cube, topic));
                }
            }
        }
    }

    private void filter(String query) {
        shownItems.clear();
        // For example, "  Ann " becomes "ann", which matches a row named "Anna" or a topic whose
        // cube name contains it.
        String q = query.trim().toLowerCase();
        for (ForwardItem item : allItems) {
            String name = item.getName() == null ? "" : item.getName().toLowerCase();
            if (q.isEmpty() || name.contains(q) || item.getSecondaryName().toLowerCase().contains(q))
                shownItems.add(item);
        }
        binding.noResult.setVisibility(shownItems.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void toggle(ForwardItem item) {
        if (item.isSelected()) {
            item.setSelected(false);
            selectedItems.remove(item);
        } else {
            // In single-select mode every earlier pick is unselected before the new one is added.
            if (!allowMultiSelect()) {
                for (ForwardItem other : selectedItems) other.setSelected(false);
                selectedItems.clear();
            }
            item.setSelected(true);
            selectedItems.add(item);
        }
        binding.forward.setEnabled(!selectedItems.isEmpty());
    }

    /**
     * Created during field initialisation, so it already exists when onViewCreated attaches it and
     * filter notifies it.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ForwardItemBinding row = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.forward_item, parent, false);
            return new RecyclerView.ViewHolder(row.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder keeps no binding, so it is looked up from the row view. The click
            // listener is replaced on every bind so that it toggles the item now at this position.
            ForwardItemBinding row = DataBindingUtil.getBinding(holder.itemView);
            ForwardItem item = shownItems.get(position);
            row.setContact(item);
            row.executePendingBindings();
            holder.itemView.setOnClickListener(v -> toggle(item));
        }

        @Override
        public int getItemCount() {
            return shownItems.size();
        }
    };
}
