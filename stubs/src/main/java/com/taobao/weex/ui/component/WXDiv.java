// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the <div> container.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXDiv extends WXVContainer<FrameLayout> {

    public WXDiv(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // A plain FrameLayout here; Weex's WXDiv uses its WXFrameLayout subclass.
        return new FrameLayout(context);
    }
}
