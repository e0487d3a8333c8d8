// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the image quality a page asks for.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
