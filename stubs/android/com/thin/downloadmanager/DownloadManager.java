// Stand-in for DownloadManager of ThinDownloadManager (not served by Maven Central): a queue of
// HTTP downloads to files, each known by the id add() returns.
package com.thin.downloadmanager;

public interface DownloadManager {
    int STATUS_PENDING = 1;
    int STATUS_STARTED = 1 << 1;
    int STATUS_CONNECTING = 1 << 2;
    int STATUS_RUNNING = 1 << 3;
    int STATUS_SUCCESSFUL = 1 << 4;
    int STATUS_FAILED = 1 << 5;
    int STATUS_NOT_FOUND = 1 << 6;
    int STATUS_RETRYING = 1 << 7;

    int ERROR_FILE_ERROR = 1001;
    int ERROR_UNHANDLED_HTTP_CODE = 1002;
    int ERROR_HTTP_DATA_ERROR = 1004;
    int ERROR_MALFORMED_URI = 1007;
    int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1008;

    /** Queues the request and returns its id. */
    int add(DownloadRequest request);

    /** Status of a queued or running download; STATUS_NOT_FOUND once it has finished. */
    int query(int downloadId);
}
