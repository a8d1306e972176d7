/*
 * Base view holder for chat messages that turns taps and long presses into selection toggles or
 * plain item clicks. The shared state comes from an AdapterDataBinder, which must be set before
 * any click arrives because every handler dereferences it. A long press switches selection mode on
 * and then runs the tap path, so the pressed message becomes checked. View models reach the same
 * handlers through ViewHolderBinder once attachWithViewModel has registered this holder.
 */
package im.rivers.client.chat;

import android.view.View;

import androidx.core.content.ContextCompat;

import im.rivers.backend.message.Message2;
import im.rivers.client.MultiChoiceHelper;
import im.rivers.client.R;
import im.rivers.client.common.BaseViewHolder;
import im.rivers.client.util.UiHelper;

public abstract class MessageViewHolder extends BaseViewHolder<Message2> implements View.OnClickListener, View.OnLongClickListener, MessageViewModel.ViewHolderBinder {

    private boolean selectable;
    protected AdapterDataBinder adapterDataBinder;

    public MessageViewHolder(View itemView) {
        super(itemView);
        // Holders start as selectable; the factory may later switch this off according to its XML
        // entry.
        setSelectable(true);
    }

    @Override
    public boolean handleReplyClick(View view) {
        onClick(view);
        // The tap path runs first, so in selection mode the reply tap toggles the message instead,
        // and the reply action runs only outside selection mode.
        if (!adapterDataBinder.isSelectionInProgress())
            adapterDataBinder.onReplyClicked(getData());
        return true;
    }

    protected void setSelectable(boolean selectable) {
        this.selectable = selectable;
        View selection = getSelectionView();
        if (selection != null) {
            selection.setOnClickListener(selectable ? this : null);
            selection.setOnLongClickListener(selectable ? this : null);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    protected View getSelectionView() {
        return itemView;
    }

    public void select() {
        View selection = getSelectionView();
        if (selection != null)
            selection.setBackground(ContextCompat.getDrawable(selection.getContext(), R.drawable.bg_selected_message));
    }

    public void unselect() {
        View selection = getSelectionView();
        if (selection != null)
            selection.setBackground(null);
    }

    public void setAdapterDataBinder(AdapterDataBinder viewHolderBinder) {
        this.adapterDataBinder = viewHolderBinder;
    }

    void attachWithViewModel() {
        getViewModel().setViewHolderBinder(this);
    }

    protected abstract MessageViewModel getViewModel();

    @Override
    public boolean handleViewModelClick(View view) {
        onClick(view);
        // Returns whether selection mode is on, which is true exactly when the tap above toggled a
        // check state.
        return adapterDataBinder.isSelectionInProgress();
    }

    @Override
    public boolean handleViewModelLongClicked(View view) {
        onLongClick(view);
        return adapterDataBinder.isSelectionInProgress();
    }

    @Override
    public void onClick(View view) {
        // Both conditions are needed: in selection mode with no selection listener, the tap falls
        // through to the plain click listener.
        if (adapterDataBinder.isSelectionInProgress() && adapterDataBinder.getMessageSelectListener() != null) {
            int position = getAdapterPosition();
            vibrate();
            // The check state is toggled and then read back to pick the callback; for example, an
            // unchecked message at position 3 becomes checked and onMessageSelected is called with
            // position 3.
            adapterDataBinder.getMultiChoiceHelper().toggleItemChecked(position, false);

            if (adapterDataBinder.getMultiChoiceHelper().isItemChecked(position))
                adapterDataBinder.getMessageSelectListener().onMessageSelected(getData(), position);
            else
                adapterDataBinder.getMessageSelectListener().onMessageUnSelected(getData(), position);
        } else if (adapterDataBinder.getChatItemClickListener() != null) {
            adapterDataBinder.getChatItemClickListener().onChatItemClick(getData());
        }
    }

    protected void vibrate() {
        UiHelper.vibrate(itemView.getContext(), 50);
    }

    @Override
    public boolean onLongClick(View view) {
        // While a reply is in progress, long presses are consumed and do nothing.
        if (adapterDataBinder.isReplying()) {
            return true;
        }

        if (adapterDataBinder.getMessageSelectListener() != null) {
            // The flag is set before calling onClick so that onClick takes the selection branch.
            adapterDataBinder.setSelectionInProgress(true);
            onClick(view);
        }
        return true;
    }

    /**
     * Supplies the listeners, the check-state helper and the selection and reply state that the
     * adapter owns.
     */
    public interface AdapterDataBinder {
        ChatItemClickListener getChatItemClickListener();
        MultiChoiceHelper getMultiChoiceHelper();
        MessageSelectListener getMessageSelectListener();
        boolean isSelectionInProgress();
        void setSelectionInProgress(boolean inProgress);
        boolean isReplying();
        void onReplyClicked(Message2 item);
    }
}
