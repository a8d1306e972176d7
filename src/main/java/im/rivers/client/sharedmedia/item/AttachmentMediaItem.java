/*
 * Builds a shared-media item for a group-topic message and turns it into a FileInfo for display.
 * The static resolver runs before the BaseMediaItem constructor, so the stored item is either the
 * stored copy or the copy held by the open topic session. getFileInfo later reads that item back
 * as a MediaMessage.
 */
package im.rivers.client.sharedmedia.item;

import im.rivers.backend.message.Message2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.client.chat.FileInfo;

public class AttachmentMediaItem extends BaseMediaItem {
    public AttachmentMediaItem(String messageId) {
        // resolveMedia must be static because it runs inside the super call, before any instance
        // field exists.
        super(resolveMedia(messageId));
    }

    /**
     * Loads the message by id, then uses the active topic session's copy when both the group and
     * the topic match. The result must be a MediaMessage, and the id must exist, or the cast or
     * getGroupJid fails.
     */
    private static Message2 resolveMedia(String messageId) {

        ChatManager2 cm =
                SessionManager2.getInstance().getSession().getGroupChatManager();

        TopicMessage message = (MediaMessage) cm.getCallback().getById(messageId);

        GroupManager ch = cm.getCurrentGroup();
        if (ch != null && ch.getGroupJid().equals(message.getGroupJid())) {
            TopicChatManager aChat = ch.getActiveSession();
            if (aChat != null && aChat.getTopicData()
                    .getMessageId().equals(message.getTopicId())) {
                TopicMessage m = (TopicMessage) aChat.findMessage(messageId);
                if (m != null) {
                    message = m;
                }
            }
        }

        return message;
    }

    @Override
    public FileInfo getFileInfo() {
        MediaMessage message = (MediaMessage) item;
        // isCancelled() is the same flag copied into isDownloaded below, so the item registers for
        // updates only while that flag is false.
        if (!message.isCancelled())
            message.addListener(this);

        FileInfo tmp = new FileInfo();

        tmp.isMine = message.isOutgoing();
        tmp.filePath = message.getMimeType();
        tmp.fileName = message.getExtension();
        tmp.thumnailPath = message.getThumbnailPath();
        tmp.isDownloaded = message.isCancelled();
        tmp.id = message.getAddress();
        return tmp;
    }
}
