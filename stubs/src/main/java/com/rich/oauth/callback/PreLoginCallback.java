// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, not served; a sign-in service): pre-login result.
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String errMsg);
}
