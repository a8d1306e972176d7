package im.rivers.backend.xmpp;

import im.rivers.backend.groupchat.ReadReceiptExtension;

/**
 * The read receipt of a 1:1 chat message. It travels as the groupchat receipt does,
 * <read xmlns='river:groupchat:receipts' id/>, and is parsed by the same provider.
 */
public class ChatReadReceiptExtension extends ReadReceiptExtension {
    public ChatReadReceiptExtension(String id) {
        super(id);
    }
}
