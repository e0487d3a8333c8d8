/*
 * Java entry points to native audio echo and noise processing. Each new instance loads the
 * PolyvAudio native library first.
 */
package com.easefun.polyvrtmp.audioaec;

/**
 * 音频去回音消除类
 */
public class AudioAEC {

    public native int InitAudioDeNose(int t1, int t2, int t3);

    public native int AudioDeNose44KR(byte[] buffer);

    public native int AudioDeNose44KL(byte[] buffer);

    public native int ExitAudioDeNose();

    public AudioAEC() {
        System.loadLibrary("PolyvAudio");
    }
}
