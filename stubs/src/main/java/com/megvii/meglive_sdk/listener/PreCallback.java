// Stand-in for Megvii MegLiveStill (face liveness SDK, not served): pre-detection callbacks.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
