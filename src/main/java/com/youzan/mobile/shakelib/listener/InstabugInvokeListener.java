package com.youzan.mobile.shakelib.listener;

/**
 * 调起Instabug回调.
 */
public interface InstabugInvokeListener {
    /**
     * 用户在摇一摇界面选择反馈问题时，由当前页面打开反馈
     */
    void invokeInstabug();
}
