/*
 * Gson response model whose records array holds SyncReceiptItem entries, in addition to the fields
 * inherited from BaseSyncResponse.
 */
package im.rivers.backend.messageSync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiptSyncResponse extends BaseSyncResponse {

    @Expose
    @SerializedName("records")
    private SyncReceiptItem[] records;

    public SyncReceiptItem[] getRecords() {
        return records;
    }

}
