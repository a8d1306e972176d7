/*
 * Exposes a MessageGroup's sender names and total unread count to data binding. The constructor
 * registers it with the session's chat store right away, and removals or a finished update then
 * trigger notifyChange so every bound property is read again.
 */
package im.rivers.client.roster;

import java.util.List;

import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.MessageGroup;
import im.rivers.backend.message.MessageGroupListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.client.common.BindableViewModel;

public class ChatCountViewModel extends BindableViewModel implements MessageGroupListener {

    private MessageGroup chatSource;

    public ChatCountViewModel(MessageGroup source) {
        chatSource = source;
        onInit();
    }

    @Override
    public void onInit() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && session.getChatStore() != null) {
            session.getChatStore().registerListener(this);
        }
    }

    @Override
    public String getTitle() {
        return chatSource != null ? chatSource.getSenderNames() : "";
    }

    @Override
    public String getSubtitle() {
        // Without a source the count reads "0" while the title reads empty.
        return chatSource != null ? "" + chatSource.getTotalUnreadCount() : "0";
    }

    @Override
    public boolean isActionable() {
        // Actionable only when there is at least one unread message.
        return chatSource != null && chatSource.getTotalUnreadCount() > 0;
    }

    /**
     * Additions trigger no refresh; only removals and finished updates do.
     */
    @Override
    public void onItemsAdded(List<Conversation> conversations) {
    }

    @Override
    public void onItemsRemoved(List<Conversation> conversations) {
        this.notifyChange();
    }

    @Override
    public void onUpdateFinished() {
        this.notifyChange();
    }

}
