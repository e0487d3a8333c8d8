// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): told whether the live stream started.
package com.easefun.polyvsdk.rtmp.sopcast.live.listener;

import com.easefun.polyvsdk.rtmp.sopcast.ui.CameraLivingView;

public interface LivingStartListener extends CameraLivingView.LivingStartListener {
}
