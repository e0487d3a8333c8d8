// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the answer an IWXHttpAdapter gives back.
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
    public Map<String, Object> extendParams;
}
