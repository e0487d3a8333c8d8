package com.mobile.youzan.zcpconfig;

/**
 * Receives content and a code: 0..3 from mapErrorCode, -1 for no config, -2 for not loaded, -4 for
 * a download error.
 */
public interface ZCPContentCallback {
    /**
     * 回调获取结果
     *
     * @param content 内容结果
     * @param errorCode  结果码
     */
    void onResult(ZCPConfig config, String content, int errorCode);
}
