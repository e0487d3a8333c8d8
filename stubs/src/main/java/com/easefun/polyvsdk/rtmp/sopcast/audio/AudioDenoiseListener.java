// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the audio clean-up hook under its newer name.
package com.easefun.polyvsdk.rtmp.sopcast.audio;

public interface AudioDenoiseListener extends OnAudioDenoiseListener {
}
