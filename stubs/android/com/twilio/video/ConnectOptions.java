// Stand-in for Twilio Video's ConnectOptions (com.twilio:video-android): the settings of a connect,
// held for the stand-in Room (see Video).
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder copies each given list into a new ArrayList. It starts with an empty room name,
 * empty lists, null encoding parameters and automatic subscription on, and build hands its fields
 * to the private constructor. Only the token, room name and video tracks can be read, through
 * package-private getters.
 */
public class ConnectOptions {
    private final String accessToken;
    private final String roomName;
    private final List<LocalAudioTrack> audioTracks;
    private final List<LocalVideoTrack> videoTracks;
    private final List<AudioCodec> preferredAudioCodecs;
    private final List<VideoCodec> preferredVideoCodecs;
    private final EncodingParameters encodingParameters;
    private final boolean automaticSubscription;
    private final boolean dominantSpeaker;

    private ConnectOptions(Builder builder) {
        accessToken = builder.accessToken;
        roomName = builder.roomName;
        audioTracks = builder.audioTracks;
        videoTracks = builder.videoTracks;
        preferredAudioCodecs = builder.preferredAudioCodecs;
        preferredVideoCodecs = builder.preferredVideoCodecs;
        encodingParameters = builder.encodingParameters;
        automaticSubscription = builder.automaticSubscription;
        dominantSpeaker = builder.dominantSpeaker;
    }

    String getAccessToken() {
        return accessToken;
    }

    String getRoomName() {
        return roomName;
    }

    List<LocalVideoTrack> getVideoTracks() {
        return videoTracks;
    }

    public static class Builder {
        private final String accessToken;
        private String roomName = "";
        private List<LocalAudioTrack> audioTracks = new ArrayList<>();
        private List<LocalVideoTrack> videoTracks = new ArrayList<>();
        private List<AudioCodec> preferredAudioCodecs = new ArrayList<>();
        private List<VideoCodec> preferredVideoCodecs = new ArrayList<>();
        private EncodingParameters encodingParameters;
        private boolean automaticSubscription = true;
        private boolean dominantSpeaker;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks) {
            this.audioTracks = new ArrayList<>(audioTracks);
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks) {
            this.videoTracks = new ArrayList<>(videoTracks);
            return this;
        }

        public Builder preferAudioCodecs(List<AudioCodec> codecs) {
            this.preferredAudioCodecs = new ArrayList<>(codecs);
            return this;
        }

        public Builder preferVideoCodecs(List<VideoCodec> codecs) {
            this.preferredVideoCodecs = new ArrayList<>(codecs);
            return this;
        }

        public Builder encodingParameters(EncodingParameters encodingParameters) {
            this.encodingParameters = encodingParameters;
            return this;
        }

        public Builder enableAutomaticSubscription(boolean enable) {
            this.automaticSubscription = enable;
            return this;
        }

        public Builder enableDominantSpeaker(boolean enable) {
            this.dominantSpeaker = enable;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
