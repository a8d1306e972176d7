/*
 * Receives the ReceiptState once receipts have been loaded.
 */
package im.rivers.backend.topic;

public interface ReceiptCallback {
	void onReceiptsLoaded(ReceiptState state);
}
