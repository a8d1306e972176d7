/*
 * Receipt sync record that adds a topics array (tm) to the common message fields, plus flags
 * saying whether delivery (dl_rc_s) and read (re_rc_s) receipts apply.
 */
package im.rivers.backend.messageSync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncReceiptItem extends SyncMessage {

    @SerializedName("tm")
    @Expose
    private String topics[];

    @SerializedName("dl_rc_s")
    @Expose
    private boolean deliveryReceipt;

    @SerializedName("re_rc_s")
    @Expose
    private boolean readReceipt;

    public String[] getTopics() {
        return topics;
    }

    public boolean isDeliveryReceipt() {
        return deliveryReceipt;
    }

    public boolean isReadReceipt() {
        return readReceipt;
    }

}
