// Stand-in for Weex (com.taobao.android:weex_sdk, not served): how a bundle is to be rendered.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC("APPEND_ASYNC"),
    APPEND_ONCE("APPEND_ONCE"),
    DATA_RENDER("DATA_RENDER"),
    DATA_RENDER_BINARY("DATA_RENDER_BINARY");

    private final String flag;

    WXRenderStrategy(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
