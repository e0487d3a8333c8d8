/*
 * Receives the decoded text of a scan that the debug scanner delegates.
 */
package com.youzan.weex.debug;

public interface IZWScanHandler {
    void handleScanResult(String url);
}
