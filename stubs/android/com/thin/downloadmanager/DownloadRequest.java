// Stand-in for DownloadRequest of ThinDownloadManager (not served by Maven Central): what to fetch,
// where to write it, how urgently, with which headers, and whom to tell.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    final Uri uri;
    final Map<String, String> headers = new HashMap<>();
    Uri destinationUri;
    Priority priority = Priority.NORMAL;
    RetryPolicy retryPolicy = new DefaultRetryPolicy();
    DownloadStatusListenerV1 listener;
    Object downloadContext;
    volatile int status;
    int id;
    int sequence;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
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

    /** Any object the caller wants kept with the request. */
    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    /** The id that DownloadManager.add gave this request. */
    public int getDownloadId() {
        return id;
    }
}
