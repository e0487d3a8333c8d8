/*
 * Keeps the app's configuration as a Gson JsonObject, stored as a JSON string in DataManager's
 * database, with its version number kept in shared preferences. init creates the singleton and
 * registers it for lifecycle callbacks. Each return to the foreground requests text patches for
 * the current version, applies them to the stored string with DiffMatchPatch, and saves the
 * result. Readers load the stored JSON lazily and fall back to the BackupSolution copy.
 * withDefault and withAsset seed both copies only while no version is stored. No remote fetch runs
 * until withAppName has been called.
 */
package com.youzan.mobile.configcenter;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.youzan.mobile.DataManager;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.app.lifecycle.AppLifecycleCallbacks;
import com.youzan.mobile.app.lifecycle.AppLifecycleManager;
import com.youzan.mobile.configcenter.backup.BackupSolution;
import com.youzan.mobile.configcenter.remote.ConfigCenterService;
import com.youzan.mobile.configcenter.remote.ConfigResponse;
import com.youzan.mobile.configcenter.remote.DiffMatchPatch;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.security.ZanSecurity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import rx.functions.Action1;
import rx.functions.Func1;

public class ZanConfigCenter implements AppLifecycleCallbacks {

    /**
     * Shared-prefs key for the version of the saved config; written by saveConfigData and read by
     * getLocalLatestVersion.
     */
    public static final String PREF_KEY_VERSION = "configcenter.version";
    private static final String TAG = "ZanConfigCenter";
    /**
     * Database key for the whole config JSON string, which is also the base text that patches are
     * applied to.
     */
    private static final String DB_KEY_CONFIG_DATA = "wsc_config_data";
    private static final String JSON_KEY_VERSION = "version";
    private static final String JSON_KEY_PATCHES = "patches";
    /**
     * Set by init; instance() returns null until then.
     */
    private static ZanConfigCenter configCenterInstance;
    private static final String SEC_KEY_APP_ID = "YZ_APP_ID";
    /**
     * Version 0 means no versioned config is stored; getLocalLatestVersion also returns 0 when the
     * pref is missing.
     */
    public static final int INITIAL_CONFIG_VERSION = 0;

    /**
     * Holds the application context weakly; fetchRemoteConfigData and withAsset quietly do nothing
     * once it has been cleared.
     */
    private WeakReference<Context> contextRef;

    /**
     * Used when logged in; oauthEntryService is used otherwise. Both are created lazily in
     * getRemoteService.
     */
    private ConfigCenterService entryService;
    private ConfigCenterService oauthEntryService;

    /**
     * Parsed config in memory; stays null until ensureLocalConfigData or saveConfigData fills it.
     */
    private JsonObject configDataJsonObject;
    private String appId;
    private String appName;
    /**
     * Version of the in-memory config: read from prefs at construction, taken from the "version"
     * field on save, and reset to 0 on a fallback to the backup copy.
     */
    private int version;

    private ZanConfigCenter(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        // DataManager must be initialized first, because getLocalLatestVersion reads its shared
        // prefs.
        DataManager.initialize(context.getApplicationContext());
        version = getLocalLatestVersion();
    }

    /**
     * 合成patch, 本地没有version时以空串为基础
     */
    private void applyConfigPatches(JsonObject jsonObject) {
        JsonArray patchesAsJsonArray = jsonObject.getAsJsonArray(JSON_KEY_PATCHES);
        // A missing or empty "patches" array leaves the config unchanged.
        int len = patchesAsJsonArray == null ? 0 : patchesAsJsonArray.size();

        if (len == 0) {
            return;
        }

        LinkedList<DiffMatchPatch.Patch> patches = new LinkedList<>();

        DiffMatchPatch dmp = new DiffMatchPatch();
        // Each element is one patch text; all of them are collected into a single list and applied
        // in order.
        for (int i = 0; i < len; i++) {
            patches.addAll(dmp.patch_fromText(patchesAsJsonArray.get(i).getAsString()));
        }

        // At version 0 the patches are applied to an empty string, so they must build the whole
        // config from nothing.
        String oldConfig = version != INITIAL_CONFIG_VERSION ? DataManager.getDatabase().get(DB_KEY_CONFIG_DATA, "") : "";
        // patch_apply returns an array; only element 0, the patched text, is used here.
        Object[] objects = dmp.patch_apply(patches, oldConfig);
        String newConfig = (String) objects[0];

        // An empty result keeps the old config; saveConfigData also drops text that does not parse
        // to a JSON object.
        if (!TextUtils.isEmpty(newConfig)) {
            saveConfigData(newConfig);
        }
    }

    /**
     * Loads only once; later calls reuse the cached object. If the database has no config, Gson
     * yields null and the backup copy is used instead. If that is also absent, the field stays
     * null and the next call tries again.
     */
    private void ensureLocalConfigData() {
        if (configDataJsonObject == null) {
            Gson gson = new Gson();

            String s = DataManager.getDatabase().get(DB_KEY_CONFIG_DATA, null);
            configDataJsonObject = gson.fromJson(s, JsonObject.class);

            if (configDataJsonObject == null) {
                configDataJsonObject = gson.fromJson(BackupSolution.configuration(), JsonObject.class);
                // Marks the in-memory copy as unversioned, so fetchRemoteConfigData rereads the
                // stored version before its request.
                version = INITIAL_CONFIG_VERSION;
            }
        }
    }

    private void fetchRemoteConfigData() {
        // No request is sent without an app name; a missing appId falls back to the secure group
        // string.
        if (TextUtils.isEmpty(appName)) return;
        if (TextUtils.isEmpty(appId)) appId = ZanSecurity.getGroupSecString(SEC_KEY_APP_ID);
        if (version == INITIAL_CONFIG_VERSION) {
            version = getLocalLatestVersion();
        }

        Context context = contextRef.get();
        // The context is needed only by RemoteTransformer; if it has been collected, the fetch is
        // skipped.
        if (context == null) return;

        // The response's data object goes to applyConfigPatches. Errors are only logged, so a
        // failed request keeps the current config.
        getRemoteService().configs(appId, appName, version)
                .compose(new RemoteTransformer<ConfigResponse>(context))
                .map(new Func1<ConfigResponse, JsonObject>() {
                    @Override
                    public JsonObject call(ConfigResponse configResponse) {
                        return configResponse.data;
                    }
                })
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        applyConfigPatches(jsonObject);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors without a message are dropped without logging.
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            Log.e(TAG, throwable.getMessage());
                        }
                    }
                });
    }

    private int getLocalLatestVersion() {
        // Returns 0 when nothing is stored, which equals INITIAL_CONFIG_VERSION.
        return DataManager.getSharedPrefs().getInt(PREF_KEY_VERSION, 0);
    }

    private ConfigCenterService getRemoteService() {
        // Chooses the service by login state and caches each one after first creation. Logging in
        // drops the cached OAuth service, so a new one is built after logout.
        if (ZanAccount.services().accountStore().isLogin()) {
            if (this.oauthEntryService != null) this.oauthEntryService = null;
            if (this.entryService == null) {
                this.entryService = CarmenServiceFactory.createService(ConfigCenterService.class);
            }
            return this.entryService;
        } else {
            if (this.oauthEntryService == null) {
                this.oauthEntryService = CarmenServiceFactory.createOAuthEntryService(ConfigCenterService.class);
            }
            return this.oauthEntryService;
        }
    }

    /**
     * Each call builds a new instance, replaces the singleton and adds it as a lifecycle callback.
     */
    public static ZanConfigCenter init(Application application) {
        Log.d(TAG, "#init");
        configCenterInstance = new ZanConfigCenter(application.getApplicationContext());
        AppLifecycleManager.install(application).addCallback(configCenterInstance);
        return configCenterInstance;
    }

    public static ZanConfigCenter instance() {
        return configCenterInstance;
    }

    /**
     * Reads an asset as text, ending each line with "\n" (so the result ends with a newline). Any
     * exception is printed and the method returns null.
     */
    private static String readAssetFile(Context context, @NonNull String file) {
        String fileContent = null;
        String line;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            reader.close();
            fileContent = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileContent;
    }

    /**
     * Malformed or null input returns early without touching memory or storage. Otherwise the
     * version comes from the "version" field, defaulting to 0; e.g. {"version":5,...} sets the
     * field and the pref to 5.
     */
    private void saveConfigData(String config) {
        JsonObject jsonObject;
        try {
            jsonObject = new Gson().fromJson(config, JsonObject.class);
        } catch (RuntimeException e) {
            return;
        }

        if (jsonObject == null) {
            return;
        }

        configDataJsonObject = jsonObject;
        if (configDataJsonObject.has(JSON_KEY_VERSION)) {
            version = configDataJsonObject.get(JSON_KEY_VERSION).getAsInt();
        } else {
            version = INITIAL_CONFIG_VERSION;
        }
        Log.d(TAG, "version = " + version);

        // Memory is already updated before this point, so a failed write leaves the new config in
        // memory and the old one stored.
        try {
            DataManager.getDatabase().put(DB_KEY_CONFIG_DATA, config);
            DataManager.getSharedPrefs().putInt(PREF_KEY_VERSION, version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the path with getConfigObjectBy and deserializes the object found into type; returns
     * null for an empty path or when the path does not end at an object.
     */
    @Nullable
    public <T> T getConfigBy(Class<T> type, String... path) {
        JsonObject jsonObject = getConfigObjectBy(path);
        if (jsonObject != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonObject, type);
        }

        return null;
    }

    /**
     * 获取整个的config对象
     */
    @Nullable
    public JsonObject getConfigData() {
        // May return null when neither a stored config nor a backup exists.
        ensureLocalConfigData();
        return configDataJsonObject;
    }

    /**
     * 以可变参的形式, 获取 JsonObject. 如果节点不为 JsonObject,
     * 请使用 {@link #getConfigValueBy(String...)}
     *
     * @param nodes 路径
     * @return JsonObject
     */
    @Nullable
    public JsonObject getConfigObjectBy(String... nodes) {
        if (nodes == null || nodes.length == 0) {
            return null;
        }
        ensureLocalConfigData();

        if (configDataJsonObject == null) {
            return null;
        }

        JsonObject jsonObject = configDataJsonObject;
        // Each node must name a JsonObject child; a missing key or a non-object value ends the
        // walk with null. E.g. with {"a":{"b":{}}}, ("a","b") returns the inner object, but
        // ("a","c") returns null.
        for (String node : nodes) {
            if (jsonObject == null) {
                return null;
            }
            JsonElement element = jsonObject.get(node);
            jsonObject = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        }

        return jsonObject;
    }

    /**
     * 获取最后一级节点的值. 请确定最后一级节点是否为 primitive, 否则返回 null
     *
     * @param nodes 路径
     * @return JsonPrimitive
     */
    @Nullable
    public JsonPrimitive getConfigValueBy(String... nodes) {
        if (nodes == null || nodes.length == 0) {
            return null;
        }

        ensureLocalConfigData();

        if (configDataJsonObject == null) {
            return null;
        }

        JsonObject jsonObject = configDataJsonObject;
        // Walks every node except the last as an object, then reads the last one as the value.
        // With ("a","b") the loop runs once for "a" and then reads b from it; with a single node
        // it reads straight from the root. JsonNull is not a JsonPrimitive, so an explicit null
        // value returns null.
        int i = 0, len = nodes.length - 1;
        for (; i < len; ) {
            String node = nodes[i];
            JsonElement element = jsonObject.get(node);
            jsonObject = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            if (jsonObject == null) {
                return null;
            }
            i++;
        }

        JsonElement leaf = jsonObject.get(nodes[i]);
        if (leaf instanceof JsonPrimitive) {
            return (JsonPrimitive) leaf;
        }

        return null;
    }

    @Override
    public void onEnterBackground() {

    }

    @Override
    public void onEnterForeground() {
        // Each return to the foreground sends one request, provided an app name is set.
        fetchRemoteConfigData();
    }

    /**
     * Setters return this so they can be chained after init; appId is optional because fetch falls
     * back to the secure string.
     */
    public ZanConfigCenter withAppId(@NonNull String appId) {
        this.appId = appId;
        return this;
    }

    public ZanConfigCenter withAppName(@NonNull String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * An unreadable or empty asset leaves the config untouched; otherwise its text is passed to
     * withDefault.
     */
    public ZanConfigCenter withAsset(@NonNull String file) {
        Context context = contextRef.get();
        if (context == null) {
            Log.wtf(TAG, "no way here");
            return this;
        }

        String content = readAssetFile(context, file);
        if (!TextUtils.isEmpty(content)) {
            withDefault(content);
        }

        return this;
    }

    public ZanConfigCenter withDefault(@NonNull String string) {
        // Checks the stored pref, not the in-memory version. On a first launch the pref is 0, so
        // the default is saved and backed up. Once a config with "version":3 is saved, later
        // defaults are ignored. A default with no version field keeps the pref at 0 and is applied
        // again on every launch.
        int localLatestVersion = getLocalLatestVersion();
        if (localLatestVersion == INITIAL_CONFIG_VERSION) {
            saveConfigData(string);

            BackupSolution.backup(string);
        }
        return this;
    }
}
