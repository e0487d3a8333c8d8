// Stand-in for Megvii MegLiveStill (face liveness SDK, not served): the detection result.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
