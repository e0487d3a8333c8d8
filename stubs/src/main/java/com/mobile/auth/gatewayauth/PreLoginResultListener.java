// Stand-in for Aliyun number authentication (com.mobile.auth.gatewayauth, the vendor one-key login SDK; not
// served; a sign-in service): pre-login (number prefetch) results.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
