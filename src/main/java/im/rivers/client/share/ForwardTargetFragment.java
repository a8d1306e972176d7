/*
 * Sends a fixed set of chat messages to one or more picked chats or topics, then navigates to the
 * last pick. addMessageItems builds the fragment with its own copy of the messages. onForward
 * starts all sends on a background task and navigates at once, without waiting for the sends to
 * finish. forward chooses the topic or chat send call for each message kind.
 */
package im.rivers.client.share;

import im.rivers.backend.message.ContactMessage;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.LinkPreviewMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Forwards the selected messages of a chat, a topic or the starred and shared-media lists to the
 * picked chats and topics, then opens the last one picked.
 */
public class ForwardTargetFragment extends ForwardBaseFragment {
    private List<Message2> messages = new ArrayList<>();

    public static ForwardTargetFragment addMessageItems(List<? extends Message2> messageItems) {
        ForwardTargetFragment fragment = new ForwardTargetFragment();
        fragment.messages = new ArrayList<>(messageItems);
        return fragment;
    }

    @Override
    protected void onForward(final ArrayList<ForwardItem> items) {
        if (items.isEmpty()) return;
        // The task reads the list through this local reference after onForward has returned.
        final List<Message2> toSend = messages;
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Targets form the outer loop, so each target gets every message in selection
                // order before the next target starts. For example, 2 targets and 3 messages make
                // 6 sends.
                for (ForwardItem item : items) {
                    for (Message2 message : toSend) {
                        forward(message, item);
                    }
                }
            }
        });
        NavigationManager.getInstance().popBackStackInclusive(ForwardTargetFragment.class.getSimpleName());
        // The last entry in the picked list decides which screen opens; items is non-empty here
        // because of the early return.
        ForwardItem last = items.get(items.size() - 1);
        // Both the topic and its channel are needed to open a topic; any other target opens as a
        // conversation by contact jid.
        if (last.getTopic() != null && last.getChannel() != null) {
            NavigationManager.getInstance().openTopic(last.getTopic().getTopicId(), last.getChannel().getMessageId());
        } else {
            NavigationManager.getInstance().openConversation(last.getContact().getJid());
        }
    }

    private void forward(Message2 message, ForwardItem item) {
        UserSession session = SessionManager2.getInstance().getSession();
        // This uses the same test as onForward, so a target with only a topic or only a channel is
        // sent through the chat store with the contact jid.
        boolean toTopic = item.getTopic() != null && item.getChannel() != null;
        String jid = item.getContact() != null ? item.getContact().getJid() : null;
        if (message instanceof FileMessage) {
            FileMessage file = (FileMessage) message;
            // The local file path is used when present; otherwise the file's URL is passed in its
            // place.
            String path = file.getFilePath() != null ? file.getFilePath() : file.getFileUrl();
            if (toTopic)
                session.getGroupChatManager().sendFileMessage(path, file.getCaption(), file.getFileName(), item.getTopic().getTopicId(), item.getChannel().getMessageId(), file.getType());
            else
                session.getChatStore().sendFileMessage(path, file.getCaption(), file.getFileName(), jid, file.getType());
        } else if (message instanceof LinkPreviewMessage) {
            if (toTopic)
                session.getGroupChatManager().sendLinkPreview(((LinkPreviewMessage) message).getPayload(), item.getTopic(), item.getChannel(), false);
            else
                session.getChatStore().sendLinkMessage(((LinkPreviewMessage) message).getPayload(), jid, false);
        } else if (message instanceof ContactMessage) {
            ContactMessage contact = (ContactMessage) message;
            // The message holds one number, but the send calls take a list, so it is wrapped in a
            // one-element list.
            List<String> numbers = Collections.singletonList(contact.getContactNumber());
            if (toTopic)
                session.getGroupChatManager().sendContactMessage(contact.getContactName(), numbers, item.getTopic(), item.getChannel(), false);
            else
                session.getChatStore().sendContactMessage(contact.getContactName(), numbers, jid, false);
        } else {
            // Any message that is not a file, link preview or contact is forwarded as plain text
            // from getText.
            if (toTopic)
                session.getGroupChatManager().sendTextMessage(message.getText(), item.getTopic(), item.getChannel(), false);
            else
                session.getChatStore().sendTextMessage(message.getText(), jid, false);
        }
    }
}
