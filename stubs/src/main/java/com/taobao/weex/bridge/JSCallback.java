// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the script callback handed to module and component methods.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
