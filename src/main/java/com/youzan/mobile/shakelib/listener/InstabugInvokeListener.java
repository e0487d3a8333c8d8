package com.youzan.mobile.shakelib.listener;

/**
 * 调起Instabug回调.
 */
public interface InstabugInvokeListener {
}
