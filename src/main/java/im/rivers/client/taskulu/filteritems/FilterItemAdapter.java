/*
 * Holds the FilterItem rows of a list and binds each one to a filter_items_item view through data
 * binding. The adapter registers itself as every item's listener, so taps come back into
 * onCheckedChanged. getCheckedPositions then reads the final state by list index for the caller.
 */
package im.rivers.client.taskulu.filteritems;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.binding.TaskItemBaseBinding;

import java.util.ArrayList;
import java.util.List;

public class FilterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FilterItem.ItemCheckListener {

    private boolean useCheckbox;
    private boolean singleSelect;
    private List<FilterItem> items = new ArrayList<>();

    public FilterItemAdapter(boolean singleSelect, boolean useCheckbox) {
        super();
        this.singleSelect = singleSelect;
        this.useCheckbox = useCheckbox;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TaskItemBaseBinding itemBinding = DataBindingUtil.inflate(
                inflater, R.layout.filter_items_item, parent, false);

        return new ItemViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onCheckedChanged(FilterItem item, boolean checked) {
        if (singleSelect) {
            return;
        }
        // a newly checked item becomes the only checked one
        if (checked) {
            for (FilterItem i : items) {
                i.deselect();
            }
            item.select();
        }
    }

    public void addItem(int key, String label, boolean selected) {
        // Following the constructor's parameter order, the adapter's singleSelect goes into the
        // item's checkbox flag and useCheckbox into its locked flag.
        FilterItem item = new FilterItem(key, label, singleSelect, useCheckbox, selected);
        item.setListener(this);
        items.add(item);
        // Runs once per added item, so adding n items redraws the whole list n times.
        notifyDataSetChanged();
    }

    /**
     * Keys are positions in insertion order, and only checked rows get an entry. Unchecked rows
     * are absent, which SparseBooleanArray.get reports as false. An empty list yields an empty
     * array.
     */
    public SparseBooleanArray getCheckedPositions() {
        SparseBooleanArray result = new SparseBooleanArray();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                result.put(i, true);
            }
        }
        return result;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TaskItemBaseBinding binding;

        public ItemViewHolder(TaskItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(FilterItem item) {
            binding.setItem(item);
            binding.executePendingBindings();
        }
    }
}
