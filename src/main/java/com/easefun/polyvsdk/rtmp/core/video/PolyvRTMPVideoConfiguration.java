/*
 * Bundles video size, frame rate, bitrate range and audio settings. Because the constructor is
 * private, instances are built only through createForQuality, which picks one of three presets by
 * quality level.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.util.Size;

import com.easefun.polyvsdk.rtmp.core.login.PolyvRTMPLoginVerify;

/**
 * 视频配置
 */
class PolyvRTMPVideoConfiguration {
    // 视频尺寸
    private final Size size;

    // 视频帧率
    private final int frameRate;

    // 视频码率
    private final int bitrate;
    private final int minBitrate;
    private final int maxBitrate;

    // 音频采样率
    private final int sampleRate;
    // 音频码率
    private final int audioBitrate;
    // 音频缓冲大小
    private final int audioBufferSize;

    private PolyvRTMPVideoConfiguration(Size size, int frameRate, int bitrate, int minBitrate, int maxBitrate, int sampleRate, int audioBitrate, int audioBufferSize) {
        this.size = size;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;

        this.sampleRate = sampleRate;
        this.audioBitrate = audioBitrate;
        this.audioBufferSize = audioBufferSize;
    }

    Size getSize() {
        return size;
    }

    int getFrameRate() {
        return frameRate;
    }

    int getBitrate() {
        return bitrate;
    }

    int getMinBitrate() {
        return minBitrate;
    }

    int getMaxBitrate() {
        return maxBitrate;
    }

    int getSampleRate() {
        return sampleRate;
    }

    int getAudioBitrate() {
        return audioBitrate;
    }

    int getAudioBufferSize() {
        return audioBufferSize;
    }

    /**
     * Quality 2 gives 960x540 at 25 fps with bitrate 1000 in the range 800 to 1200 and 44100 Hz
     * audio. Quality 3 gives 1280x720. Every other value falls through to the 640x360 preset,
     * which has a fixed bitrate of 600 and 16000 Hz audio.
     */
    static PolyvRTMPVideoConfiguration createForQuality(@PolyvRTMPDefinition.Level int quality) {
        if (quality == 2) {
            // 清晰
            return new PolyvRTMPVideoConfiguration(new Size(960, 540), 25, 1000, 800, 1200, 44100, 32, 32);
        } else if (quality == 3) {
            // 高清
            int bitrate = 1000;
            // Any exception here, such as a null publish object or a non-numeric max rate, leaves
            // the bitrate at 1000.
            try {
                // 获取码率
                int r = Integer.parseInt(PolyvRTMPLoginVerify.getPublishVO().getMaxRate());
                // Only rates above 200 are accepted, which keeps bitrate - 200 positive. A max
                // rate of 1500 gives 1500 with a range of 1300 to 1800, while 150 keeps 1000 with
                // a range of 800 to 1300.
                bitrate = r > 200 ? r : bitrate;
            } catch (Exception ignore) {
            }
            // Unlike the other presets, the range here is asymmetric: 200 below the bitrate and
            // 300 above it, with 64 for both audio bitrate and buffer size.
            return new PolyvRTMPVideoConfiguration(new Size(1280, 720), 25, bitrate, bitrate - 200, bitrate + 300, 44100, 64, 64);
        }
        // default 流畅
        return new PolyvRTMPVideoConfiguration(new Size(640, 360), 25, 600, 600, 600, 16000, 32, 32);
    }
}
