// Stand-in for Weex (com.taobao.android:weex_sdk, not served): one Weex page. There is no JS engine in
// this build, so render() and renderByUrl() report through the render listener that the page can't be
// rendered; the lifecycle, size, view-port and visibility calls work as the real instance's do.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    public static final String BUNDLE_URL = "bundleUrl";
    /** Error code reported when a page is asked to render: no JS engine is available. */
    public static final String ERR_NO_JS_ENGINE = "-1002";

    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }

    private Context mContext;
    private final String mInstanceId;
    private IWXRenderListener mRenderListener;
    private final List<OnInstanceVisibleListener> mVisibleListeners = new ArrayList<>();
    private int mInstanceViewPortWidth = 750;
    private int mWidth = -1;
    private int mHeight = -1;
    private boolean mUseScroller;
    private boolean mDestroyed;
    private boolean mViewAppeared;
    private boolean mRendered;
    private String mBundleUrl = "";
    private String mPageName;
    private String mTemplate;
    private Map<String, Object> mOptions;
    private String mJsonInitData;
    private WXRenderStrategy mRenderStrategy = WXRenderStrategy.APPEND_ASYNC;

    public WXSDKInstance(Context context) {
        mInstanceId = WXSDKManager.getInstance().generateInstanceId();
        mContext = context;
        WXSDKManager.getInstance().getAllInstanceMap().put(mInstanceId, this);
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener l) {
        mVisibleListeners.add(l);
    }

    public void removeOnInstanceVisibleListener(OnInstanceVisibleListener l) {
        mVisibleListeners.remove(l);
    }

    public int getInstanceViewPortWidth() {
        return mInstanceViewPortWidth;
    }

    public void setInstanceViewPortWidth(int instanceViewPortWidth) {
        mInstanceViewPortWidth = instanceViewPortWidth;
    }

    public void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            mWidth = width;
            mHeight = height;
        }
    }

    public int getWeexWidth() {
        return mWidth;
    }

    public int getWeexHeight() {
        return mHeight;
    }

    public boolean isUseScroller() {
        return mUseScroller;
    }

    public void setUseScroller(boolean use) {
        mUseScroller = use;
    }

    public WXRenderStrategy getRenderStrategy() {
        return mRenderStrategy;
    }

    /** Renders bundle text: reported to the listener as not possible, since no JS engine runs here. */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        mPageName = pageName;
        mTemplate = template;
        mOptions = options;
        mJsonInitData = jsonInitData;
        mRenderStrategy = flag;
        mRendered = true;
        if (TextUtils.isEmpty(mBundleUrl)) {
            mBundleUrl = pageName == null ? "" : pageName;
        }
        if (TextUtils.isEmpty(template)) {
            reportCannotRender("empty bundle for " + pageName);
        } else {
            reportCannotRender("no Weex JS engine to run " + template.length() + " chars of bundle for " + pageName);
        }
    }

    /** Renders the bundle at url: reported to the listener as not possible, since no JS engine runs here. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mPageName = pageName;
        mTemplate = null;
        mBundleUrl = url == null ? "" : url;
        mOptions = options;
        mJsonInitData = jsonInitData;
        mRenderStrategy = flag;
        mRendered = true;
        if (options != null && !options.containsKey(BUNDLE_URL)) {
            options.put(BUNDLE_URL, url);
        }
        reportCannotRender("no Weex JS engine to run " + url);
    }

    /** Whether render or renderByUrl has been called on this instance. */
    public boolean isRendered() {
        return mRendered;
    }

    /** Hands new init data to a rendered page: kept for the next reload, since no script runs here. */
    public void refreshInstance(String jsonData) {
        if (mDestroyed || jsonData == null) {
            return;
        }
        mJsonInitData = jsonData;
        WXLogUtils.d("WXSDKInstance", "refresh instance " + mInstanceId + " with " + jsonData.length() + " chars of data");
    }

    void reloadPage() {
        if (mDestroyed) {
            return;
        }
        if (mTemplate != null) {
            render(mPageName, mTemplate, mOptions, mJsonInitData, mRenderStrategy);
        } else if (!TextUtils.isEmpty(mBundleUrl)) {
            renderByUrl(mPageName, mBundleUrl, mOptions, mJsonInitData, mRenderStrategy);
        }
    }

    private void reportCannotRender(final String msg) {
        WXLogUtils.e("WXSDKInstance", msg);
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (!mDestroyed && listener != null) {
                    listener.onException(WXSDKInstance.this, ERR_NO_JS_ENGINE, msg);
                }
            }
        }, 0);
    }

    /** Sends an event to the page's script; with no script running it is only logged. */
    public void fireEvent(String elementRef, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXLogUtils.d("WXSDKInstance", "event " + type + " on " + elementRef + " of instance " + mInstanceId + ": " + data);
    }

    /** Sends a global event to the page's script; with no script running it is only logged. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        WXLogUtils.d("WXSDKInstance", "global event " + eventName + " to instance " + mInstanceId + ": " + params);
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
        onViewAppear();
    }

    public void onActivityPause() {
        onViewDisappear();
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WXLogUtils.d("WXSDKInstance", "activity result " + requestCode + "/" + resultCode + " for instance " + mInstanceId);
    }

    public void onViewAppear() {
        mViewAppeared = true;
        for (OnInstanceVisibleListener l : new ArrayList<>(mVisibleListeners)) {
            l.onAppear();
        }
    }

    public void onViewDisappear() {
        if (!mViewAppeared) {
            return;
        }
        mViewAppeared = false;
        for (OnInstanceVisibleListener l : new ArrayList<>(mVisibleListeners)) {
            l.onDisappear();
        }
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public synchronized void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        WXSDKManager.getInstance().getWXRenderManager().removeInstance(mInstanceId);
        WXSDKManager.getInstance().getAllInstanceMap().remove(mInstanceId);
        mRenderListener = null;
        mVisibleListeners.clear();
    }
}
