// Stand-in for ThinDownloadManager 1.4.0's DefaultRetryPolicy (see DownloadManager.java): the
// stand-in makes one attempt per request.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
}
