/*
 * Builds a shared-media item for a one-to-one file message and copies its fields into a FileInfo.
 * The message comes from chat storage and is replaced by the reply sender's copy when that
 * sender's contact owns the message.
 */
package im.rivers.client.sharedmedia.item;

import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.P2PChatManager;
import im.rivers.backend.message.ReplySender;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.chat.FileInfo;

public class DocumentMediaItem extends BaseMediaItem {
    public DocumentMediaItem(String messageId) {
        super(resolveDocument(messageId));
    }

    private static Message2 resolveDocument(String messageId) {
        P2PChatManager cm =
                SessionManager2.getInstance().getSession().getChatStore();

        ReplySender aChat = cm.getReplySender();
        Message2 message = cm.getStorage().getById(messageId);

        // The swap needs an open reply sender whose session contact jid equals the message's
        // contact id. The id must exist in storage, since getContactId() is called on the loaded
        // message.
        if (aChat != null && aChat.getSession().getContact().getJid().equals(message.getContactId())) {
            Message2 m = aChat.findMessage(messageId);
            if (m != null) {
                message = m;
            }
        }

        return message;
    }

    @Override
    public FileInfo getFileInfo() {

        FileMessage message = (FileMessage) item;
        // Unlike the attachment item, this registers for progress on every call, whatever the
        // download state.
        message.addProgressItem(this);

        FileInfo tmp = new FileInfo();
        tmp.isMine = message.isOutgoing();
        tmp.filePath = message.getFilePath();
        tmp.fileName = message.getFileUrl();
        tmp.thumnailPath = message.getFileName();
        tmp.isDownloaded = message.isEncrypted();
        tmp.id = message.getAddress();

        return tmp;
    }
}
