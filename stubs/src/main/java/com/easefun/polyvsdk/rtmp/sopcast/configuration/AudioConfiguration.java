// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the audio encoder's settings.
package com.easefun.polyvsdk.rtmp.sopcast.configuration;

public final class AudioConfiguration {
    public final int minBps;
    public final int maxBps;
    public final int frequency;

    private AudioConfiguration(AudioConfigurationBuilder b) {
        minBps = b.minBps;
        maxBps = b.maxBps;
        frequency = b.frequency;
    }

    public static class AudioConfigurationBuilder {
        private int minBps = 32;
        private int maxBps = 64;
        private int frequency = 44100;

        public AudioConfigurationBuilder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public AudioConfigurationBuilder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration(this);
        }
    }
}
