package com.easefun.polyvsdk.rtmp.core.login;

import android.support.annotation.MainThread;

/**
 * RTMP推流验证监听器<b>回调均在主线程调用</b>
 */
public interface IPolyvRTMPLoginListener {

    /**
     * RTMP推流验证成功
     *
     * @param data 服务器返回的结果
     */
    @MainThread
    void onLoginSucceeded(String[] data);

    /**
     * RTMP推流验证失败
     *
     * @param reason 错误原因
     */
    @MainThread
    void onLoginError(PolyvRTMPLoginErrorReason reason);

}
