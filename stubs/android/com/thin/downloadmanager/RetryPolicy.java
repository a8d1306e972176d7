// Stand-in for RetryPolicy of ThinDownloadManager (not served by Maven Central): how long to wait
// for the server, and whether to try again after a time-out.
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getCurrentTimeout();

    /** Counts a retry and lengthens the time-out; false once no retry is left. */
    boolean retry();
}
