/*
 * RecyclerView adapter that lists message records. Each row is inflated from the delivery status
 * item layout into an AvatarViewHolder and bound to its record. Records can only be appended, and
 * each non-empty append redraws the whole list.
 */
package im.rivers.client.groupchat.topic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.topic.MessageRecord;
import im.rivers.client.R;
import im.rivers.client.binding.UserItemBinding;

import java.util.ArrayList;
import java.util.List;

public class DeliveryStatusAdapter extends RecyclerView.Adapter<AvatarViewHolder> {

    /**
     * Backing list. It only grows, because nothing removes entries.
     */
    private List<MessageRecord> items = new ArrayList<>();

    DeliveryStatusAdapter() {
    }

    void addItems(List<MessageRecord> participant) {
        // A null or empty list leaves the items unchanged and skips the refresh.
        if (participant != null && !participant.isEmpty()) {
            items.addAll(participant);
            notifyDataSetChanged();
        }
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AvatarViewHolder createItemHolder(ViewGroup parent, int viewType) {
        UserItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.message_delivery_status_item, parent, false);
        return new AvatarViewHolder(binding);
    }

    public void onBindItem(AvatarViewHolder holder, int position) {
        // Each position indexes directly into items, which getItemCount keeps in range.
        MessageRecord record = items.get(position);
        holder.bind(record);
    }
}
