/*
 * Callback interface through which a finished ScanResult is delivered.
 */
package com.youzan.scan;

/**
 * 扫描结果回调接口
 */
public interface IScanResultListener {

    void onScanResult(ScanResult result);
}
