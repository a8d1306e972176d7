// Stand-in for HitBuilders of Google Analytics for Android (play-services-analytics serves it no
// more): builds the parameters of an event hit for a Tracker.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setAll(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
