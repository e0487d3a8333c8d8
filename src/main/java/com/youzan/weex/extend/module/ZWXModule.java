package com.youzan.weex.extend.module;

import com.taobao.weex.common.WXModule;
import com.youzan.weex.ZWeexInstanceManager;

/**
 * Base of the app's Weex modules (registered itself as "base"). It knows which page config the
 * calling page was loaded from, so a module can look up the services bound to that page.
 */
public class ZWXModule extends WXModule {

    /**
     * The config key (page uri) the calling instance was rendered under by ZWeexRender, or null
     * when the module runs outside a ZWeexRender page.
     */
    public String getUri() {
        if (mWXSDKInstance == null) {
            return null;
        }
        return ZWeexInstanceManager.getInstance().getInstanceUrl(mWXSDKInstance.getInstanceId());
    }
}
