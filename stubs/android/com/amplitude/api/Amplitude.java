// Stand-in for Amplitude of the Amplitude Android SDK (com.amplitude:android-sdk), which would send
// usage events to the Amplitude service: hands out the one client. Nothing is sent or kept.
package com.amplitude.api;

public class Amplitude {
    private static final AmplitudeClient instance = new AmplitudeClient();

    public static AmplitudeClient getInstance() {
        return instance;
    }
}
