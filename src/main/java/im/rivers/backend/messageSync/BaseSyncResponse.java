package im.rivers.backend.messageSync;

/**
 * A page of message-sync records, 1:1 (SyncResponse) or topic (ReceiptSyncResponse). Every
 * message-sync request asks for at most 100 records, so a page of 100 may have more behind it.
 */
public abstract class BaseSyncResponse {
    private static final int LIMIT = 100;

    public abstract SyncMessage[] getRecords();

    public int getCount() {
        return getFetchedCount();
    }

    public int getFetchedCount() {
        SyncMessage[] records = getRecords();
        return records == null ? 0 : records.length;
    }

    public int getLimit() {
        return LIMIT;
    }
}
