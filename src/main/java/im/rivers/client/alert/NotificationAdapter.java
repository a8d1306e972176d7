/*
 * Shows notification rows in a RecyclerView, with one switch row bound to each NotificationItem.
 * The adapter keeps and changes the list it is given. setItems clears that list, copies the new
 * items in and redraws every row. releaseItems asks each item to unregister its listener.
 */
package im.rivers.client.alert;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.binding.SwitchItemBinding;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    private List<NotificationItem> items;

    public NotificationAdapter(List<NotificationItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored and every row uses the same layout, so the cast in onBindViewHolder
     * always holds.
     */
    public NotificationViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        SwitchItemBinding itemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.notification_list_item, parent,
                false);
        return new NotificationViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NotificationViewHolder) holder, position);
    }

    public void bindViewHolder(NotificationViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * The stored list is cleared before the copy, so the argument must be a different list object.
     * Passing the held list itself would leave it empty.
     */
    public void setItems(List<NotificationItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void releaseItems() {
        for (NotificationItem item : items) {
            item.unregisterListener();
        }
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        private SwitchItemBinding binding;

        NotificationViewHolder(SwitchItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(NotificationItem viewModel) {
            binding.setViewModel(viewModel);
        }
    }
}
