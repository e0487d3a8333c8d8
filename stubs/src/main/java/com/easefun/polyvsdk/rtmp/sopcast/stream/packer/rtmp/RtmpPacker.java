// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): packs the streams as FLV tags for RTMP.
package com.easefun.polyvsdk.rtmp.sopcast.stream.packer.rtmp;

import com.easefun.polyvsdk.rtmp.sopcast.stream.packer.Packer;

public class RtmpPacker implements Packer {
    private int sampleRate;
    private boolean sixteenBit;
    private boolean stereo;
    private boolean started;

    public void initAudioParams(int sampleRate, int sampleSize, boolean stereo) {
        this.sampleRate = sampleRate;
        this.sixteenBit = sampleSize == 16;
        this.stereo = stereo;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isSixteenBit() {
        return sixteenBit;
    }

    public boolean isStereo() {
        return stereo;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }
}
