/*
 * Replies to request come through a per-call ResponseCallback, while unsolicited data goes to the
 * one OnPushDataListener; both carry Strings.
 */
package cn.zenvavan.pos.sdk;

/**
 * The data channel to the terminal back end.
 */
public interface DataChannel extends Initializer {

    void request(String data, ResponseCallback callback);

    void setOnPushDataListener(OnPushDataListener listener);

    interface ResponseCallback {
        void onResponse(String data);

        void onError(String msg);
    }

    interface OnPushDataListener {
        void onDataReceived(String data);
    }
}
