// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the stream sender under its older name.
package com.easefun.polyvsdk.rtmp.sopcast.stream.sender;

public interface StreamSender extends Sender {
}
