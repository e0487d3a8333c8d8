// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, not served; a sign-in service): login result.
package com.rich.oauth.callback;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String error);

    void onOtherLoginWayResult();
}
