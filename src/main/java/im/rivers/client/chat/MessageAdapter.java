package im.rivers.client.chat;

import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.log.Log2;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.client.BaseActivity;
import im.rivers.client.MultiChoiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chat list in display order, oldest at index 0. It keeps at most one unread marker
 * entry in that list.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> implements MessageViewHolder.AdapterDataBinder {
    private static final String TAG = "MessageAdapter";
    private ChatItemClickListener chatItemClickListener;
    private BaseActivity context;
    private MultiChoiceHelper multiChoiceHelper;
    private boolean selectionInProgress;
    private boolean canSelectMessage;
    private MessageSelectListener messageSelectListener;
    private List<Message2> messageItems = new ArrayList<>();
    /**
     * A single shared marker instance. Lookups and removals find it through indexOf and remove on
     * the list.
     */
    private Message2 unreadItem = new TextMessage(null, null);
    /**
     * Makes sure only one marker is added per paused period, until resetUnreadAddedInPaused is
     * called.
     */
    private boolean isUnreadAddedInPaused = false;
    private boolean isReplying = false;
    public MessageAdapter(BaseActivity context) {
        this.context = context;
        setMultiChoiceHelper();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Factory failures, including use before MessageViewHolderFactory.initialize, surface as
        // an unchecked exception.
        try {
            return MessageViewHolderFactory.create(parent, viewType);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Holders are recycled, so the selection background is reset from the checked state on
        // every bind.
        if (holder.isSelectable()) {
            if (multiChoiceHelper.isItemChecked(position)) {
                holder.select();
            } else {
                holder.unselect();
            }
        }
        // The binder must be set before bind, because the holder's click handling reads it.
        holder.setAdapterDataBinder(this);
        holder.bind(getMessageItem(position));
        holder.attachWithViewModel();
    }

    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return messageItems.size();
    }

    public Message2 getMessageItem(int i) {
        return messageItems.get(i);
    }

    /**
     * Returns the live list. Changes made through it send no adapter notifications.
     */
    public List<Message2> getMessageItems() {
        return messageItems;
    }

    public void addP2PDateItem(){
        TextMessage p2PDateMessage = CommonUtils.createDateSeparatorMessage(System.currentTimeMillis(),-1);
        messageItems.add(p2PDateMessage);
    }

    public void addTopicDateItem(String name,String topicId){
        TopicMessage topicMessage = CommonUtils.createDateConversationMessage(System.currentTimeMillis(),-1,name,topicId);
        messageItems.add(topicMessage);
    }

    @Override
    public int getItemViewType(int position) {
        return getMessageItem(position).getViewType().ordinal();
    }

    @Override
    public ChatItemClickListener getChatItemClickListener() {
        return chatItemClickListener;
    }

    public int getPosition(final Message2 item) {
        if(item != null) {
            return messageItems.indexOf(item);
        }
        // Also returned when the item is not in the list, as indexOf does.
        return -1;
    }

    @Override
    public boolean isReplying() {
        return isReplying;
    }


    @Override
    public MultiChoiceHelper getMultiChoiceHelper() {
        return multiChoiceHelper;
    }

    @Override
    public MessageSelectListener getMessageSelectListener() {
        // Null while selection is disabled. Holders then treat clicks as plain item clicks.
        return canSelectMessage ? messageSelectListener : null;
    }

    @Override
    public boolean isSelectionInProgress() {
        return selectionInProgress;
    }

    @Override
    public void setSelectionInProgress(boolean selectionInProgress) {
        this.selectionInProgress = selectionInProgress;
    }

    public Parcelable onSaveInstanceState() {
        return multiChoiceHelper.onSaveInstanceState();
    }


    private void setMultiChoiceHelper() {
        multiChoiceHelper = new MultiChoiceHelper(context, this);
        multiChoiceHelper.setMultiChoiceModeListener(new MultiChoiceHelper.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {

            }
        });

    }

    public void unSelectAllMessages() {
        Log2.debug(TAG, "unSelectAllMessages: " + multiChoiceHelper.getCheckedItemPositions());
        // The listener gets the checked positions before clearChoices wipes them.
        selectionInProgress =false;
        if (messageSelectListener != null) {
            messageSelectListener.onMessageUnSelectAll(multiChoiceHelper.getCheckedItemPositions());
        }
        multiChoiceHelper.clearChoices();
    }

    public void refreshMessages() {
        // Notifies only when something was actually removed.
        if (!messageItems.isEmpty()) {
            messageItems.clear();
            notifyDataSetChanged();
        }
    }

    public Message2 getUnreadItem() {
        return unreadItem;
    }

    public void addNewMessages(List<Message2> items) {
        int previousLength = messageItems.size();
        messageItems.addAll(items);
        // Example: with 10 existing items and 3 new ones, positions 10 to 12 are reported as
        // inserted.
        notifyItemRangeInserted(previousLength,items.size());
    }

    /**
     * Items must be oldest-first and non-empty. The last one is taken as the newest, and an empty
     * list throws IndexOutOfBoundsException.
     */
    public void addOldMessages(List<Message2> items) {
        Message2 oldestMessage = messageItems.isEmpty() ? null : messageItems.get(0);
        Message2 newestMessage = items.get(items.size() - 1);

        // If the current first entry falls on the same day as the newest of the batch, it is
        // dropped before the batch is prepended.
        if (oldestMessage != null && DateHelper.isSameDay(oldestMessage.getTimestamp(), newestMessage.getTimestamp())) {
            messageItems.remove(0); // remove old day marker
            notifyItemRemoved(0);
            notifyItemRangeChanged(0,messageItems.size());
        }
        messageItems.addAll(0, items);
        notifyItemRangeInserted(0,items.size());
    }

    public void addNewMessage(Message2 item) {
        messageItems.add(item);
        notifyItemInserted(messageItems.size() - 1);
    }

    public void resetUnreadAddedInPaused() {
        isUnreadAddedInPaused = false;
    }

    public void addNewMessageInPaused(Message2 item) {
        // Only incoming messages add the marker. It is removed first so the list never holds two
        // copies.
        if (!isUnreadAddedInPaused && !item.isOutgoing()) {
            messageItems.remove(unreadItem);
            messageItems.add(this.unreadItem);
            isUnreadAddedInPaused = true;
        }
        messageItems.add(item);
        notifyItemInserted(messageItems.size() - 1);
    }

    public void deleteMessage(Message2 itemToDelete) {
        // The marker goes first. The date lookup then reads positions without it, and it must run
        // before the item itself is removed.
        remove(unreadItem);
        remove(getDateNotificationIfNeedToDelete(itemToDelete));
        remove(itemToDelete);
    }

    public void updateMsgState(Message2 itemToUpdate, Message2 item) {
        if (itemToUpdate != null) {
            // Replaces the element equal to itemToUpdate with the new object at the same position.
            int positionToUpdate = messageItems.indexOf(itemToUpdate);
            if (positionToUpdate != -1) {
                messageItems.remove(positionToUpdate);
                messageItems.add(positionToUpdate, item);
                notifyItemChanged(positionToUpdate);
            }
        }
    }

    public void updateMentionedMsgState(TopicMessage item) {
        if (item != null) {
            // Swaps in the given object for the element equal to it, so the list holds the latest
            // instance.
            int positionToUpdate = messageItems.indexOf(item);
            if (positionToUpdate != -1) {
                messageItems.remove(positionToUpdate);
                messageItems.add(positionToUpdate, item);
                notifyItemChanged(positionToUpdate);
            }
        }
    }

    public void remove(Message2 item) {
        if (item != null) {
            // The position is taken before removal so the notification points at the old index.
            int position = messageItems.indexOf(item);
            if (position != -1) {
                messageItems.remove(item);
                notifyItemRemoved(position);
            }
        }
    }
    /**
     * Returns the entry before the item when that entry is selected and the item is last or
     * followed by a selected entry. Otherwise it returns null, including when the item is absent.
     */
    private Message2 getDateNotificationIfNeedToDelete(Message2 item) {
        Message2 next = null;
        int indexOfOfItemInAdapter = messageItems.indexOf(item);
        int nextPosition =indexOfOfItemInAdapter + 1;
        if (nextPosition < messageItems.size()) {
            next = messageItems.get(nextPosition);
        }
        if ((next == null || next.isSelected()) && indexOfOfItemInAdapter > 0) {
            Message2 previous = messageItems.get(indexOfOfItemInAdapter - 1);
            if (previous.isSelected())
                return previous;
        }
        return null;
    }

    public void removeAllItems() {
        this.messageItems.clear();
    }

    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    public void replyIsInProgressStatus(boolean replyState) {
        isReplying = replyState;
    }

    public void setMessageSelectListener(MessageSelectListener messageSelectListener) {
        this.messageSelectListener=messageSelectListener;
        // Setting a null listener also turns selection off.
        setCanSelectMessages(messageSelectListener != null);
    }

    public void setCanSelectMessages(boolean canSelectMessages){
        this.canSelectMessage = canSelectMessages;
    }

    @Override
    public void onReplyClicked(Message2 messageItem) {
        if (messageSelectListener != null && messageItem != null) {
            // Searches from the newest entry and stops at the first whose address equals the
            // reply's text. Nothing happens if none matches.
            for (int x = messageItems.size() - 1; x >= 0; x--) { // iterate from bottom
                if (messageItems.get(x).getAddress() != null && messageItems.get(x).getAddress().equals(messageItem.getText())) {
                    messageSelectListener.onRepliedTapped(x);
                    return;
                }
            }
        }
    }
}
