package com.youzan.mobile.growinganalytics

import android.content.Context
import com.youzan.mobile.growinganalytics.data.TrackDataDBStore
import com.youzan.mobile.growinganalytics.entity.Event
import com.youzan.mobile.growinganalytics.enums.AutoEventEnum
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's event tracking: events are built with an [EventBuildDelegate], tagged with the global
 * properties and the user, kept in the recent-history list for crash reports and queued in the
 * local track store ([TrackDataDBStore]) for upload.
 */
open class AnalyticsAPI {

    @Volatile
    private var appContext: Context? = null

    private val properties: MutableMap<String, Any?> = ConcurrentHashMap()

    var shopId: String? = null
        private set
    var userId: String? = null
        private set
    private var mobile: String? = null
    var appKey: String? = null
        private set
    var sid: String? = null
        private set
    @Volatile
    private var signedIn: Boolean = false
    var channel: String? = null
        private set
    private var locationProvider: ILocationProvider? = null

    internal fun attach(context: Context?): AnalyticsAPI {
        if (context != null && appContext == null) {
            appContext = context.applicationContext ?: context
        }
        return this
    }

    /** This API, bound to the context's application. */
    @JvmName("withContext")
    fun with(context: Context?): AnalyticsAPI = attach(context)

    /** A new event with the given id. */
    fun buildEvent(eventId: String): EventBuildDelegate = EventBuildDelegate(this).eventId(eventId)

    fun eventId(eventId: String): EventBuildDelegate = buildEvent(eventId)

    fun eventKey(eventId: String): EventBuildDelegate = buildEvent(eventId)

    fun event(eventId: String): EventBuildDelegate = buildEvent(eventId)

    fun withEventId(eventId: String): EventBuildDelegate = buildEvent(eventId)

    fun setEventId(eventId: String): EventBuildDelegate = buildEvent(eventId)

    fun eventBuilder(): EventBuildDelegate = EventBuildDelegate(this)

    /** An event the SDK defines (page enter and leave, view click). */
    fun buildAutoEvent(event: AutoEventEnum): EventBuildDelegate =
            EventBuildDelegate(this).eventId(event.eventId).eventType(event.eventType)

    /** Records an event with only an id. */
    fun track(eventId: String) {
        buildEvent(eventId).track()
    }

    fun trackImmediately(eventId: String) {
        buildEvent(eventId).trackImmediately()
    }

    fun trackWithLabel(eventId: String, label: String) {
        buildEvent(eventId).label(label).track()
    }

    fun trackWithLabelImmediately(eventId: String, label: String) {
        buildEvent(eventId).label(label).trackImmediately()
    }

    fun setShopId(shopId: String?): AnalyticsAPI {
        this.shopId = shopId
        return this
    }

    fun setUserId(userId: String?): AnalyticsAPI {
        this.userId = userId
        return this
    }

    /** The analytics session (service) id; every event carries it. */
    fun setSid(sid: String?): AnalyticsAPI {
        this.sid = sid
        return this
    }

    /** A user signed in (their id comes through setUserId). */
    fun signIn() {
        signedIn = true
    }

    /** The user signed out: events go without a user from now on. */
    fun signOut(openId: String?) {
        signedIn = false
        if (openId == null || openId == userId) {
            userId = null
        }
    }

    /** The user left the page. */
    fun trackPageEnd(pageName: String?) {
        buildAutoEvent(AutoEventEnum.LeavePage).pageType(pageName).track()
    }

    /** The app's key with the analytics service; every event carries it. */
    fun setKey(key: String?): AnalyticsAPI {
        this.appKey = key
        return this
    }

    /** The channel (store) this build was published through; every event carries it. */
    fun setChannel(channel: String?): AnalyticsAPI {
        this.channel = channel
        return this
    }

    fun saveMobile(mobile: String?) {
        this.mobile = mobile
        prefs()?.edit()?.putString("mobile", mobile)?.apply()
    }

    fun getMobile(): String = mobile ?: prefs()?.getString("mobile", "") ?: ""

    /** An id of this installation, made on first use and kept. */
    fun getUuid(): String {
        val p = prefs() ?: return ""
        var uuid = p.getString("uuid", null)
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            p.edit().putString("uuid", uuid).apply()
        }
        return uuid
    }

    fun getDeviceId(): String = getUuid()

    /** When this installation first recorded an event (ms), kept. */
    fun getFirstTime(): Long {
        val p = prefs() ?: return 0L
        var first = p.getLong("first_time", 0L)
        if (first == 0L) {
            first = System.currentTimeMillis()
            p.edit().putLong("first_time", first).apply()
        }
        return first
    }

    /** "1" while a user is signed in, else "0". */
    fun getLoginSign(): String = if (userId.isNullOrEmpty() && !signedIn) "0" else "1"

    fun setProperties(map: Map<String, Any?>?) {
        map?.forEach { (k, v) -> if (v == null) properties.remove(k) else properties[k] = v }
    }

    /** The provider is asked once; the location it gives goes with the later events. */
    fun setLocationProvider(provider: ILocationProvider?): AnalyticsAPI {
        locationProvider = provider
        provider?.provideLocation(appContext, object : ILocationProvider.Callback {
            override fun onLocation(longitude: String?, latitude: String?) {
                if (longitude != null && latitude != null) {
                    properties["lng"] = longitude
                    properties["lat"] = latitude
                }
            }
        })
        return this
    }

    private fun prefs() = appContext?.getSharedPreferences("yz_track_prefs", Context.MODE_PRIVATE)

    /** Records the event: tagged, kept in the crash history, queued in the store. */
    internal fun record(builder: EventBuildDelegate, immediately: Boolean) {
        val all = LinkedHashMap<String, Any?>()
        synchronized(globalProperties) { all.putAll(globalProperties) }
        all.putAll(properties)
        shopId?.let { all["shop_id"] = it }
        userId?.let { all["user_id"] = it }
        appKey?.let { all["app_key"] = it }
        sid?.let { all["sid"] = it }
        channel?.let { all["channel"] = it }
        builder.label?.let { all["label"] = it }
        all.putAll(builder.params)
        val event = Event(builder.eventId ?: "", builder.eventType ?: "custom", builder.pageType ?: "",
                builder.eventName, builder.description, all)
        if (isAuto(event) && (!autoEventEnable || !sendPageAction && event.eventType == AutoEventEnum.EnterPage.eventType)) return
        CrashHistoryEventsManager.handleEvent(event)
        TrackLog.debug("[track] ${if (immediately) "now " else ""}${event.toJson()}")
        val context = appContext ?: return
        TrackDataDBStore.getOrCreate(context).insert(event)
    }

    private fun isAuto(event: Event): Boolean =
            AutoEventEnum.values().any { it.eventId == event.eventId && it.eventType == event.eventType }

    /**
     * One event being built; [track] records it.
     */
    class EventBuildDelegate internal constructor(private val api: AnalyticsAPI) {
        internal var eventId: String? = null
        internal var eventName: String? = null
        internal var eventType: String? = null
        internal var pageType: String? = null
        internal var description: String? = null
        internal var label: String? = null
        internal val params = LinkedHashMap<String, Any?>()

        fun eventId(id: String?) = apply { eventId = id }
        fun buildEvent(id: String?) = eventId(id)
        fun eventKey(id: String?) = eventId(id)
        fun event(id: String?) = eventId(id)
        fun withEventId(id: String?) = eventId(id)
        fun setEventId(id: String?) = eventId(id)

        fun eventName(name: String?) = apply { eventName = name }
        fun name(name: String?) = eventName(name)
        fun setEventName(name: String?) = eventName(name)

        fun eventType(type: String?) = apply { eventType = type }
        fun type(type: String?) = eventType(type)
        fun withEventType(type: String?) = eventType(type)
        fun setEventType(type: String?) = eventType(type)

        fun pageType(page: String?) = apply { pageType = page }
        fun page(page: String?) = pageType(page)
        fun pageName(page: String?) = pageType(page)
        fun withPageType(page: String?) = pageType(page)
        fun setPageType(page: String?) = pageType(page)
        fun setPageName(page: String?) = pageType(page)

        fun desc(desc: String?) = apply { description = desc }
        fun description(desc: String?) = desc(desc)
        fun eventDesc(desc: String?) = desc(desc)
        fun withDescription(desc: String?) = desc(desc)
        fun setEventDesc(desc: String?) = desc(desc)
        fun setDescription(desc: String?) = desc(desc)

        fun label(label: String?) = apply { this.label = label }
        fun setLabel(label: String?) = label(label)

        fun params(params: Map<String, *>?) = apply { params?.let { this.params.putAll(it) } }
        fun properties(params: Map<String, *>?) = params(params)
        fun withParams(params: Map<String, *>?) = params(params)
        fun setParams(params: Map<String, *>?) = params(params)

        fun track() = api.record(this, false)
        fun trackImmediately() = api.record(this, true)
        fun send() = track()
        fun commit() = track()
        fun report() = track()
    }

    companion object {

        @JvmStatic
        val instance: AnalyticsAPI = AnalyticsAPI()

        @JvmStatic
        var isDebug: Boolean = false

        @Volatile
        private var autoEventEnable: Boolean = true

        /** Whether page enter and leave events are sent. */
        @Volatile
        private var sendPageAction: Boolean = true

        /** Properties every event carries, e.g. the shop's version and type. */
        private val globalProperties: MutableMap<String, Any?> = Collections.synchronizedMap(LinkedHashMap())

        @JvmStatic
        fun instance(context: Context?): AnalyticsAPI = instance.attach(context)

        @JvmStatic
        fun getInstance(context: Context?): AnalyticsAPI = instance(context)

        @JvmStatic
        fun get(context: Context?): AnalyticsAPI = instance(context)

        @JvmStatic
        fun with(context: Context?): AnalyticsAPI = instance(context)

        @JvmStatic
        fun from(context: Context?): AnalyticsAPI = instance(context)

        @JvmStatic
        fun eventBuilder(context: Context?): EventBuildDelegate = instance(context).eventBuilder()

        @JvmStatic
        fun setGlobalProperty(key: String, value: Any?) {
            if (value == null) globalProperties.remove(key) else globalProperties[key] = value
        }

        @JvmStatic
        fun putProperty(key: String, value: Any?) = setGlobalProperty(key, value)

        @JvmStatic
        fun setAutoEventEnable(enable: Boolean) {
            autoEventEnable = enable
        }

        @JvmStatic
        fun setSendPageAction(enable: Boolean) {
            sendPageAction = enable
        }
    }
}
