// Stand-in for Pili streaming's StreamingProfile: builder-style quality settings and the stream
// description, only stored; no encoder or stream server is used.
package com.pili.pldroid.streaming;

import org.json.JSONObject;

public class StreamingProfile {
    /** The server's stream description (may be null when the app could not parse it). */
    public static class Stream {
        private final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }
    }

    private int videoQuality;
    private int audioQuality;
    private int encodingSizeLevel;
    private Stream stream;

    public StreamingProfile setVideoQuality(int quality) {
        this.videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        this.audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        this.encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }
}
