package com.youzan.ovulaovum;

import com.tencent.tauth.UiError;

/**
 * 分享到QQ的回调接口
 */
public interface OnQQShareCallback {
    /**
     * QQ回调成功时，会调用此方法
     *
     * @param response 返回信息
     */
    void onComplete(Object response);

    /**
     * QQ回调错误时，会调用此方法
     *
     * @param uiError 包含错误码和错误描述的错误对象
     */
    void onError(UiError uiError);

    /**
     * QQ分享取消时，会调用此方法
     */
    void onCancel();
}
