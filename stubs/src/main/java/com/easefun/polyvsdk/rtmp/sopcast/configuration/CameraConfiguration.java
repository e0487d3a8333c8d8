// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the camera's settings.
package com.easefun.polyvsdk.rtmp.sopcast.configuration;

public final class CameraConfiguration {
    public enum CameraFacing { FRONT, BACK }

    public enum CameraOrientation { LANDSCAPE, PORTRAIT }

    public final int width;
    public final int height;
    public final int fps;
    public final CameraFacing facing;
    public final CameraOrientation orientation;

    private CameraConfiguration(CameraConfigurationBuilder b) {
        width = b.width;
        height = b.height;
        fps = b.fps;
        facing = b.facing;
        orientation = b.orientation;
    }

    public static class CameraConfigurationBuilder {
        private int width = 640;
        private int height = 360;
        private int fps = 15;
        private CameraFacing facing = CameraFacing.FRONT;
        private CameraOrientation orientation = CameraOrientation.PORTRAIT;

        public CameraConfigurationBuilder setPreview(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraConfigurationBuilder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public CameraConfigurationBuilder setFacing(CameraFacing facing) {
            this.facing = facing;
            return this;
        }

        public CameraConfigurationBuilder setOrientation(CameraOrientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration(this);
        }
    }
}
