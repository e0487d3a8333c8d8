// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): packs encoded audio and video into stream packets.
package com.easefun.polyvsdk.rtmp.sopcast.stream.packer;

public interface Packer {
    void start();

    void stop();
}
