/*
 * Lets Weex scripts set the status bar text colour of the activity hosting the page and be told
 * when it is done.
 */
package com.youzan.mobile.weexmodule.module;

import android.app.Activity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.immersionbar.ZanImmersionBar;
import com.youzan.mobile.weexmodule.entity.PlainResults;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanUIModule extends ZWXModule {

    @JSMethod
    public void immersiveBar(String str, String str2, JSCallback jSCallback) {
        // Only the value "2" selects light status bar text; any other value, null included,
        // selects dark text. The Context is cast to Activity, so the page must be hosted in one.
        if ("2".equals(str)) {
            ZanImmersionBar.with((Activity) this.mWXSDKInstance.getContext()).statusBarDarkFont(false).init();
        } else {
            ZanImmersionBar.with((Activity) this.mWXSDKInstance.getContext()).statusBarDarkFont(true).init();
        }
        // The callback is optional; when given it receives a success result carrying true.
        if (jSCallback != null) {
            jSCallback.invoke(PlainResults.successWithData(Boolean.valueOf(true)));
        }
    }

    @JSMethod
    public void share(String str, JSCallback jSCallback) {
    }

}
