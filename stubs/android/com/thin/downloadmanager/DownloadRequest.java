// Stand-in for ThinDownloadManager 1.4.0's DownloadRequest (see DownloadManager.java).
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {
    public enum Priority {LOW, NORMAL, HIGH, IMMEDIATE}

    final Uri uri;
    Uri destinationUri;
    Priority priority = Priority.NORMAL;
    DownloadStatusListenerV1 listener;
    Object downloadContext;
    final Map<String, String> headers = new HashMap<>();
    int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }
}
