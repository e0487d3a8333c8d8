// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): sends the stream to an RTMP server. Here there is no RTMP stack: connect() reports that
// it is connecting and then that publishing failed, so the live room shows its own publish-failure state.
package com.easefun.polyvsdk.rtmp.sopcast.stream.sender.rtmp;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.rtmp.sopcast.stream.sender.Sender;

public class RtmpSender implements Sender {

    /** The link's state and quality, for bitrate adaptation. */
    public interface BPSListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void onNetGood();

        void onNetBad();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String address;
    private BPSListener listener;
    private int audioBufferSize;
    private int sampleRate;
    private int sampleSize;
    private boolean stereo;
    private int width;
    private int height;
    private int bps;
    private int fps;
    private boolean sending;

    public void setAddress(String url) {
        address = url;
    }

    public String getAddress() {
        return address;
    }

    public void setSenderListener(BPSListener listener) {
        this.listener = listener;
    }

    public void setAudioParams(int bufferSize, int sampleRate, int sampleSize, boolean stereo) {
        this.audioBufferSize = bufferSize;
        this.sampleRate = sampleRate;
        this.sampleSize = sampleSize;
        this.stereo = stereo;
    }

    public void setVideoParams(int width, int height, int bps, int fps) {
        this.width = width;
        this.height = height;
        this.bps = bps;
        this.fps = fps;
    }

    public void connect() {
        final BPSListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onConnecting();
                l.onPublishFail();
            }
        });
    }

    @Override
    public void start() {
        sending = true;
    }

    @Override
    public void stop() {
        sending = false;
    }

    public boolean isSending() {
        return sending;
    }
}
