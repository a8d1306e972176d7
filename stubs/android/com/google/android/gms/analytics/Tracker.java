// Stand-in for Tracker of Google Analytics for Android (play-services-analytics serves it no more):
// the analytics service is not to be had here, so hits are accepted and recorded nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker() {
    }

    /** Sets a parameter sent with every later hit, such as "&uid". */
    public void set(String key, String value) {
        params.put(key, value);
    }

    public void send(Map<String, String> hit) {
    }
}
