// Stand-in for Weex (com.taobao.android:weex_sdk, not served): a component's style values by name.
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.Map;

public class WXStyle extends HashMap<String, Object> {
    public WXStyle() {
    }

    public WXStyle(Map<String, Object> values) {
        if (values != null) {
            putAll(values);
        }
    }
}
