// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): sends the packed stream.
package com.easefun.polyvsdk.rtmp.sopcast.stream.sender;

public interface Sender {
    void start();

    void stop();
}
