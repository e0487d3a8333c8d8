/*
 * init selects the audio source; received bytes go to the OnReceiveListener, and pause, resume and
 * release control the modem.
 */
package cn.zenvavan.pos.sdk;

/**
 * The sound-wave modem.
 */
public interface Sonar extends Initializer {

    void pause();

    void release();

    void resume();

    void send(byte[] sendBuffer);

    void setOnReceiveListener(OnReceiveListener listener);

    void init(int audioSource);

    interface OnReceiveListener {
        void onReceive(byte[] data);
    }
}
