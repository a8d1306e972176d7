package im.rivers.client.chat;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe a message row to the right to reply to it. The row is not removed: once the swipe ends,
 * the actions get the row's position and the row is drawn back in place.
 */
public class SwipeReplyController extends ItemTouchHelper.Callback {

    public interface SwipeControllerActions {
        void showReplyUI(int position);
    }

    private final SwipeControllerActions actions;
    private RecyclerView recyclerView;

    public SwipeReplyController(Context context, SwipeControllerActions actions) {
        this.actions = actions;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.recyclerView = recyclerView;
        // Only message rows can be replied to; date separators and markers stay put.
        if (!(viewHolder instanceof MessageViewHolder)) return 0;
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyItemChanged(position);
        actions.showReplyUI(position);
    }
}
