package com.youzan.ovulaovum;

/**
 * The share needs the network and there is none.
 */
public interface OnNetworkFailedCallback {

    void onNetworkFailed();
}
