/*
 * Builds the one-line chat notice for a call message, naming who started the call and at what
 * time. initialize and clean do nothing, so getText can be called at any point after construction.
 */
package im.rivers.client.chat.vm;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.message.Message2;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.R;
import im.rivers.client.chat.MessageViewModel;

public class CallMessageNotificationViewModel extends MessageViewModel {
    public CallMessageNotificationViewModel(Message2 message) {
        super(message);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void clean() {

    }

    public String getText() {
        BackendApplication app = BackendApplication.getInstance();
        // The first slot gets the localized word for the local user when the message is outgoing,
        // otherwise the sender's name; the second gets the message timestamp formatted as a time.
        String text = String.format(app.getString(R.string.call_initiated_at),
                getItem().isOutgoing() ? app.getString(R.string.you) : getItem().getSenderName(),
                DateHelper.formatTime(getItem().getTimestamp()));
        return CalendarManager.getInstance().getTextHelper().withDirectionMark(app, text);
    }
}
