/*
 * Sync record that carries only the common SyncMessage fields and adds nothing.
 */
package im.rivers.backend.messageSync;

public class ReceiptSyncItem extends SyncMessage {
}
