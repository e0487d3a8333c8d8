// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): receives a snapshot of the preview.
package com.easefun.polyvsdk.rtmp.sopcast.video;

import android.graphics.Bitmap;

public interface TakePictureListener {
    void onPictureTaken(Bitmap bitmap);
}
