package com.easefun.polyvsdk.rtmp.core.userinterface.listener;

/**
 * Callback reporting whether setting the auth type succeeded.
 */
public interface SetAuthTypeListener {

    /**
     * setAuthType
     *
     * @param isSuccess 设置结果
     */
    void onAuthTypeSet(boolean isSuccess);
}
