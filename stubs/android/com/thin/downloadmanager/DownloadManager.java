// Stand-in for ThinDownloadManager 1.4.0 (com.thin.downloadmanager), which the registry does not
// serve: the members the app calls, downloading over plain HTTP.
package com.thin.downloadmanager;

public interface DownloadManager {
    int STATUS_PENDING = 1;
    int STATUS_RUNNING = 1 << 3;
    int STATUS_SUCCESSFUL = 1 << 4;
    int STATUS_FAILED = 1 << 5;
    int STATUS_NOT_FOUND = 1 << 6;

    /** Queues the request and returns its download id. */
    int add(DownloadRequest request);

    /** The STATUS_* of a download id, STATUS_NOT_FOUND for an unknown id. */
    int query(int downloadId);
}
