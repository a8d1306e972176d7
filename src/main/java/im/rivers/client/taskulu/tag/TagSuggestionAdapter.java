/*
 * Feeds tag suggestions to an auto-complete text field. allTags is the full source list and
 * displayedTags the rows currently shown. getCount, getItem and getView read only displayedTags,
 * so ArrayAdapter's own list is never filled. Typing runs TagFilter, whose performFiltering
 * computes a new list and whose publishResults swaps it into displayedTags; tapping a row's action
 * reports the tag and drops that row. tagsLock guards the copies of displayedTags against removals
 * by the click handler.
 */
package im.rivers.client.taskulu.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;

import im.rivers.client.R;
import im.rivers.client.binding.TitleActionBindingBase;

import java.util.ArrayList;
import java.util.List;

public class TagSuggestionAdapter extends ArrayAdapter implements Filterable {

    private List<String> displayedTags = new ArrayList<>();
    private List<String> allTags = new ArrayList<>();
    private OnSuggestionSelectedListener listener;
    private final Object tagsLock = new Object();

    public interface OnSuggestionSelectedListener {
        void onTagSelected(String tagTitle);
    }

    public TagSuggestionAdapter(Context context, List<String> tags) {
        // The -1 resource id is never inflated, because getView builds each row itself through
        // data binding.
        super(context, -1);
        allTags = tags;
    }

    public String getTagAt(int position) {
        return displayedTags.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTagAt(position);
    }

    @Override
    public int getCount() {
        return displayedTags.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder vh;
        // Reuses the holder stored in convertView's tag when the row was first inflated, instead
        // of inflating again.
        if (convertView == null) {
            TitleActionBindingBase binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()),
                    R.layout.tag_suggestion_item,
                    parent,
                    false
            );
            vh = new SuggestionViewHolder(binding);

            vh.binding.getRoot().setTag(vh);
        } else {
            vh = (SuggestionViewHolder) convertView.getTag();
        }

        vh.bind(position, displayedTags.get(position));
        return vh.binding.getRoot();
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; all of them share tagsLock.
        return new TagFilter();
    }


    public void setListener(OnSuggestionSelectedListener listener) {
        this.listener = listener;
    }


    public class SuggestionViewHolder  {

        private TitleActionBindingBase binding;

        public SuggestionViewHolder(TitleActionBindingBase binding1) {
            binding = binding1;
        }

        /**
         * position is captured when the row is bound, and the click reports and removes the entry
         * at that index of displayedTags.
         */
        public void bind(int position, String tagTitle) {
            binding.titleText.setText(tagTitle);
            binding.actionText.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onTagSelected(displayedTags.get(position));
                            }

                            // Removes under tagsLock, the same lock TagFilter holds while copying
                            // displayedTags.
                            synchronized (tagsLock) {
                                displayedTags.remove(position);
                            }
                            notifyDataSetChanged();
                        }
                    }
            );
        }
    }

    private class TagFilter extends Filter {
        private Object lock = tagsLock;

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            if (displayedTags == null) {
                synchronized (lock) {
                    displayedTags = new ArrayList<String>(allTags);
                }
            }

            // An empty query returns a copy of displayedTags rather than allTags, so rows removed
            // by clicking stay hidden until a non-empty query searches allTags again.
            if (charSequence == null ||
                    charSequence.length() == 0) {
                ArrayList<String> list;
                synchronized (lock) {
                    list = new ArrayList<String>(displayedTags);
                }
                results.values = list;
                results.count = list.size();

            } else {
                // Case-insensitive substring match over allTags. With ["Bug", "Backend", "UI"],
                // the query "B" becomes "b" and yields ["Bug", "Backend"].
                String constraintString = charSequence.toString().toLowerCase();

                // add the filtered result
                final List<String> list = allTags;

                int count = list.size();
                final ArrayList<String> categoryListFilter = new ArrayList(count);
                String filterableString;
                String category;

                for (int i = 0; i < count; i++) {
                    category = list.get(i);
                    filterableString = category;

                    if (filterableString.toLowerCase().contains(constraintString)) {
                        categoryListFilter.add(category);
                    }
                }

                results.values = categoryListFilter;
                results.count = categoryListFilter.size();

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // A null result value becomes an empty list, so getCount and getView never read a null
            // list.
            if (filterResults.values != null) {
                displayedTags = (ArrayList<String>) filterResults.values;
            } else {
                displayedTags = new ArrayList<>();
            }

            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }


}
