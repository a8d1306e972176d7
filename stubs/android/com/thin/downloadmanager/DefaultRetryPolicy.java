// Stand-in for DefaultRetryPolicy of ThinDownloadManager (not served by Maven Central): a 5 second
// time-out and one retry.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    private static final int TIMEOUT_MS = 5000;
    private static final int MAX_RETRIES = 1;
    private static final float BACKOFF_MULTIPLIER = 1f;

    private int currentTimeout = TIMEOUT_MS;
    private int retries;

    public DefaultRetryPolicy() {
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    @Override
    public boolean retry() {
        retries++;
        currentTimeout += (int) (currentTimeout * BACKOFF_MULTIPLIER);
        return retries <= MAX_RETRIES;
    }
}
