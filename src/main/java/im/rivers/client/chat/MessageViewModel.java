/*
 * Base view model for a chat message. It holds the ViewHolderBinder set by
 * MessageViewHolder.attachWithViewModel, through which taps, reply taps and long presses are
 * handed to the current holder.
 */
package im.rivers.client.chat;

import android.view.View;

import im.rivers.backend.message.Message2;
import im.rivers.client.common.BaseViewModel;

public abstract class MessageViewModel extends BaseViewModel<Message2> {
    private ViewHolderBinder viewHolderBinder;

    public MessageViewModel(Message2 data) {
        super(data);
    }

    public void setViewHolderBinder(ViewHolderBinder viewHolderBinder) {
        this.viewHolderBinder = viewHolderBinder;
    }

    public ViewHolderBinder getViewHolderBinder() {
        return viewHolderBinder;
    }

    public interface ViewHolderBinder {
        boolean handleViewModelClick(View view);
        boolean handleReplyClick(View view);
        boolean handleViewModelLongClicked(View view);
    }
}
