/*
 * Keeps one manager per resource uri, each holding a map of page configs keyed by normalized URL.
 * It fills that map from a network list request, from a stored copy of the last good response, or
 * from a bundled asset, and serves each page's JS through ConfigDownloader. init must run before
 * any content call, because it sets the context, base path and static info provider that requests
 * and downloads read. requestConfigs gets a token and then fetchConfigs sends the request; a good
 * response swaps in a new map, notifies listeners and queues forced downloads. A lookup on an
 * empty map starts a reload and returns no result at once.
 */
package com.mobile.youzan.zcpconfig;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mobile.youzan.zcpconfig.downloader.ConfigDownloader;
import com.youzan.mobile.zanim.CoreIMManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSource;
import okio.Okio;

public class ZCPConfigManager implements IZCPConfigManager {

    /**
     * One manager per uri. Both getInstance and the constructor put into this map, and reloadAll
     * walks it.
     */
    private static Map<String, ZCPConfigManager> managers = new HashMap<String, ZCPConfigManager>();

    /**
     * A three-thread pool shared by every manager. The first constructor creates it, and it
     * pre-downloads each config after a successful fetch.
     */
    private static ExecutorService executor;

    /**
     * Supplies the OS version, UDID and SDK version for the list request. fetchConfigs sends
     * nothing while this is null, and init fills it if it is unset.
     */
    public static IZCPConfigStaticInfoProvider staticInfoProvider;

    private static WeexConfigUpdateStrategy updateStrategy = new WeexConfigUpdateStrategy();

    /**
     * config
     */
    private Map<String, ZCPConfig> configs = new HashMap<String, ZCPConfig>();

    /**
     * uri为资源的唯一标识
     */
    private String uri;

    /**
     * 用来当配置文件加载中时事件的回调
     */
    private List<ZCPConfigUpdateListener> listeners = new CopyOnWriteArrayList<ZCPConfigUpdateListener>();

    private Context context;

    /**
     * The directory for downloaded JS files and also the asset folder the bundled config is read
     * from; when it is empty, the asset fallback is skipped.
     */
    private String basePath;

    private boolean initialized = false;

    /**
     * The last requested version, set by fetchConfigs; reload does nothing until it is set.
     */
    private String version;

    /**
     * The extra properties from the last fetch; this is null when the fetch came through
     * requestConfig or a retry.
     */
    private Map<String, Object> params;

    /**
     * True from sending the list request until its callback finishes. While it is true,
     * requestConfigs only reports code 3 to listeners.
     */
    private boolean requesting = false;

    private final int MAX_RETRY_COUNT = 3;

    /**
     * Counts failed list requests. It is reset only when a response arrives, so once retries run
     * out, later failures go straight to listeners.
     */
    private int retryCount = 0;

    /**
     * Shared by the whole process; initSdk reads and sets it under the class lock.
     */
    private static boolean sdkInitialized = false;

    /**
     * Repeats the last fetch with the stored version and params, and skips the token step that
     * requestConfigs runs.
     */
    public void reload() {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (TextUtils.isEmpty(version)) {
            return;
        }

        fetchConfigs(version, params);
    }

    /**
     * On an empty map this starts loading the cache and a reload, then answers false at once, so
     * false can also mean the configs are not loaded yet.
     */
    public boolean hasConfig(String url) {

        if (configs == null || configs.size() == 0) {
            this.refreshConfigs();
            return false;
        }else {
            ZCPConfig config = configs.get(normalizeUrl(url));
            return config != null;
        }
    }

    public void requestConfig(String version) {
        this.requestConfigs(version, null);
    }

    private String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            // 移除 http 和 https 标识
            String normalizeString = url.replace("http://", "").replace("https://", "");
            // 移除 ? 后面的 query
            int index = normalizeString.indexOf('?');
            // A string that starts with ? is left whole, because index 0 fails this test.
            if (index > 0) {
                normalizeString = normalizeString.substring(0, index);
            }
            return normalizeString;
        } catch (Exception ignored) {
            return url;
        }
    }

    public ZCPConfig getConfig(String url) {
        if(configs == null || configs.size() == 0){
            this.refreshConfigs();
            return null;
        }else {
            return configs.get(normalizeUrl(url));
        }
    }

    /**
     * Only managers that already have a uri and a version actually send a request.
     */
    public static void reloadAll() {
        Set<String> keys = managers.keySet();
        for (String key : keys) {
            managers.get(key).reload();
        }
    }

    /**
     * An unknown URL gives a null config, which downloadConfigInternal turns into a reload and an
     * error.
     */
    public Observable<ConfigDownloader.Result> downloadConfig(String url) {
        ZCPConfig config = configs.get(normalizeUrl(url));
        return downloadConfigInternal(config, false);
    }

    public Map<String, ZCPConfig> getConfigs() {
        // Returns a copy, so callers cannot change the live map.
        return new HashMap<String, ZCPConfig>(configs);
    }

    /**
     * The cache load runs on another thread, so reload may send its request before that load
     * finishes.
     */
    private void refreshConfigs() {
        this.loadCachedConfigs();
        this.reload();
    }

    /**
     * 服务器请求
     *
     * @param version
     */
    private void fetchConfigs(final String version, Map<String, Object> params) {
        // Version and params are stored before the checks, so reload can repeat this call even
        // when it returns early here.
        this.version = version;
        this.params = params;

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (TextUtils.isEmpty(version)) {
            return;
        }

        // A null argument gets a new local map, but the field set above stays null.
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        if (staticInfoProvider == null) {
            return;
        }

        // When the caller passed a map, this writes into it, so the caller sees SystemVersion
        // added.
        params.put("SystemVersion", staticInfoProvider.getOsVersion());

        // The extra properties are sent as one JSON object, URL-encoded into the properties query
        // parameter.
        String properties = new JSONObject(params).toJSONString();

        String url = null;
        try {
            url = "https://config-api.example/api/oauthentry/weex.config/2.0.0/list?uri=" + uri + "&version=" + version +
                    "&app_type=Android&device_token=" + staticInfoProvider.getUdid() + "&sdk_version=" + staticInfoProvider.getSdkVersion() +
                    "&properties=" + URLEncoder.encode(properties, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ZConfigLog.logException(e);
        }
        // Cleared in every callback branch except a failure that is retried; a retry calls
        // requestConfig, which needs the flag to be clear.
        requesting = true;
        ZCPConfigRequest.getInstance().get(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ZConfigLog.logException(e);
                ZCPConfigManager.this.requesting = false;
                // Counting from 0, failures bump the count to 1, 2 and then 3 with a retry each
                // time; the fourth failure in a row notifies listeners.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    // Retries with null params, so the retried request carries only SystemVersion,
                    // and it goes through the token step again.
                    ZCPConfigManager.this.requestConfig(version);
                } else {
                    for (ZCPConfigUpdateListener listener : listeners) {
                        if (listener != null) {
                            // 1: request failed
                            listener.onConfigUpdate(false, 1);
                        }
                    }
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                retryCount = 0;
                JSONObject responseObject;
                try {
                    responseObject = ZCPConfigJsonUtils.parseObject(response.body().string());
                } catch (IOException | RuntimeException e) {
                    // The flag is cleared before rethrowing; without this, every later
                    // requestConfigs would report code 3.
                    requesting = false;
                    throw e;
                }
                // parseObject returns null for a malformed body.
                if (responseObject == null) {
                    for (ZCPConfigUpdateListener listener : listeners) {
                        if (listener != null) {
                            // 2: response could not be parsed
                            listener.onConfigUpdate(false, 2);
                        }
                    }
                    requesting = false;
                    return;
                } else {
                    String content = responseObject.getString("response");
                    // The raw response is stored once it parses to configs, so loadCachedConfigs
                    // can restore it on the next launch.
                    Map<String, ZCPConfig> result = parseConfigs(content);
                    requesting = false;
                    // A null or empty map means the response had no usable configs.
                    if (result == null || result.size() == 0) {
                        for (ZCPConfigUpdateListener listener : listeners) {
                            if (listener != null) {
                                listener.onConfigUpdate(false, 2);
                            }
                        }
                        // Listeners are told first; an auth error in error_response then triggers
                        // a token refresh, but no retry from here.
                        if (ZWeexUrlUtils.isAuthError(responseObject.getJSONObject("error_response"))) {
                            ZConfigTokenCenter.INSTANCE.updateOpenAccessToken();
                        }
                        return;
                    } else {
                        ZWeexStorageManager.saveString("youzan-weex", uri, content);
                        // The new map replaces the old one under the same lock that
                        // loadCachedConfigs checks, so a late cache load cannot overwrite it.
                        synchronized (ZCPConfigManager.this) {
                            configs = result;
                        }
                        for (ZCPConfigUpdateListener listener : listeners) {
                            if (listener != null) {
                                listener.onConfigUpdate(true, 0);
                            }
                        }
                        // 将config下载到sdk中
                        Set<Map.Entry<String, ZCPConfig>> entries = configs.entrySet();

                        for (Map.Entry<String, ZCPConfig> entry : entries) {
                            final ZCPConfig value = entry.getValue();
                            // Once the pool is shut down, downloads are skipped without notice.
                            if (!executor.isShutdown()) {
                                executor.execute(new Runnable() {
                                    @Override
                                    @SuppressLint("CheckResult")
                                    public void run() {
                                        // forceLoad is true here. The result and the error are
                                        // both ignored; the download runs only for its work inside
                                        // ConfigDownloader.
                                        ZCPConfigManager.this.downloadConfigInternal(value, true).subscribe(new Consumer<ConfigDownloader.Result>() {
                                            @Override
                                            public void accept(ConfigDownloader.Result result) throws Exception {

                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {

                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * The map is read and written without a lock.
     */
    public static ZCPConfigManager getInstance(String uri) {
        ZCPConfigManager ret = managers.get(uri);
        if (ret == null) {
            ret = new ZCPConfigManager(uri);
            managers.put(uri, ret);
        }
        return ret;
    }

    private ZCPConfigManager(String uri) {
        this.uri = uri;
        // The same entry that getInstance puts.
        this.managers.put(uri, this);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public static void setTokenProvider(TokenProvider tokenProvider) {
        ZConfigTokenCenter.INSTANCE.setTokenProvider(tokenProvider);
    }

    /**
     * Runs once per process under the class lock. It reads the context field, so init must set
     * context before calling it.
     */
    private void initSdk(Application application) {
        synchronized (ZCPConfigManager.class) {
            if (!sdkInitialized) {
                CoreIMManager.INSTANCE.startup3(application, "eventPush");
                ZWeexStorageManager.init(application);
                updateStrategy.apply(context);
                sdkInitialized = true;
            }
        }
    }

    /**
     * 使用本地进行初始化
     */
    public void init(Application application, String basePath) {
        // Only this overload checks initialized; the three-argument one repeats its setup each
        // time.
        if (initialized) return;

        init(application, basePath, IZCPCacheConfiguration.DEFAULT);
    }

    public void init(Application application, String basePath, IZCPCacheConfiguration cacheConfiguration) {
        this.context = application;
        this.basePath = basePath;

        initSdk(application);
        /**
         * load to cache first
         */
        ConfigDownloader.Companion.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ZCPConfigManager.this.loadCachedConfigs();
            }
        });
        // Set before any request can run, since fetchConfigs returns early without it.
        if (staticInfoProvider == null) {
            staticInfoProvider = new ZCPStaticInfoProvider(application);
        }
        ConfigDownloader.getInstance(uri).init(application, cacheConfiguration);

        initialized = true;
    }

    // maps a downloader result code to the code passed to ZCPContentCallback
    private int mapErrorCode(int code) {
        // Maps 1 to 0, 2 to 1 and 4 to 3, and every other code to 2; for example, 3 becomes 2.
        if (code == 1) return 0;

        if (code == 2) return 1;

        if (code == 4) return 3;

        return 2;
    }

    /**
     * @param listener 移除listener
     */
    public void removeListener(ZCPConfigUpdateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 根据version更新
     */
    @SuppressLint("CheckResult")
    public void requestConfigs(final String version, final Map<String, Object> params) {
        // Only one list request per manager runs at a time.
        if (requesting) {
            for (ZCPConfigUpdateListener listener : listeners) {
                if (listener != null) {
                    // 3: a request is already running
                    listener.onConfigUpdate(false, 3);
                }
            }
            return;
        }

        // The token is fetched first, and its value is not used here; the interceptor in
        // ZCPConfigRequest reads the token from ZConfigTokenCenter when it adds it to the request.
        ZConfigTokenCenter.INSTANCE.getTokenObservable().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ZCPConfigManager.this.fetchConfigs(version, params);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                for (ZCPConfigUpdateListener listener : listeners) {
                    if (listener != null) {
                        // 4: token could not be fetched
                        listener.onConfigUpdate(false, 4);
                    }
                }
            }
        });

    }

    /**
     * Result codes seen here: -2 when configs are not loaded, -1 when there is no config for the
     * URL, -4 when the download fails, and otherwise the code from mapErrorCode.
     */
    public void getContent(String url, final ZCPContentCallback callback) {
        if (callback == null) {
            return;
        }
        // Unlike getConfig, this only reloads from the network and does not read the stored or
        // bundled copy.
        if (configs == null || configs.size() == 0) {
            this.reload();
            callback.onResult(null, "", -2);
            return;
        }
        ZCPConfig config = this.configs.get(normalizeUrl(url));
        this.fetchContent(config, callback);
    }

    public void addListener(ZCPConfigUpdateListener listener) {
        this.listeners.add(listener);
    }

    @SuppressLint("CheckResult")
    private void fetchContent(final ZCPConfig config, final ZCPContentCallback callback) {
        if (callback == null) {
            return;
        }
        if (config == null) {
            callback.onResult(config, "", -1);
            return;
        }

        // Before init, the callback is never called.
        if (context == null) return;

        if (context.getApplicationInfo() == null) return;

        // In a debuggable build, a JS address with an IP host has its md5 cleared, which changes
        // the file name used in downloadConfigInternal.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (ZWeexUrlUtils.isIpHost(config.js)) {
                config.md5 = "";
            }
        }

        // Both callbacks run on the main thread, because of observeOn in downloadConfigInternal.
        this.downloadConfigInternal(config, false).subscribe(new Consumer<ConfigDownloader.Result>() {
            @Override
            public void accept(ConfigDownloader.Result result) throws Exception {
                callback.onResult(config, result.getContent(), ZCPConfigManager.this.mapErrorCode(result.getFrom()));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onResult(config, "", -4);
            }
        });
    }

    /**
     * Returns whether the md5 was cleared; the answer is passed to getFileContent.
     */
    private boolean clearDebugMd5(ZCPConfig config) {
        if (context == null) return false;

        if (context.getApplicationInfo() == null) return false;

        if (config == null) return false;

        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (ZWeexUrlUtils.isIpHost(config.js)) {
                config.md5 = "";
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads run on the IO scheduler and results are delivered on the main thread.
     */
    @SuppressLint("CheckResult")
    private Observable<ConfigDownloader.Result> downloadConfigInternal(final ZCPConfig config, boolean forceLoad) {
        if (TextUtils.isEmpty(uri)) {
            ZConfigLog.logError("App uri empty!! please check");
            return Observable.error(new Throwable("App uri empty!! please check"));
        }

        // The missing config also triggers a reload, so a later call may find it.
        if (config == null) {
            reload();
            return Observable.error(new Throwable(uri + "weexConfig null!!"));
        }

        // For example, basePath /d with pageId 12 and md5 ab gives /d/12_ab.js; a cleared md5
        // gives /d/12_.js.
        final String filePath = basePath + "/" + config.pageId + "_" + config.md5 + ".js";
        return ConfigDownloader.getInstance(uri).getFileContent(context, config, config.js, filePath, clearDebugMd5(config), forceLoad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The body is a JSON object whose keys are page URLs and whose values are config objects. It
     * returns null when the body does not parse and an empty map when any step throws; both lead
     * to code 2 in onResponse.
     */
    private Map<String, ZCPConfig> parseConfigs(String body) {

        Map<String, ZCPConfig> returnMap = new HashMap<String, ZCPConfig>();

        try {
            Map<String, Object> objectMap = ZCPConfigJsonUtils.parse(body, Map.class);
            if (objectMap == null) {
                return null;
            }
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                String normalizeUrl = entry.getKey();
                // Each value is turned back into JSON text and parsed on its own; an entry that
                // fails to parse is skipped, and a null value throws and empties the whole result.
                ZCPConfig config = ZCPConfigJsonUtils.parse(entry.getValue().toString(), ZCPConfig.class);

                if (config != null) {
                    returnMap.put(this.normalizeUrl(normalizeUrl), config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZConfigLog.logError("error occurs when deserialization");
            return new HashMap<String, ZCPConfig>();
        }

        return returnMap;
    }

    /**
     * Runs on the downloader executor and only fills an empty map: first from the stored response,
     * then from the bundled asset.
     */
    private void loadCachedConfigs() {
        ConfigDownloader.Companion.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String result = ZWeexStorageManager.getString("youzan-weex", uri, "");
                if (!TextUtils.isEmpty(result) && (configs == null || configs.size() == 0)) {
                    Map<String, ZCPConfig> cached = parseConfigs(result);
                    synchronized (ZCPConfigManager.this) {
                        // Checked again under the lock, because a network result may have been
                        // swapped in while parsing.
                        if (configs == null || configs.size() == 0) {
                            configs = cached;
                        }
                    }
                }
                if (configs == null || configs.size() == 0) {
                    // Read from basePath inside the app assets.
                    result = ZCPConfigManager.this.readAssetConfig("zan_weex_config_file");
                    if (!TextUtils.isEmpty(result)) {
                        ZConfigLog.logDebug("[Config] read config file from asset");
                        Map<String, ZCPConfig> bundled = ZCPConfigManager.this.parseConfigs(result);
                        synchronized (ZCPConfigManager.this) {
                            if (configs == null || configs.size() == 0) {
                                configs = bundled;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns an empty string when basePath is empty or the read throws, and null when
     * readAssetText itself gives null; callers handle both cases with TextUtils.isEmpty.
     */
    private String readAssetConfig(String fileName) {
        String assetPath = basePath;

        if (TextUtils.isEmpty(assetPath)) {
            return "";
        }
        try {
            return readAssetText(assetPath + "/" + fileName, context);
        } catch (Exception e) {
            ZConfigLog.logException(e);
            return "";
        }
    }

    /**
     * Returns null on a null context, an empty path or any read error; the stream is closed
     * before returning.
     */
    public static String readAssetText(String filePath, Context context) {

        if (context == null || TextUtils.isEmpty(filePath)) {
            return null;
        }

        String content = null;
        InputStream inputStream = null;

        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(filePath);
            BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
            // Reads the whole asset into one string.
            content = bufferedSource.readUtf8();
        } catch (Exception e) {
            // ignore

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return content;
    }

}
