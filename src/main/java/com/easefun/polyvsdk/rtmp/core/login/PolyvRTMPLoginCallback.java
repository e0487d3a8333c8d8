/*
 * Package-private result callback for the login task; PolyvRTMPLoginVerify implements it to move
 * each result onto its Handler.
 */
package com.easefun.polyvsdk.rtmp.core.login;

import android.support.annotation.WorkerThread;

import com.easefun.polyvsdk.rtmp.core.vo.PolyvPublishVO;

/**
 * 登录回调，在工作线程调用
 */
interface PolyvRTMPLoginCallback {
    /**
     * 登录失败
     *
     * @param code 错误原因
     */
    @WorkerThread
    void onError(PolyvRTMPLoginErrorReason code);

    /**
     * The value must not be null, because PolyvRTMPLoginVerify reads its session ID and data right
     * away.
     */
    @WorkerThread
    void onSuccess(PolyvPublishVO value);
}
