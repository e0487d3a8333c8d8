/*
 * Drives one Weex instance for an activity or fragment: it builds the instance, chooses where the
 * JS bundle comes from, renders it, reports render events and forwards lifecycle calls. loadUrl
 * and updateUrl merge params into renderParams and call renderPage, which prefers a pending URL
 * from updateUrl, then debug sources, then remote config content. Results arrive through the
 * IWXRenderListener methods, which notify the callback and add report records. A missing config
 * sets reloadPending, and configListener re-renders after the next successful config update.
 * release drops the callback, activity and fragment.
 */
package com.youzan.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mobile.youzan.zcpconfig.ZCPConfig;
import com.mobile.youzan.zcpconfig.ZCPConfigManager;
import com.mobile.youzan.zcpconfig.ZCPContentCallback;
import com.mobile.youzan.zcpconfig.ZWeexUrlUtils;
import com.mobile.youzan.zcpconfig.reporter.ReporterManager;
import com.mobile.youzan.zcpconfig.reporter.entities.Record;
import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;
import com.youzan.weex.hotreload.HotRefreshCallback;
import com.youzan.weex.hotreload.HotRefreshManager;
import com.youzan.weex.logviewer.LogViewerManager;
import com.youzan.weex.report.WeexReporter;
import com.youzan.weex.storate.ZParamStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ZWeexRender implements IWXRenderListener {

    /**
     * Built once in the static initializer; renderPage uses it to make the join point for the
     * Toast.show call handed to ToastAspect.
     */
    private static JoinPoint.StaticPart toastShowPart;

    Context context;
    Activity activity;
    WXSDKInstance instance;

    private String uri;
    /**
     * WebSocket address for hot refresh; onRenderSuccess connects to it when the refresh callback
     * is first registered.
     */
    private String hotRefreshUrl;
    /**
     * Set only by updateUrl and never cleared in this class, so once set, every later renderPage
     * renders this URL instead of resolving config. This includes reload and config-update
     * re-renders.
     */
    private String pendingUrl;
    /**
     * Merged, never replaced: each loadUrl or updateUrl adds its params and keeps earlier keys
     * unless they are overwritten. buildRenderOptions also writes its yzenv entry into this same
     * map.
     */
    private Map<String, Object> renderParams;
    private String extraData;
    private String currentUrl;

    IZWeexRenderCallback callback;

    String bundleName;

    /**
     * Stamped just before each render call; onRenderSuccess subtracts it to get the reported
     * duration.
     */
    long renderStartTime = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Passed unchanged into the yzenv options of the next render.
     */
    int widthScale = 1;
    /**
     * Set when remote config cannot be found; configListener re-renders only while this is true,
     * and renderPage clears it.
     */
    boolean reloadPending = false;
    /**
     * Starts at -2, the same value set when a config lookup fails; otherwise holds the code
     * returned with the config content.
     */
    int renderCode = -2;
    /**
     * Reset only by renderBundle and set by onRenderSuccess; onException adds a failure record
     * only while it is false.
     */
    boolean renderSuccess = false;

    ZCPConfig config;
    ZWeexConfigUpdateListener configListener;

    HotRefreshCallback hotRefreshCallback;

    Fragment fragment;

    static {
        preClinit();
    }

    // join point metadata for the Toast.show() call routed through ToastAspect
    private static void preClinit() {
        Factory factory = new Factory("ZWeexRender.java", ZWeexRender.class);
        toastShowPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 303);
    }

    public ZWeexRender(Activity activity, String bundleId, IZWeexRenderCallback callback) {
        init(activity, bundleId, callback);
    }

    /**
     * fragment must be assigned before init, because init creates the instance and
     * createWeexInstance marks it as a fragment only when this field is already set.
     */
    public ZWeexRender(Fragment fragment, String bundleId, IZWeexRenderCallback callback) {
        this.fragment = fragment;
        init(fragment.getActivity(), bundleId, callback);
    }

    /**
     * Scales the instance viewport so that a page laid out for width fills the screen; widthType 0
     * takes width as pixels, and any other value converts it from dip. Example: viewport 750,
     * screen 1080 px and width 375 px give 750 * 1080 / 375 = 2160.
     */
    public void setDisplayWidth(int widthType, float width) {
        int unScaledWidth = instance.getInstanceViewPortWidth();
        int displayWidth = 0;
        float realWidth = width;
        if (widthType != 0) {
            realWidth = WXViewUtils.dip2px(width);
        }
        displayWidth = (int) (unScaledWidth * WXViewUtils.getScreenWidth(context) / realWidth);
        instance.setInstanceViewPortWidth(displayWidth);
    }

    /**
     * Returns false when no instance exists.
     */
    public boolean isRendering() {
        if (instance != null) {
            return instance.isRendered();
        }

        return false;
    }

    public void setWidthScale(int widthScale) {
        this.widthScale = widthScale;
    }

    /**
     * Stored because renderBundle and renderBundleAsync call setSize again with these fields
     * before each render.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        instance.setSize(width, height);
    }

    /**
     * Fires onRenderWarning first, then merges paramsMap into renderParams, ignoring null. It
     * records the URL for reports and registers configListener before renderPage resolves the
     * bundle.
     */
    public void loadUrl(String url, Map paramsMap, String extraData) {
        this.uri = url;
        if (callback != null) {
            callback.onRenderWarning(uri);
        }
        if (null == renderParams) renderParams = new HashMap<>();
        if (null != paramsMap) renderParams.putAll(paramsMap);
        this.extraData = extraData;
        currentUrl = url;
        ZWeexManager.getInstance(bundleName).addConfigUpdateListener(configListener);
        renderPage();
    }

    /**
     * The initial view size is the window's visible display frame, which setViewSize can replace
     * before rendering. configListener is created here but only registered by loadUrl.
     */
    private void init(Activity activity, String bundleId, IZWeexRenderCallback callback) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.bundleName = bundleId;
        this.callback = callback;
        renderParams = new HashMap<>();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        viewWidth = rect.width();
        viewHeight = rect.height();
        createWeexInstance();

        configListener = new ZWeexConfigUpdateListener() {
            @Override
            public void onConfigUpdate(boolean success, int code) {
                if (success && reloadPending) {
                    renderPage();
                }
            }
        };
    }

    /**
     * Destroys any previous instance first. It then binds the new instance id to bundleName and
     * registers this object to receive render results.
     */
    private void createWeexInstance() {
        destroyWeexInstance();

        instance = new WXSDKInstance(activity);
        ZWeexInstanceManager.getInstance().bind(instance.getInstanceId(), bundleName);
        if (fragment != null) {
            ZWeexInstanceManager.getInstance().markAsFragment(instance.getInstanceId());
        }
        instance.registerRenderListener(this);
        instance.onActivityCreate();

        instance.addOnInstanceVisibleListener(new WXSDKInstance.OnInstanceVisibleListener() {
            @Override
            public void onAppear() {
                // Stored parameters are delivered once as a global event under the stored key and
                // then cleared; a null or empty key means nothing is waiting.
                ZParamStorage paramStorage = ZParamStorage.getInstance(context);
                String paramKey = paramStorage.getKey();
                if (paramKey == null || "".equals(paramKey)) {
                    return;
                }
                instance.fireGlobalEventCallback(paramKey, paramStorage.getParams());
                paramStorage.clear();
            }

            @Override
            public void onDisappear() {

            }
        });
    }

    /**
     * Unbinds and unregisters before destroy, so the old instance reports nothing more here; any
     * exception is only logged.
     */
    private void destroyWeexInstance() {
        if (instance != null) {
            try {
                ZWeexInstanceManager.getInstance().unbind(instance.getInstanceId());
                ZWeexInstanceManager.getInstance().clearFragmentMark(instance.getInstanceId());
                instance.registerRenderListener((IWXRenderListener) null);
                instance.destroy();
                instance = null;
            } catch (Exception e) {
                ZWeexLog.logException(e);
            }
        }
    }

    /**
     * Choice order: a pending URL from updateUrl renders by URL. In debug with a bundle host set,
     * the config's js is mapped to the local debug server off the main thread, or a toast appears
     * when no config matches. In debug with a mock provider returning a URL, that URL is used.
     * Every other case loads remote config.
     */
    private void renderPage() {
        reloadPending = false;
        if (!TextUtils.isEmpty(pendingUrl)) {
            renderBundleAsync(pendingUrl, renderParams, extraData);
        } else if (ZDevTool.isDebugEnabled()) {
            if (!TextUtils.isEmpty(ZDevTool.jsBundleHost)) {
                ZCPConfig config = ZCPConfigManager.getInstance(bundleName).getConfig(uri);
                if (config == null) {
                    // The toast is not shown directly: its show call is wrapped in a join point
                    // and a closure and passed to ToastAspect. Running that closure reaches
                    // showToast.
                    Toast toast = Toast.makeText(context,
                            "\u627e\u4e0d\u5230\u5f53\u524durl\u5bf9\u5e94\u7684\u914d\u7f6e", Toast.LENGTH_SHORT);
                    JoinPoint joinPoint = Factory.makeJP(toastShowPart, this, toast);
                    ToastAspect aspect = ToastAspect.aspectOf();
                    Object[] closureState = {this, toast, joinPoint};
                    aspect.handleToastText(new ZWeexRenderShowToastClosure(closureState).linkClosureAndJoinPoint(4112));
                } else {
                    new ZanWeexAsyncTask().execute(config.js);
                }
            } else if (null != ZDevTool.jsMockProvider
                    && !TextUtils.isEmpty(ZDevTool.jsMockProvider.getMockJsUrl(bundleName, uri))) {
                String jsUrl = ZDevTool.jsMockProvider.getMockJsUrl(bundleName, uri);
                renderWithJsUrl(jsUrl);
            } else {
                loadRemoteConfig();
            }
        } else {
            loadRemoteConfig();
        }
    }

    /**
     * Called from ZWeexRenderShowToastClosure.run with the three closure state items.
     */
    static final void showToast(ZWeexRender render, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Fetches config and bundle content for uri asynchronously; the result is ignored once release
     * has nulled the callback.
     */
    private void loadRemoteConfig() {
        ZCPConfigManager.getInstance(bundleName).getContent(uri, new ZCPContentCallback() {
            @Override
            public void onResult(ZCPConfig config, String content, int code) {
                if (null == callback) return;
                if (null == config) {
                    // A missing config is reported with code -2 and marks a pending reload, so
                    // configListener can retry after the next successful config update.
                    renderCode = -2;
                    reloadPending = true;
                    callback.onRenderError(uri, -2, "can not locate config");
                } else {
                    // In debug, a config whose js points at an IP host yields a WebSocket URL for
                    // hot refresh.
                    if (ZDevTool.isDebugEnabled() && ZWeexUrlUtils.isIpHost(config.js)) {
                        hotRefreshUrl = ZWeexUrlUtils.toWebSocketUrl(config.js);
                    }

                    renderCode = code;
                    // Kept for getBundleUrl, buildRenderOptions and the report records added on
                    // success or error.
                    ZWeexRender.this.config = config;
                    WeexReporter.INSTANCE.setTopConfig(config);

                    Map<String, Object> params = new HashMap<>();
                    params.put("code", code);
                    params.put("uri", bundleName);
                    ZWeexManager.getInstance(bundleName).getService().reportEvent("weex_jsBundle", params);

                    if (TextUtils.isEmpty(content)) {
                        LogViewerManager.getInstance().logToConsole("\u627e\u4e0d\u5230JS");
                        callback.onRenderFailed(uri);
                    } else {
                        // Code 2 still renders but also triggers onRenderWarning.
                        if (code == 2) {
                            callback.onRenderWarning(uri);
                        }
                        if (ZDevTool.isDebugEnabled()) {
                            // log where the js bundle came from
                            switch (code) {
                                case 3:
                                    LogViewerManager.getInstance().logToConsole("\u5185\u7f6eJS");
                                    break;
                                case 1:
                                    LogViewerManager.getInstance().logToConsole("\u78c1\u76d8\u7f13\u5b58");
                                    break;
                                case 0:
                                    LogViewerManager.getInstance().logToConsole("\u5185\u5b58\u7f13\u5b58");
                                    break;
                                case 2:
                                    LogViewerManager.getInstance().logToConsole(config.js);
                                    break;
                            }
                        }
                        // The content is the JS source itself, so this path renders with
                        // instance.render rather than by URL.
                        renderBundle(content, renderParams, extraData);
                    }
                }
            }
        });
    }

    /**
     * Maps a config js URL onto the local debug server. When a /digits/ segment is found, the text
     * after it is appended to the host's /dist/ base; for example, a path ending
     * /123/pages/home.js becomes base plus pages/home.js. The result is used only if ZanWeexUtils
     * reports it available, otherwise onPostExecute falls back to remote config.
     */
    private class ZanWeexAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            Pattern pattern = Pattern.compile("/[0-9]+/");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String baseUrl = "http://" + ZDevTool.jsBundleHost + ":" + ZDevTool.debugPort + "/dist/";
                String jsUrl = baseUrl + url.substring(matcher.end());
                if (ZanWeexUtils.isUrlAvailable(jsUrl)) {
                    return jsUrl;
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String jsUrl) {
            if (!TextUtils.isEmpty(jsUrl)) {
                renderWithJsUrl(jsUrl);
            } else {
                loadRemoteConfig();
            }
        }
    }

    /**
     * Uses the config's js when present and non-empty, else uri; String.valueOf turns a null uri
     * into the text null.
     */
    private String getBundleUrl() {
        String bundleUrl;
        if (null != config && !TextUtils.isEmpty(config.js)) {
            bundleUrl = config.js;
        } else {
            bundleUrl = String.valueOf(uri);
        }
        return bundleUrl;
    }

    /**
     * jsContent here is a URL, not source, and renderByUrl loads it. Unlike renderBundle, this
     * does not reset renderSuccess.
     */
    private void renderBundleAsync(String jsContent, Map renderParams, String extraData) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", jsContent);
        params.put("uri", bundleName);
        ZWeexManager.getInstance(bundleName).getService().reportEvent("weex_render", params);
        renderStartTime = System.currentTimeMillis();
        instance.setSize(viewWidth, viewHeight);
        instance.renderByUrl(getBundleUrl(), jsContent, buildRenderOptions(renderParams), extraData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Reports the render start, stamps the start time and reapplies the stored size before
     * rendering the given source.
     */
    private void renderBundle(String jsContent, Map renderParams, String extraData) {
        renderSuccess = false;
        Map<String, Object> params = new HashMap<>();
        params.put("url", currentUrl);
        params.put("uri", bundleName);
        ZWeexManager.getInstance(bundleName).getService().reportEvent("weex_render", params);
        renderStartTime = System.currentTimeMillis();
        instance.setSize(viewWidth, viewHeight);
        instance.render(getBundleUrl(), jsContent, buildRenderOptions(renderParams), extraData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Reports success as soon as the root view exists; completion arrives later as
     * onRenderProgress 100 from onRenderSuccess.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (null != callback) {
            callback.onRenderSuccess(view, currentUrl);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        renderSuccess = true;
        long duration = System.currentTimeMillis() - renderStartTime;
        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);
        params.put("url", currentUrl);
        params.put("uri", bundleName);
        ZWeexManager.getInstance(bundleName).getService().reportEvent("weex_render_success", params);
        if (null != callback) {
            callback.onRenderProgress(currentUrl, 100);
        }
        // In debug, the hot refresh callback is created once per render object, and each refresh
        // posts reload to the UI thread through activity. The socket connects only when a hot
        // refresh URL is known.
        if (ZDevTool.isDebugEnabled() && hotRefreshCallback == null) {
            hotRefreshCallback = new HotRefreshCallback() {
                @Override
                public void onRefresh() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reload();
                        }
                    });
                }
            };
            HotRefreshManager.getInstance().addCallback(hotRefreshCallback);
            if (!TextUtils.isEmpty(hotRefreshUrl)) {
                HotRefreshManager.getInstance().connect(hotRefreshUrl);
            }
        }

        if (config != null) {
            Record record = new Record();
            record.status = 4;
            record.duration = duration;
            record.configId = config.id;
            ReporterManager.getInstance(context).addRecord(record);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    /**
     * Every exception reaches the callback as code -3. A failure record is added only when a
     * config is known and the current render has not succeeded.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        ZWeexLog.error("weex exception:" + errCode + msg + uri);
        Map<String, Object> params = new HashMap<>();
        params.put("msg", msg);
        params.put("url", currentUrl);
        params.put("uri", bundleName);
        ZWeexManager.getInstance(bundleName).getService().reportEvent("weex_error", params);
        if (null != callback) {
            callback.onRenderError(currentUrl, -3, errCode + "," + msg);
        }

        if (config != null && !renderSuccess) {
            Record record = new Record();
            record.status = 3;
            record.message = errCode + " " + msg;
            record.configId = config.id;
            ReporterManager.getInstance(context).addRecord(record);
        }
    }

    /**
     * Rebuilds the page on a fresh instance; a pending URL is rendered again.
     */
    public void reload() {
        createWeexInstance();
        renderPage();
    }

    /**
     * Removes the hot refresh callback from the manager; onResume adds it back.
     */
    public void onDestroy() {
        if (instance != null) {
            instance.onActivityDestroy();
        }
        if (ZDevTool.isDebugEnabled() && hotRefreshCallback != null) {
            HotRefreshManager.getInstance().removeCallback(hotRefreshCallback);
        }
    }

    /**
     * Detaches rather than destroys the instance and drops callback, activity and fragment.
     * Afterwards, remote config results are ignored because callback is null.
     */
    public void release() {
        detachInstance(instance);
        HotRefreshManager.getInstance().disconnect();
        ZWeexManager.getInstance(bundleName).removeConfigUpdateListener(configListener);
        callback = null;
        activity = null;
        fragment = null;
    }

    public void onStart() {
        if (instance != null) {
            instance.onActivityStart();
        }
    }

    public void onPause() {
        if (instance != null) {
            instance.onActivityPause();
        }
    }

    public void onStop() {
        if (instance != null) {
            instance.onActivityStop();
        }
        if (ZDevTool.isDebugEnabled()) {
            ZDevTool.closeLogViewer(activity);
        }
    }

    /**
     * Restores this config as the top config for WeexReporter. In debug, it also binds this render
     * to the dev tool and re-registers hot refresh.
     */
    public void onResume() {
        if (instance != null) {
            instance.onActivityResume();
        }
        if (config != null) {
            WeexReporter.INSTANCE.setTopConfig(config);
        }
        if (ZDevTool.isDebugEnabled()) {
            ZDevTool.bindRender(activity, ZWeexRender.this);
        }
        if (ZDevTool.isDebugEnabled() && hotRefreshCallback != null) {
            HotRefreshManager.getInstance().addCallback(hotRefreshCallback);
        }
    }

    /**
     * Clears this render as listener and tells the instance its view disappeared, without
     * destroying it.
     */
    protected void detachInstance(WXSDKInstance instance) {
        if (instance != null) {
            instance.registerRenderListener((IWXRenderListener) null);
            instance.onViewDisappear();
        }
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance != null) {
            instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores jsUrl as pendingUrl so that renderPage takes the URL branch, and merges params the
     * same way as loadUrl. In debug, it also derives a hot refresh URL from an IP host.
     */
    public void updateUrl(String jsUrl, Map paramsMap, String extraData) {
        if (null != callback) {
            callback.onRenderWarning(jsUrl);
        }
        if (null == renderParams) renderParams = new HashMap<>();
        if (null != paramsMap) renderParams.putAll(paramsMap);
        if (ZDevTool.isDebugEnabled() && ZWeexUrlUtils.isIpHost(jsUrl)) {
            hotRefreshUrl = ZWeexUrlUtils.toWebSocketUrl(jsUrl);
        }
        pendingUrl = jsUrl;
        this.extraData = extraData;
        currentUrl = jsUrl;
        renderPage();
    }

    /**
     * Builds yzenv in units of a 750-wide view. Example: a 1080 x 1920 view with a 72 px status
     * bar gives viewHeight 1920 * 750 / 1080 ≈ 1333.3 and statusBarHeight 72 * 750 / 1080 = 50. A
     * non-null params map is changed in place, so yzenv lands in renderParams itself.
     */
    private Map buildRenderOptions(Map params) {
        Map<String, Object> yzParams = new HashMap<>();
        // sizes are expressed relative to a 750-unit wide view
        yzParams.put("viewWidth", 750);
        yzParams.put("viewHeight", viewHeight * 750d / viewWidth);
        int statusBarHeight = 0;
        try {
            // A lookup failure is logged and leaves the height at 0.
            statusBarHeight = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        } catch (Exception e) {
            ZWeexLog.logException(e);
        }
        yzParams.put("statusBarHeight", statusBarHeight * 750d / viewWidth);
        int bottomBarHeight = 0;
        yzParams.put("bottomHeight", bottomBarHeight);
        yzParams.put("widthScale", widthScale);
        if (config != null) {
            yzParams.put("js", config.js);
        }
        // widthPixels * 2 / density; for example, 1080 px at density 3 gives 720.
        yzParams.put("viewport", context.getResources().getDisplayMetrics().widthPixels * 2 / context.getResources().getDisplayMetrics().density);

        Map<String, Object> m_params = new HashMap<>();
        if (params == null) {
            params = m_params;
        }
        params.put("yzenv", yzParams);
        return params;
    }

    /**
     * Sets the hot refresh URL for any host, then renders through updateUrl, which stores the URL
     * as pendingUrl.
     */
    private void renderWithJsUrl(String jsUrl) {
        hotRefreshUrl = ZWeexUrlUtils.toWebSocketUrl(jsUrl);
        updateUrl(jsUrl, renderParams, extraData);
        LogViewerManager.getInstance().logToConsole(jsUrl);
    }
}
