package com.youzan.mobile.config

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.youzan.mobile.DataManager
import com.youzan.mobile.app.lifecycle.AppLifecycleCallbacks
import com.youzan.mobile.app.lifecycle.AppLifecycleManager
import com.youzan.mobile.config.backup.BackupSolution
import com.youzan.mobile.config.constant.ConfigConstants
import com.youzan.mobile.config.model.ModuleConfigCenter
import com.youzan.mobile.config.remote.AccessTokenResponse
import com.youzan.mobile.config.remote.ConfigCenterService
import com.youzan.mobile.config.remote.ConfigResponse
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Front-end Dynamic Configuration Center
 */
class ConfigCenter(context: Context) : AppLifecycleCallbacks {
    /**
     * get access token
     */
    private var accessToken: String? = null
    /**
     * cached all remote config's data
     */
    internal var dataJson: JsonObject? = JsonObject()
    /**
     * cache config's version id
     */
    internal var versionJson: JsonObject? = JsonObject()
    /**
     * local factory tools
     */
    private var mRevealConfigs: JsonObject? = JsonObject()
    /**
     * cached thread
     */
    private val executor: ExecutorService
    /**
     * Held weakly so this object does not pin the context; every reader must handle a null result
     * from get().
     */
    private val contextRef: WeakReference<Context>

    /**
     * hold all modules
     */
    private val mModuleInfos: HashMap<String, ModuleConfigCenter>
    private var configCenterService: ConfigCenterService? = null

    /**
     * The thread pool, the module map and the local database are created before
     * EventPush.register, so they already exist when it runs.
     */
    init {
        executor = Executors.newCachedThreadPool()
        contextRef = WeakReference(context)
        mModuleInfos = HashMap()
        DataManager.initialize(context)
        EventPush.register(context)
    }

    override fun onEnterForeground() {
        try {
            // Each registered module is refetched when the app returns to the foreground; an
            // exception from any module stops the loop for the modules after it.
            for (moduleConfigKey in mModuleInfos.keys) {
                refreshModule(moduleConfigKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onEnterBackground() {
        //do nothing
    }

    @Synchronized // the fetches store from their threads while getConfig may reload the cache
    private fun putDataConfig(configKey: String?, json: String?) {
        // Gson returns null for null or empty input, so nothing is stored or persisted in that
        // case.
        val data = Gson().fromJson(json, JsonObject::class.java)
        if (data != null) {
            dataJson?.add(configKey, data)
            try {
                // The whole cache is written under one key, so each save rewrites every module's
                // config, not just this one.
                DataManager.getDatabase().saveCluster(ConfigConstants.dataKey, dataJson?.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * load local factory's config
     *
     * @param moudleName moduleName
     * @param fileName   assets file's name
     */
    fun loadConfig(moudleName: String, fileName: String): ConfigCenter {
        // Locked because registerModule calls this on pool threads, and several modules may load
        // asset files at the same time.
        synchronized(this) {
            val context = contextRef.get()
            if (context != null && !TextUtils.isEmpty(fileName)) {
                val config = readAssetFile(context, fileName)
                if (config != null && !TextUtils.isEmpty(config)) {
                    putRevealConfig(moudleName, config)
                }
            }
        }

        return this
    }

    /**
     * Asset text that does not parse as a JSON object makes Gson throw here; the backup is
     * rewritten from all reveal configs after every add.
     */
    fun putRevealConfig(moudleName: String, config: String): ConfigCenter {
        //Put the local parameters into the reveal config
        mRevealConfigs?.add(moudleName, Gson().fromJson(config, JsonObject::class.java))
        // mRevealConfigs is never set to null in this class, so the !! holds.
        BackupSolution.saveBackup(mRevealConfigs!!.toString())
        return this
    }

    /**
     * Update the module parameters
     */
    fun updateModuleParams(configKey: String, dynamicParams: HashMap<String, Any>?) {
        // Keys that were never registered are ignored, so the params cannot create a new module
        // entry.
        val moduleConfigCenter = mModuleInfos[configKey]
        if (moduleConfigCenter != null) {
            val version = Gson().toJson(dynamicParams)
            moduleConfigCenter.version = version
            mModuleInfos[configKey] = moduleConfigCenter
        }
    }

    /**
     * get jsonobject by module config key and key
     *
     * @param configKey module config key
     * @param key       key which in the jsonelement
     * @return json object from client.
     */
    fun getJsonObject(configKey: String, key: String): JsonObject? {
        try {
            val element = getElement(configKey, key) ?: return null
            // The element has to be a JSON string holding object text, e.g. "{\"a\":1}"; anything
            // else is caught and gives null.
            return JsonParser().parse(element.asString).asJsonObject
        } catch (ignored: Exception) {
        }

        return null
    }

    @Synchronized
    private fun getConfigForKey(moduleConfigKey: String?): JsonElement? {
        // Lookup order: the in-memory cache, then the database, then the asset backup. A backup
        // hit is cached in memory only and is not written to the database.
        if (dataJson != null && dataJson!!.get(moduleConfigKey) != null) {
            return dataJson!!.get(moduleConfigKey)
        }
        // This replaces the whole in-memory cache with the stored copy, so in-memory entries for
        // other keys that were never persisted are lost.
        dataJson = Gson().fromJson(DataManager.getDatabase().getValueOrDefault(ConfigConstants.dataKey, null), JsonObject::class.java)
        if (null == dataJson || null == dataJson!!.get(moduleConfigKey)) {
            val backupElement = Gson().fromJson(BackupSolution.loadBackup(), JsonObject::class.java)
            val jsonElement = backupElement?.get(moduleConfigKey)
            if (dataJson == null) dataJson = JsonObject()
            if (jsonElement != null) dataJson?.add(moduleConfigKey, jsonElement)
        }

        return dataJson?.get(moduleConfigKey)
    }

    @Synchronized
    private fun saveVersionId(moduleConfigKey: String?, versionId: Int) {
        if (versionJson == null) {
            versionJson = JsonObject()
        }
        // The version is saved next to the data so that the next fetch sends it and the server can
        // report whether a newer version exists.
        versionJson?.addProperty(moduleConfigKey, versionId)

        try {
            DataManager.getDatabase().saveCluster(ConfigConstants.versionKey, versionJson?.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * register a config module
     *
     * @param configKey     module config key
     * @param moduleVersion module's version
     * @param localFileName local factory's config file's name
     * @param clientId      accessToken's clientId
     * @param clientSecret  accessToken's clientSecret id
     * @param dynamicParams dynamic parameters which current module need
     */
    fun registerModule(configKey: String, moduleVersion: String, localFileName: String,
                       clientId: String, clientSecret: String,
                       dynamicParams: HashMap<String, Any>?) {
        // Each setter receives a different argument from the one its name suggests. refreshModule
        // and the fetch methods read the fields back under those same names, so this mapping and
        // the readers must be changed together.
        val moduleConfigCenter = ModuleConfigCenter()
        moduleConfigCenter.accessToken = configKey
        moduleConfigCenter.clientId = moduleVersion
        moduleConfigCenter.host = clientId
        moduleConfigCenter.configUrl = clientSecret
        moduleConfigCenter.environment = localFileName
        if (dynamicParams != null) {
            val json = Gson().toJson(dynamicParams)
            moduleConfigCenter.version = json
        }
        mModuleInfos[configKey] = moduleConfigCenter
        // The asset file is read off the calling thread, so getConfig may briefly miss the local
        // defaults right after registration.
        executor.execute { loadConfig(configKey, localFileName) }
    }

    /**
     * get all json object by module config key
     *
     * @param configKey module config key
     * @return config's json
     */
    fun getConfig(configKey: String): JsonElement? {
        return getConfigForKey(configKey)
    }

    /**
     * get jsonarray by module config key and key
     *
     * @param configKey module config key
     * @param key       key which in the jsonelement
     * @return json array from client.
     */
    fun getJsonArray(configKey: String, key: String): JsonArray? {
        // The element is looked up a second time; it must be a JSON string holding array text, and
        // a parse failure is thrown to the caller.
        val element = getElement(configKey, key) ?: return null
        val jsonObject = getElement(configKey, key)
        return JsonParser().parse(jsonObject?.asString).asJsonArray
    }

    interface GetUUID

    private fun getConfigService(): ConfigCenterService {
        if (configCenterService == null) {
            // The service is created lazily once and then reused; the check is not synchronized,
            // so two threads could each create one.
            return CarmenServiceFactory.createService(ConfigCenterService::class.java).also { configCenterService = it }
        }
        return configCenterService!!
    }

    /**
     * Fetch Remote Config by config key
     *
     * @param configKey config key
     * @param callback  fetch remote config datas call back
     */
    fun fetchRemoteConfigByConfigKey(configKey: String, callback: FetchRemoteAndGetAllDatasCallback) {
        val configCenter = mModuleInfos[configKey] ?: return
        val getAccessTokenService = ServiceFactory
                .getRetrofit(ConfigConstants.ssoUrl)
                .create(ConfigCenterService::class.java)
        val accessToken = getAccessTokenService.initToken(configCenter.host, configCenter.configUrl)
        // A fresh token is requested before each fetch, so this path does not use the shared
        // accessToken field.
        accessToken.compose(RemoteTransformer<AccessTokenResponse>(contextRef.get()))
                .map { accessTokenResponse -> accessTokenResponse.data }
                .observeOn(Schedulers.io())
                .flatMap { data ->
                    this.getConfigService().fetchAppConfigs(
                            ConfigConstants.sdkVersion,
                            ConfigConstants.platform,
                            configCenter.version,
                            configCenter.clientId,
                            configCenter.accessToken,
                            getVersionIdFor(configKey),
                            data?.accessToken,
                            ZanDeviceInfoManager.getDfp())
                            .compose(RemoteTransformer<ConfigResponse>(contextRef.get()))
                }
                .observeOn(Schedulers.io())
                .map { response ->
                    val configs = response.data
                    // The version and data are persisted on the io thread before the callback runs
                    // on the main thread.
                    if (configs != null && configs.isHasNewVersion) {
                        saveVersionId(configKey, configs.versionId ?: 0)
                        putDataConfig(configKey, configs.configs.toString())
                    }
                    configs
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ configs ->
                    if (configs != null && configs.isHasNewVersion) {
                        callback.onResult(configs.configs)
                    } else {
                        callback.onResult(getConfig(configKey))
                    }
                }) { throwable ->
                    if (!TextUtils.isEmpty(throwable.message)) {
                        // A failure with an empty message is not logged, but the callback still
                        // gets the cached config.
                        Log.e(ConfigConstants.moduleName, throwable.message)
                    }
                    callback.onResult(getConfig(configKey))
                }
    }

    private fun fetchRemoteConfigData(moduleConfigKey: String?) {
        val configCenter = mModuleInfos[moduleConfigKey] ?: return
        val context = contextRef.get()
        Observable.just(true)
                .observeOn(Schedulers.io())
                .flatMap {
                    getConfigService().fetchAppConfigs(ConfigConstants.sdkVersion, ConfigConstants.platform,
                            configCenter.version, configCenter.clientId,
                            configCenter.accessToken, getVersionIdFor(moduleConfigKey), accessToken, ZanDeviceInfoManager.getDfp())
                            .compose(RemoteTransformer<ConfigResponse>(context))
                }.map { configResponse -> configResponse.data }
                .observeOn(Schedulers.io())
                .subscribe(Action1<ConfigResponse.Configs?> { configs ->
                    if (configs != null && configs.isHasNewVersion) {
                        saveVersionId(moduleConfigKey, configs.versionId ?: 0)
                        putDataConfig(moduleConfigKey, configs.configs.toString())
                    }
                }, Action1<Throwable> { throwable ->
                    if (throwable != null && !TextUtils.isEmpty(throwable.message)) {
                        Log.e(ConfigConstants.moduleName, throwable.message)
                    }
                })
    }

    /**
     * Fetch remote data and update with update dynamic parameters
     */
    fun updateAndRefresh(configKey: String, dynamicParams: HashMap<String, Any>?) {
        updateModuleParams(configKey, dynamicParams)
        refresh(configKey)
    }

    fun getModuleConfigKeys(): List<String> {
        // A copy is returned, so callers cannot change the module map.
        return ArrayList(mModuleInfos.keys)
    }

    /**
     * get key's jsonelement by module'name and key,it will return null if not exist
     *
     * @param configKey module config key
     * @param key       key
     * @return jsonelement
     */
    fun getElement(configKey: String, key: String): JsonElement? {
        try {
            if (TextUtils.isEmpty(key)) {
                return null
            }
            // A config that is not a JSON object throws in asJsonObject and is caught, giving
            // null.
            return getConfigForKey(configKey)?.asJsonObject?.get(key)
        } catch (ignored: Exception) {
        }

        return null
    }

    /**
     * get boolean with default value
     */
    fun getBoolean(configKey: String, key: String, def: Boolean): Boolean {
        val element = getElement(configKey, key)
        // asBoolean and similar accessors may throw on a wrong JSON type; these getters do not
        // catch that, so the default only covers a missing key.
        return element?.asBoolean ?: def
    }

    /**
     * get int with default value
     */
    fun getInt(configKey: String, key: String, def: Int): Int {
        val element = getElement(configKey, key)
        return element?.asInt ?: def
    }

    private fun fetchAccessToken(moduleConfigKey: String?, clientId: String, clientSecret: String) {
        val tokenService = ServiceFactory
                .getRetrofit(ConfigConstants.ssoUrl)
                .create(ConfigCenterService::class.java)

        tokenService.initToken(clientId, clientSecret)
                .compose(RemoteTransformer<AccessTokenResponse>(contextRef.get()))
                .map { item -> item.data }
                .subscribe({ data ->
                    this.accessToken = data?.accessToken
                    // Config data is fetched only after a token has been received; if the token
                    // request fails, no config fetch happens.
                    this.fetchRemoteConfigData(moduleConfigKey)
                }) { throwable ->
                    if (!TextUtils.isEmpty(throwable.message)) {
                        Log.e(ConfigConstants.moduleName, throwable.message)
                    }
                }
    }

    /**
     * get long with default value
     */
    fun getLong(configKey: String, key: String, def: Long): Long {
        val element = getElement(configKey, key)
        return element?.asLong ?: def
    }

    /**
     * get string with default value
     */
    fun getString(configKey: String, key: String, default: String): String {
        val jsonElement = getElement(configKey, key)
        return jsonElement?.asString ?: default
    }

    /**
     * request config by config key
     */
    fun refresh(configKey: String) {
        refreshModule(configKey)
    }

    private fun refreshModule(moduleConfigKey: String?) {
        val module = mModuleInfos[moduleConfigKey]
        if (module != null) {
            // module.accessToken holds the module key, because registerModule stored configKey
            // there.
            fetchAccessToken(module.accessToken, module.host, module.configUrl)
        }
    }

    /**
     * Request all config data
     */
    fun refreshAll() {
        for (moduleConfigKey in mModuleInfos.keys) {
            refreshModule(moduleConfigKey)
        }
    }

    /**
     * Fetch Remote Data and get all Datas
     *
     * @param configKey module config key
     * @param callback  fetch remote config datas call back
     */
    fun fetchRemoteAndGetAllDatas(configKey: String, callback: FetchRemoteAndGetAllDatasCallback) {
        val configCenter = mModuleInfos[configKey]
        if (configCenter != null) {
            val context = contextRef.get()
            Observable.just(true)
                    .observeOn(Schedulers.io())
                    .flatMap {
                        getConfigService().fetchAppConfigs(
                                ConfigConstants.sdkVersion,
                                ConfigConstants.platform,
                                configCenter.version,
                                configCenter.clientId,
                                configCenter.accessToken,
                                getVersionIdFor(configKey),
                                accessToken,
                                ZanDeviceInfoManager.getDfp())
                                .compose(RemoteTransformer<ConfigResponse>(context))
                    }
                    .observeOn(Schedulers.io())
                    .map { response ->
                        val configs = response.data
                        if (configs != null && configs.isHasNewVersion) {
                            saveVersionId(configKey, configs.versionId ?: 0)
                            putDataConfig(configKey, configs.configs.toString())
                        }
                        configs
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ configs ->
                        if (configs != null && configs.isHasNewVersion) {
                            callback.onResult(configs.configs)
                        } else {
                            callback.onResult(getConfig(configKey))
                        }
                    }) { throwable ->
                        if (!TextUtils.isEmpty(throwable.message)) {
                            Log.e(ConfigConstants.moduleName, throwable.message)
                        }
                        callback.onResult(getConfig(configKey))
                    }
        } else {
            // For an unregistered key the callback gets the cached config without any network
            // call.
            callback.onResult(getConfig(configKey))
        }
    }

    // ---- The other names its callers use ----

    /** The value under the key as an array: a JSON array, or a string holding one; null if neither. */
    fun getJsonArrayNullable(configKey: String, key: String): JsonArray? {
        try {
            val element = getElement(configKey, key) ?: return null
            if (element.isJsonArray) return element.asJsonArray
            if (element.isJsonPrimitive) return JsonParser().parse(element.asString).asJsonArray
        } catch (ignored: Exception) {
        }
        return null
    }

    fun getArray(configKey: String, key: String): JsonArray? = getJsonArrayNullable(configKey, key)

    fun getConfigArray(configKey: String, key: String): JsonArray? = getJsonArrayNullable(configKey, key)

    /** The value under the key as an object: a JSON object, or a string holding one; null if neither. */
    fun config(configKey: String, key: String): JsonObject? {
        try {
            val element = getElement(configKey, key) ?: return null
            if (element.isJsonObject) return element.asJsonObject
            if (element.isJsonPrimitive) return JsonParser().parse(element.asString).asJsonObject
        } catch (ignored: Exception) {
        }
        return null
    }

    fun get(configKey: String, key: String): JsonObject? = config(configKey, key)

    /** The value under the key as text, or the default. */
    fun getConfig(configKey: String, key: String, def: String): String {
        val element = getElement(configKey, key) ?: return def
        return try {
            if (element.isJsonPrimitive) element.asString else element.toString()
        } catch (e: Exception) {
            def
        }
    }

    /** The value under the key, of the default's kind (text, number or yes/no); the default when missing or of another kind. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(configKey: String, key: String, def: T): T {
        val element = getElement(configKey, key) ?: return def
        return try {
            when (def) {
                is Boolean -> element.asBoolean as T
                is Int -> element.asInt as T
                is Long -> element.asLong as T
                is Double -> element.asDouble as T
                is Float -> element.asFloat as T
                is String -> (if (element.isJsonPrimitive) element.asString else element.toString()) as T
                else -> def
            }
        } catch (e: Exception) {
            def
        }
    }

    fun <T> getValue(configKey: String, key: String, def: T): T = get(configKey, key, def)

    /** New dynamic parameters of a module (same as updateModuleParams). */
    fun updateParams(configKey: String, dynamicParams: HashMap<String, Any>?) {
        updateModuleParams(configKey, dynamicParams)
    }

    fun putParams(configKey: String, dynamicParams: HashMap<String, Any>?) {
        updateModuleParams(configKey, dynamicParams)
    }

    /** Fetches a module's config again (same as refresh). */
    fun requestConfig(configKey: String) {
        refresh(configKey)
    }

    @Synchronized
    private fun getVersionIdFor(moduleConfigKey: String?): Int {
        if (versionJson == null || versionJson!![moduleConfigKey] == null) {
            // On a miss the whole map is reloaded from the database; a null result keeps
            // versionJson null and the method returns 0.
            versionJson = Gson().fromJson(DataManager.getDatabase().getValueOrDefault(ConfigConstants.versionKey, null), JsonObject::class.java)
        }
        val jsonElement = versionJson?.get(moduleConfigKey)
        // toString() on a numeric primitive yields digits, e.g. 12 → "12" → 12; 0 means no version
        // has been stored yet.
        return jsonElement?.toString()?.toInt() ?: 0
    }

    /**
     * read config's file from local assets dir
     *
     * @param context      context
     * @param assetsFilter config's file from local assets dir
     * @return file's content
     */
    private fun readAssetFile(context: Context, assetsFilter: String): String? {
        try {
            val inputReader = InputStreamReader(context.assets.open(assetsFilter))
            val bufReader = BufferedReader(inputReader)
            val result = StringBuilder()
            while (true) {
                val line = bufReader.readLine() ?: break
                // Every line, including the last, ends up followed by "\n".
                result.append(line).append("\n")
            }
            // close() is skipped if reading throws, leaving the stream open.
            bufReader.close()
            return result.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * fetch remote and get all datas call back
     */
    interface FetchRemoteAndGetAllDatasCallback {
        /**
         * the method  to fetch remote and get all datas
         *
         * @param element config json
         */
        fun onResult(element: JsonElement?)
    }

    companion object {

        @Volatile
        private var instance: ConfigCenter? = null

        /**
         * init method in app create application context
         */
        fun init(app: Application): ConfigCenter {
            // Double-checked locking on the volatile instance, so construction and lifecycle
            // registration happen only once.
            if (instance == null) {
                synchronized(ConfigCenter::class.java) {
                    if (instance == null) {
                        instance = ConfigCenter(app)
                        AppLifecycleManager.install(app).addCallback(instance)
                        ZanDeviceInfoManager.init(app)
                    }
                }
            }
            return instance!!
        }

        fun get(): ConfigCenter {
            // Throws NullPointerException if init has not been called first.
            return instance!!
        }

        /** The same instance as get(). */
        @JvmStatic
        fun getInstance(): ConfigCenter = get()

        @JvmStatic
        fun instance(): ConfigCenter = get()

        @JvmStatic
        fun createConfigCenter(): ConfigCenter = get()
    }
}
