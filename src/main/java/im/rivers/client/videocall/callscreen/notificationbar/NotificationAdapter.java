/*
 * Backs a list of short text notifications for a RecyclerView. Items are appended with addItem,
 * dimmed in place with fadeOutItem and dropped with removeItem, and the last two find their target
 * by the item's id string. The dim state lives on the NotificationItem itself, so bind reapplies
 * it whenever a holder is rebound. fadeOutItem also changes any holder already on screen, reaching
 * it through the RecyclerView stored at attach time.
 */
package im.rivers.client.videocall.callscreen.notificationbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.client.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Adapter positions are indexes into this list, and each mutation below sends the matching
     * notify call so the view stays in step.
     */
    List<NotificationItem> items = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((NotificationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public NotificationViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_notification_bar_item, parent, false);
        return new NotificationViewHolder(view);
    }

    public void bindItemView(NotificationViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(NotificationItem item) {
        items.add(item);
        // The new item is always last, so its position is size minus one, e.g. 3 for a fourth
        // item.
        notifyItemInserted(items.size() -1);
    }

    public void removeItem(String notificationId) {
        // Only the first item with a matching id is removed, and an unknown id leaves both the
        // list and the view unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(notificationId)) {
                items.remove(i);
                // Notified after removal with the same index, which was the item's position before
                // it left the list.
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for fadeOutItem, which uses it to reach on-screen holders, so fadeOutItem expects
        // the adapter to be attached.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void fadeOutItem(String notificationId) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(notificationId)) {
                index = i;
                break;
            }
        }
        if(index == -1) return;
        items.get(index).setFadedOut(true);
        // Returns null when the row is not currently bound, in which case bind applies the fade
        // once the row is shown.
        if(recyclerView.findViewHolderForAdapterPosition(index) != null) {
            ((NotificationViewHolder)recyclerView.findViewHolderForAdapterPosition(index)).fadeOut();
        }
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public NotificationViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.call_notification_title);
        }

        public void bind(NotificationItem item) {
            String text = CalendarManager.getInstance().getTextHelper().withDirectionMark(titleView.getContext(),item.getText());
            titleView.setText(text);
            if(item.isFadedOut())
                fadeOut();
            else
                itemView.setAlpha(1f);
        }

        public void fadeOut() {
            itemView.setAlpha(0.3f);
        }
    }
}
