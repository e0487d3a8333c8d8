package com.youzan.ovulaovum;

/**
 * 下载分享图片开始和完成时的回调
 */
public interface OnImageDownloadCallback {
    /**
     * 开始下载图片时回调
     */
    void onStart();

    /**
     * 完成下载图片时回调
     */
    void onFinish();
}
