package im.rivers.client.taskulu.filter.tags;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.client.R;
import im.rivers.client.binding.ItemImageBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter class for {@link FilterTagsDialog}.
 * The class maintains two lists represented by {@link List<FilterTag>} object,
 * one of which is mirror image of the data set and the other one
 * represents the filtered list based of the text user has chosen to search with.
 */
public class FilterTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists hold the same FilterTag instances, so a tag checked while the list is filtered
     * also shows as checked in allTags and in getSelectedTags.
     */
    private List<FilterTag> visibleTags = new ArrayList<>();
    private List<FilterTag> allTags = new ArrayList<>();

    private String filterText = null;

    private SearchObserver listener;

    public FilterTagAdapter(SearchObserver listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemImageBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_tag_item, parent, false);
        return new FilterTagViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return visibleTags.size();
    }

    /**
     * Takes the text of the search field as argument and
     * filters the list of tags accordingly.
     */
    public void applyFilter(String text) {
        filterText = text;
        // An empty result reports onSearchFailed, including when allTags itself is empty. Any
        // non-empty result reports onSearchStarted.
        List<FilterTag> filterTagList = tagsMatching(text);
        if (filterTagList.isEmpty()) {
            listener.onSearchFailed();
        } else {
            listener.onSearchStarted();
        }
        // The whole visible list changes, so notifyDataSetChanged is used rather than item-level
        // notifications.
        visibleTags.clear();
        visibleTags.addAll(filterTagList);
        notifyDataSetChanged();
    }

    /**
     * Takes the text of the search field as argument
     * and returns a List of all tags that contain the given text
     * as part of the tag name.
     *
     * @param text the text of the search field
     * @return list of filtered tag items
     */
    public List<FilterTag> tagsMatching(String text) {
        // A null text means no filter. A new list is returned so the caller cannot change allTags
        // through it.
        if (text == null) {
            List<FilterTag> filterTags = new ArrayList<>();
            filterTags.addAll(allTags);
            return filterTags;
        }
        // Matching is a case-insensitive substring test, and an empty text matches every tag. The
        // result keeps the order of allTags, so it stays sorted.
        String filterText = text.toLowerCase();
        List<FilterTag> filteredList = new ArrayList<>();
        for (int i = 0; i < allTags.size(); i++) {
            if (allTags.get(i).getName().toLowerCase().contains(filterText)) {
                filteredList.add(allTags.get(i));
            }
        }
        return filteredList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterTagViewHolder) {
            ((FilterTagViewHolder) holder).bind(visibleTags.get(position));
        }
    }

    /**
     * @return the list of selected tag items
     */
    public List<String> getSelectedTags() {
        // Reads allTags rather than visibleTags, so tags checked and then hidden by the search are
        // still returned, in sorted name order.
        List<String> selectedTags = new ArrayList<>();
        for (int i = 0; i < allTags.size(); i++) {
            if (allTags.get(i).isChecked()) {
                selectedTags.add(allTags.get(i).getName());
            }
        }
        return selectedTags;
    }

    /**
     * Creates the list of tag items that appear as rows in the {@link RecyclerView}
     * from the given tag names.
     *
     * @param list        tag names
     * @param checkedList positions of the tags that start out checked
     */
    public void setTags(List<String> list, SparseBooleanArray checkedList) {
        // Positions in checkedList refer to the unsorted input list, so checks are applied before
        // sorting. Rows are appended to the existing lists and nothing is cleared here.
        for (int i = 0; i < list.size(); i++) {
            String tag = list.get(i);
            FilterTag tagItem = new FilterTag(tag);
            // Positions that were never put read as false, so those tags start unchecked.
            if (checkedList.get(i)) {
                tagItem.check();
            }
            visibleTags.add(tagItem);
            allTags.add(tagItem);
        }

        // Both lists are sorted by the same case-insensitive name order, so the unfiltered view
        // matches allTags row for row.
        Collections.sort(allTags, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTags((FilterTag) o1, (FilterTag) o2);
            }

            public int compareTags(FilterTag left, FilterTag right) {
                return left.getName().toLowerCase().compareTo(right.getName().toLowerCase());
            }

        });

        Collections.sort(visibleTags, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTags((FilterTag) o1, (FilterTag) o2);
            }

            public int compareTags(FilterTag left, FilterTag right) {
                return left.getName().toLowerCase().compareTo(right.getName().toLowerCase());
            }

        });

        notifyDataSetChanged();
    }

    public class FilterTagViewHolder extends RecyclerView.ViewHolder {

        private final ItemImageBinding binding;

        public FilterTagViewHolder(ItemImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(FilterTag item) {
            // Holders are recycled across positions, so the item is set again on every bind.
            binding.setItem(item);
            binding.executePendingBindings();
        }

    }
}
