package com.youzan.ovulaovum;

/**
 * The app of the chosen platform (WeChat, QQ) is not installed.
 */
public interface OnPlatformNotInstalledCallback {

    void onPlatformNotInstalled();
}
