// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the bridge to the layout engine. Style sizes set
// here go to the component that the instance id and ref name.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

public class WXBridgeManager {
    private static final WXBridgeManager instance = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return instance;
    }

    public void setStyleWidth(String instanceId, String ref, float value) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instanceId, ref);
        if (component != null) {
            component.setLayoutSize(value, component.getLayoutHeight());
        }
    }

    public void setStyleHeight(String instanceId, String ref, float value) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instanceId, ref);
        if (component != null) {
            component.setLayoutSize(component.getLayoutWidth(), value);
        }
    }
}
