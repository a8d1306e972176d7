// Stand-in for GoogleAnalytics of Google Analytics for Android (play-services-analytics serves it
// no more): hands out trackers. The analytics service is not to be had here; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the given XML resource (tracking id and such), which is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
