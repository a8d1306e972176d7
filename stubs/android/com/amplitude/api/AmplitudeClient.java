// Stand-in for AmplitudeClient of the Amplitude Android SDK (com.amplitude:android-sdk): the
// members the app calls, taking the settings and events and recording nothing, since the analytics
// service is not to be reached from here.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class AmplitudeClient {

    AmplitudeClient() {
    }

    public AmplitudeClient initialize(Context context, String apiKey) {
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application application) {
        return this;
    }

    public AmplitudeClient setDeviceId(String deviceId) {
        return this;
    }

    public AmplitudeClient trackSessionEvents(boolean trackingSessionEvents) {
        return this;
    }

    public void setUserProperties(JSONObject userProperties) {
    }

    public AmplitudeClient setUserId(String userId) {
        return this;
    }

    public void logEvent(String eventType) {
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
    }
}
