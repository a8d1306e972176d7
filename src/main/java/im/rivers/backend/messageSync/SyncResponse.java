/*
 * Gson response model whose records array holds ReceiptSyncItem entries, in addition to the fields
 * inherited from BaseSyncResponse.
 */
package im.rivers.backend.messageSync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncResponse extends BaseSyncResponse {

    @Expose
    @SerializedName("records")
    private ReceiptSyncItem[] records;

    public ReceiptSyncItem[] getRecords() {
        return records;
    }
}
