/*
 * Backs a RecyclerView of topics, binding each one to a GroupActionViewModel through the
 * topic_item_with_members layout. allItems holds every loaded topic and displayItems holds what is
 * shown. addItems and removeItems change allItems, then refreshDisplay either reapplies the last
 * filter or shows allItems itself, sorted by name. filter keeps its text in currentFilter, so
 * later changes stay filtered, and reports empty or non-empty results to the SearchObserver. The
 * onTopic callbacks only redraw a displayed row, located by message id.
 */
package im.rivers.client.groupchat.topic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.topic.Message2;
import im.rivers.client.R;
import im.rivers.client.binding.GroupItemBindingBase;
import im.rivers.client.groupchat.groupview.GroupActionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Message2> allItems = new ArrayList<>();
    private List<Message2> displayItems = new ArrayList<>();
    private SearchObserver emptyStateListener;
    private String currentFilter;

    public void setEmptyStateListener(SearchObserver listener) {
        this.emptyStateListener = listener;
    }

    void addItems(List<Message2> newlyLoaded) {
        // A null or empty batch does nothing, so no refresh or listener call follows.
        if (newlyLoaded == null || newlyLoaded.isEmpty()) return;
        allItems.addAll(newlyLoaded);
        refreshDisplay();
    }

    void removeItems(List<Message2> removed) {
        if (removed == null || removed.isEmpty()) return;
        // removeAll matches items with equals, so removal depends on Message2's equality.
        allItems.removeAll(removed);
        refreshDisplay();
    }

    private void refreshDisplay() {
        if (currentFilter != null) {
            filter(currentFilter);
            return;
        }
        // This is the same list object, so sorting also reorders allItems. An active filter is
        // reapplied above instead.
        displayItems = allItems;
        sortByName(displayItems);
        notifyDataSetChanged();
    }

    private void sortByName(List<Message2> items) {
        Collections.sort(items, new Comparator<Message2>() {
            @Override
            public int compare(Message2 o1, Message2 o2) {
                return compareByName(o1, o2);
            }

            public int compareByName(Message2 t1, Message2 t2) {
                // Case-sensitive ordering by String.compareTo, so "Zed" sorts before "apple".
                return t1.getName().compareTo(t2.getName());
            }
        });
    }

    // Filters the topics by name
    public void filter(String searchText) {
        // The text is trimmed and lowercased, and names are lowercased too. "  Design " matches
        // "UX Design".
        searchText = searchText.trim().toLowerCase();
        // Once set, the filter is never cleared. An empty search matches every name, so it still
        // shows everything.
        currentFilter = searchText;
        List<Message2> filteredEntries = new ArrayList<>();
        for (Message2 topic : allItems) {
            if (topic.getName().toLowerCase().contains(searchText)) {
                filteredEntries.add(topic);
            }
        }
        displayItems = filteredEntries;
        sortByName(displayItems);
        notifyDataSetChanged();
        // Reported on every filter call, including the ones refreshDisplay makes after adds and
        // removals.
        if (emptyStateListener != null) {
            if (filteredEntries.isEmpty()) {
                emptyStateListener.onSearchFailed();
            } else {
                emptyStateListener.onSearchStarted();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupItemBindingBase binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.topic_item_with_members,
                        parent, false);
        return new TopicViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        topicViewHolder.bind(displayItems.get(position));
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so two equal-hashing items share an id.
        return displayItems.get(position).hashCode();
    }

    void onTopicAdded(Message2 newItem) {
        notifyTopicItem(newItem);
    }

    void onTopicRemoved(Message2 removedItem) {
        notifyTopicItem(removedItem);
    }

    void onTopicChanged(Message2 changed) {
        notifyTopicItem(changed);
    }

    void onTopicUpdated(Message2 changed) {
        notifyTopicItem(changed);
    }

    private void notifyTopicItem(Message2 item) {
        int pos = -1;
        for (int i = 0; i < displayItems.size(); i++) {
            // Only displayed items are searched. A topic hidden by the filter, or not in the list
            // at all, causes no update.
            if (displayItems.get(i).getMessageId().equals(item.getMessageId())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            notifyItemChanged(pos);
        }
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {
        GroupItemBindingBase binding;

        TopicViewHolder(GroupItemBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(final Message2 topic) {
            GroupActionViewModel viewModel;
            // A recycled holder keeps its view model and only swaps the topic. A new model is
            // created only the first time a binding is used.
            if (binding.getViewModel() == null) {
                viewModel = new GroupActionViewModel(topic);
                binding.setViewModel(viewModel);
            } else {
                binding.getViewModel().setTopic(topic);
            }
        }
    }
}
