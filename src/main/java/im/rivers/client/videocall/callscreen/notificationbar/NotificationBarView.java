/*
 * Shows transient text notifications in a vertical list inside this frame. showNotification adds
 * an item under a fresh random id and schedules a message on the handler. Two seconds later that
 * message dims the item and schedules a second message, which removes it two seconds after that,
 * so each notification lasts about four seconds. The handler runs on the looper of the thread that
 * built the view.
 */
package im.rivers.client.videocall.callscreen.notificationbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.util.StringUtils;

import java.util.UUID;

public class NotificationBarView extends FrameLayout {

    private NotificationAdapter adapter;
    private RecyclerView recyclerView;
    private Handler handler;

    public NotificationBarView(Context context) {
        this(context, null);
    }

    public NotificationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        recyclerView = new RecyclerView(getContext());
        // The reversed linear layout places adapter position 0 at the bottom and stacks later
        // items above it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setClipToPadding(false);
        // With no item animator, inserts and removals appear instantly, and the only visual
        // transition is the alpha change on fade out.
        recyclerView.setItemAnimator(null);
        recyclerView.setPaddingRelative(StringUtils.dpToPx(5),StringUtils.dpToPx(5),StringUtils.dpToPx(5),StringUtils.dpToPx(5));
        adapter = new NotificationAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
        // A shown notification fades out after a delay and is removed after a further delay.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message's what holds the Action ordinal set in scheduleAction, so it decodes
                // back to the same constant, and a what outside the enum's range would throw here.
                switch (Action.values()[msg.what]) {
                    case FADE_OUT:
                        adapter.fadeOutItem(msg.getData().getString("notification_id"));
                        // Chains the second delay, so removal is scheduled only once the fade has
                        // run.
                        scheduleAction(Action.REMOVE,msg.getData().getString("notification_id"));
                        break;
                    case REMOVE:
                        adapter.removeItem(msg.getData().getString("notification_id"));
                        break;
                }
            }
        };
    }

    public void showNotification(String text){
        // A random UUID string gives each notification its own id, so identical texts can still be
        // faded and removed separately.
        UUID uuid = UUID.randomUUID();
        NotificationItem item = new NotificationItem(uuid.toString(),text);
        adapter.addItem(item);
        scheduleAction(Action.FADE_OUT,uuid.toString());
    }

    public void scheduleAction(Action action,String notificationId) {
        Message message = new Message();
        message.what = action.ordinal();
        Bundle bundle = new Bundle();
        bundle.putString("notification_id",notificationId);
        message.setData(bundle);
        // Both steps use this same 2000 ms delay.
        handler.sendMessageDelayed(message,2000);
    }

    private enum Action {
        REMOVE,
        FADE_OUT
    }
}
