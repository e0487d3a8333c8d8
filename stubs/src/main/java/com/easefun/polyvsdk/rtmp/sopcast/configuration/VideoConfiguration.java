// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the video encoder's settings (size, bitrate in kbps, frame rate, key-frame interval).
package com.easefun.polyvsdk.rtmp.sopcast.configuration;

public final class VideoConfiguration {
    public final int width;
    public final int height;
    public final int minBps;
    public final int maxBps;
    public final int bps;
    public final int fps;
    public final int gop;

    private VideoConfiguration(VideoConfigurationBuilder b) {
        width = b.width;
        height = b.height;
        bps = b.bps;
        minBps = b.minBps;
        maxBps = b.maxBps;
        fps = b.fps;
        gop = b.gop;
    }

    public static class VideoConfigurationBuilder {
        private int width = 360;
        private int height = 640;
        private int bps = 600;
        private int minBps = 300;
        private int maxBps = 800;
        private int fps = 15;
        private int gop = 2;

        public VideoConfigurationBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public VideoConfigurationBuilder setBps(int bps, int minBps, int maxBps) {
            this.bps = bps;
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public VideoConfigurationBuilder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public VideoConfigurationBuilder setIFrameInternal(int gop) {
            this.gop = gop;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
