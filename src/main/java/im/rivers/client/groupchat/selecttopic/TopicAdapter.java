/*
 * Shows a group's topics as checkable rows, with search filtering and bulk selection. The
 * constructor wraps each Message2, sorts the regular topics and places the disabled system topics
 * first or last. visibleTopics is the list drawn, either allTopics or a filter result. Selection
 * lives both in each topic's selected flag and in the selectedTopics set. View holders update that
 * set as rows are bound or clicked, selectAll and deselectAll update it for visible rows, and
 * getSelectedTopics reads it.
 */
package im.rivers.client.groupchat.selecttopic;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.topic.Message2;
import im.rivers.client.R;
import im.rivers.client.binding.GroupChatMemberItemBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> implements Filterable {

    /**
     * All topics in display order: the sorted regular topics, with the system topics at the front
     * or the end.
     */
    private final List<SelectableTopic> allTopics = new ArrayList<SelectableTopic>();
    private List<SelectableTopic> visibleTopics;
    private SearchObserver emptyStateListener;
    /**
     * Insertion-ordered set, so each topic is held once and getSelectedTopics returns topics in
     * the order they were added.
     */
    private LinkedHashSet<SelectableTopic> selectedTopics = new LinkedHashSet<>();
    /**
     * True in guest mode: system topics then start unselected and are drawn dimmed.
     */
    private boolean dimDisabled;

    public TopicAdapter(List<Message2> topics, boolean dimDisabled) {
        this.dimDisabled = dimDisabled;

        List<SelectableTopic> systemTopics = new ArrayList<>();

        for (Message2 topic : topics) {
            if (!topic.isSystemTopicOne() && !topic.isSystemTopicTwo()) {
                allTopics.add(new SelectableTopic(topic));
                continue;
            }

            // System topic one goes to index 0 and system topic two to the end, so [A(one),
            // B(two), C(one)] gives [C, A, B].
            if (topic.isSystemTopicOne()) {
                // Add always to front
                systemTopics.add(0, new SelectableTopic(topic));
            } else if (topic.isSystemTopicTwo()) {
                systemTopics.add(new SelectableTopic(topic));
            }
        }

        // visibleTopics is the same list object as allTopics, so the system topics added below are
        // visible too.
        visibleTopics = allTopics;
        // Only the regular topics are sorted; the system topics are added afterwards and keep
        // their own order.
        Collections.sort(allTopics);

        // set all system topics disabled
        for (SelectableTopic vm : systemTopics) {
            // A disabled topic ignores row clicks; selectAll and deselectAll also skip system
            // topics.
            vm.setEnabled(false);
            if (dimDisabled)
                vm.setSelected(false);
            else
                vm.setSelected(true);
        }
        // put them in their position: for add guest at the end,
        // otherwise at the front
        if (dimDisabled) {
            allTopics.addAll(systemTopics);
        } else {
            allTopics.addAll(0, systemTopics);
        }

    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupChatMemberItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.select_topic_item, parent, false);
        return new TopicViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        // Positions index visibleTopics, so they refer to the filtered list.
        SelectableTopic vm = visibleTopics.get(position);
        holder.bind(vm);
        holder.setChecked(vm.loadCreatorName()); // Set checked state
    }

    @Override
    public int getItemCount() {
        return visibleTopics.size();
    }

    public void filterTopics(String searchText) {
        getFilter().filter(searchText);
    }

    public void setEmptyStateListener(SearchObserver listener) {
        emptyStateListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs on the Filter's worker thread; an empty constraint returns
                // allTopics itself rather than a copy.
                if (TextUtils.isEmpty(constraint)) {
                    results.count = allTopics.size();
                    results.values = allTopics;
                } else {
                    List<SelectableTopic> filteredTopics = new ArrayList<>();
                    String filter = constraint.toString().toLowerCase();
                    for (SelectableTopic vm : allTopics) {
                        // Matching is case-insensitive on the getFormattedTime text, e.g. a search
                        // for "Ops" matches any topic whose text contains "ops".
                        if (vm.getFormattedTime().toLowerCase().contains(filter)) {
                            filteredTopics.add(vm);
                        }
                    }
                    results.count = filteredTopics.size();
                    results.values = filteredTopics;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; every result, even the whole list, triggers a full
                // redraw and tells the fragment whether to show its no-result message.
                visibleTopics = (List<SelectableTopic>) results.values;
                notifyDataSetChanged();
                if (emptyStateListener != null) {
                    if (visibleTopics.isEmpty()) {
                        emptyStateListener.onSearchFailed();
                    } else {
                        emptyStateListener.onSearchStarted();
                    }
                }
            }
        };
    }

    /**
     * Select all
     */
    public void selectAll() {
        for (SelectableTopic topic : visibleTopics) {
            if (topic.getTopic().isSystemTopicOne() || topic.getTopic().isSystemTopicTwo())
                continue;
            selectedTopics.add(topic); // a row not drawn too: the set is what Add submits
            topic.setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Deselect all
     */
    public void deselectAll() {
        for (SelectableTopic topic : visibleTopics) {
            if (topic.getTopic().isSystemTopicOne() || topic.getTopic().isSystemTopicTwo())
                continue;
            selectedTopics.remove(topic);
            topic.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list on each call, empty when nothing is selected.
     */
    public ArrayList<SelectableTopic> getSelectedTopics() {
        ArrayList<SelectableTopic> topics = new ArrayList<>();
        topics.addAll(selectedTopics);
        return topics;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        private GroupChatMemberItemBinding binding;

        public TopicViewHolder(final GroupChatMemberItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled system topics ignore clicks, keeping the state set at construction.
                    if (!binding.getItem().isEnabled()) return;

                    boolean checked = !binding.getItem().loadCreatorName();
                    binding.getItem().setSelected(checked);
                    updateCheckIcon(checked, true);
                }
            });
        }

        /**
         * Besides the icon, this keeps selectedTopics in step with the row, so both bind and click
         * add or remove the item.
         */
        private void updateCheckIcon(boolean checked, boolean enabled) {
            if (checked) {
                binding.checkbox.setImageResource(enabled ? R.drawable.topic_checked : R.drawable.topic_checked_disable);
                selectedTopics.add(binding.getItem());
            } else {
                binding.checkbox.setImageResource(R.drawable.topic_unchecked);
                selectedTopics.remove(binding.getItem());
            }
        }

        public void bind(SelectableTopic item) {
            binding.setItem(item);
            // Binding re-adds a selected topic to selectedTopics, which is how pre-selected system
            // topics enter the set once their row is drawn.
            updateCheckIcon(item.loadCreatorName(), item.isEnabled());

            // Dimming applies only in guest mode; other rows reset alpha because holders are
            // reused.
            if (dimDisabled && !item.isEnabled()) {
                binding.nameText.setAlpha(0.1f);
                binding.checkbox.setAlpha(0.3f);
            } else {
                binding.nameText.setAlpha(1);
                binding.checkbox.setAlpha(1f); // the view's alpha (an int would be ImageView's image alpha, 1 of 255: the box unseen)
            }
        }

        /**
         * Writes the flag only; unlike a click it leaves the icon and selectedTopics as they are.
         */
        public void setChecked(boolean checked) {
            binding.getItem().setSelected(checked);
        }

    }
}
