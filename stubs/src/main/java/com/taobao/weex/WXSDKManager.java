// Stand-in for Weex (com.taobao.android:weex_sdk, not served): holds the adapters, the live instances
// and the render manager that finds components by instance id and ref.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.ui.WXRenderManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKManager {
    private static final WXSDKManager instance = new WXSDKManager();
    private final WXRenderManager renderManager = new WXRenderManager();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private InitConfig initConfig;

    public static WXSDKManager getInstance() {
        return instance;
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    void setInitConfig(InitConfig config) {
        initConfig = config;
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        // With no config this stub gives null, whereas Weex's getter falls back to its own default
        // http adapter rather than returning null.
        return initConfig == null ? null : initConfig.getHttpAdapter();
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return initConfig == null ? null : initConfig.getImgAdapter();
    }

    public URIAdapter getURIAdapter() {
        // With no config this stub gives null, whereas Weex's getter falls back to a
        // DefaultUriAdapter rather than returning null.
        return initConfig == null ? null : initConfig.getURIAdapter();
    }

    public String generateInstanceId() {
        return String.valueOf(nextId.getAndIncrement());
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    void notifyReload() {
        for (WXSDKInstance sdkInstance : new ArrayList<>(instances.values())) {
            sdkInstance.reloadPage();
        }
    }
}
