// Stand-in for Weex (com.taobao.android:weex_sdk, not served): the live components of each instance, by ref.
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXRenderManager {
    private final Map<String, Map<String, WXComponent>> components = new ConcurrentHashMap<>();

    public WXComponent getWXComponent(String instanceId, String ref) {
        if (instanceId == null || ref == null) {
            return null;
        }
        Map<String, WXComponent> byRef = components.get(instanceId);
        return byRef == null ? null : byRef.get(ref);
    }

    public void registerComponent(String instanceId, String ref, WXComponent component) {
        if (instanceId == null || ref == null) {
            return;
        }
        Map<String, WXComponent> byRef = components.get(instanceId);
        if (byRef == null) {
            byRef = new ConcurrentHashMap<>();
            components.put(instanceId, byRef);
        }
        byRef.put(ref, component);
    }

    public void unregisterComponent(String instanceId, String ref) {
        Map<String, WXComponent> byRef = instanceId == null ? null : components.get(instanceId);
        if (byRef != null && ref != null) {
            byRef.remove(ref);
        }
    }

    public void removeInstance(String instanceId) {
        if (instanceId != null) {
            components.remove(instanceId);
        }
    }
}
