// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the opened camera: its id, facing and preview size.
package com.easefun.polyvsdk.rtmp.sopcast.camera;

public class CameraData {
    public static final int FACING_FRONT = 1;
    public static final int FACING_BACK = 2;

    public int cameraID;
    public int cameraFacing;
    public int cameraWidth;
    public int cameraHeight;

    public CameraData(int id, int facing, int width, int height) {
        cameraID = id;
        cameraFacing = facing;
        cameraWidth = width;
        cameraHeight = height;
    }
}
