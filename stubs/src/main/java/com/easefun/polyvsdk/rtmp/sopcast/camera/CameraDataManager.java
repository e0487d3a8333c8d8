// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): which camera is open and how the picture is oriented.
package com.easefun.polyvsdk.rtmp.sopcast.camera;

public class CameraDataManager {
    private static final CameraDataManager INSTANCE = new CameraDataManager();

    private CameraData cameraData;
    private boolean landscape;

    public static CameraDataManager getInstance() {
        return INSTANCE;
    }

    /** The open camera, or null while none is open. */
    public synchronized CameraData getCameraData() {
        return cameraData;
    }

    public synchronized void setCameraData(CameraData data) {
        cameraData = data;
    }

    public synchronized boolean isLandscape() {
        return landscape;
    }

    public synchronized void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
