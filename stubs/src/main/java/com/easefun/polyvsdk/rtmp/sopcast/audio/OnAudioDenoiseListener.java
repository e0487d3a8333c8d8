// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the hook that cleans each recorded audio buffer.
package com.easefun.polyvsdk.rtmp.sopcast.audio;

public interface OnAudioDenoiseListener {
    /** The cleaned copy of one buffer of raw PCM audio. */
    byte[] denoise(byte[] raw);
}
