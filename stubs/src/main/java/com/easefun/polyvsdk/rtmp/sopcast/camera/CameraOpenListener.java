// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): told whether the camera opened.
package com.easefun.polyvsdk.rtmp.sopcast.camera;

public interface CameraOpenListener {
    void onOpenSuccess();

    /** cameraState: 1 camera disabled, 2 no camera, 3 camera open failed. */
    void onOpenFail(int cameraState);

    void onCameraChange();
}
