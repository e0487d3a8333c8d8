package com.dornevik.kdt.business

import com.dornevik.kdt.business.push.eventpush.StaffStatusChangeHandler
import com.youzan.mobile.shakelib.ZanShake
import com.youzan.mobile.zanstore.util.ZanStoreBizComponent
import com.youzan.mobile.zanstore.util.ZanStoreUtils
import com.youzan.mobile.zandrainage.IPageJumpHandler
import com.youzan.mobile.zandrainage.ZanDrainageUtils
import com.youzan.mobile.zandrainage.ZanDrainageWeexUtils
import com.youzan.mobile.zanstore.weex.ZanStoreWeexUtils
import com.youzan.mobile.biz.common.js.ItemJsManager
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.dornevik.kdt.medium.module.weex.WSCWeexUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.youzan.mobile.education.ZanEduModule
import com.youzan.mobile.education.weex.EduWeexUtils
import com.youzan.mobile.marketing.MarketingConfig
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.servicecentersdk.interfaces.IDataProvider
import com.youzan.mobile.servicecentersdk.util.ServiceCenterUtils
import com.youzan.mobile.zanim.configcenter.IMConfigCenter
import com.youzan.mobile.zanim.frontend.js.IMJsManager
import com.youzan.mobile.zanim.frontend.weex.WeexCardManager
import com.youzan.cashier.support.DeviceManager
import com.youzan.zanbizmenu.Biz
import com.youzan.zanbizmenu.BizMenu
import com.youzan.zanbizmenu.BizMenuConfig
import com.youzan.zanbizmenu.DataGetter
import com.alibaba.fastjson.JSONObject
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log
import com.dornevik.kdt.R
import com.dornevik.kdt.business.login.WscLoginModule
import com.dornevik.kdt.business.login.ui.LoginActivity
import com.dornevik.kdt.business.main.ui.ActionClickHandler
import com.dornevik.kdt.business.main.ui.TangramActionListener
import com.dornevik.kdt.business.main.model.TabUnreadSign
import com.dornevik.kdt.business.main.util.AppLaunchTimeStoreUtils
import com.dornevik.kdt.business.push.PushReceiver
import com.dornevik.kdt.business.support.AppModule
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppConfig
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.im.IMManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.dornevik.print.wscprint.config.PrintConfig
import com.dornevik.print.wscprint.enums.DeviceType
import com.youzan.device.printer.OnGetTokenListener
import com.youzan.device.printer.PrinterManager
import com.youzan.device.printer.cloudinfo.EnmGatewayType
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.youzan.mobile.tabmine.YzBizTabMineSDK
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.youzan.app.core.modular.ModuleManager
import com.youzan.apub.updatelib.UpdateManager
import com.youzan.hotpatch.HotpatchApplicationLike
import com.youzan.hotpatch.HotpatchManager
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.modular.BaseModule
import com.youzan.mobile.modular.ModularManage
import com.youzan.mobile.notice.backend.CustomPushPlatformAdapter
import com.youzan.mobile.notice.backend.ModuleNoticeCenter
import com.youzan.mobile.picker.PictureMedia
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.push.DefaultPlatformAdapter
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.router.dispatch.ZanRouterDispatchAPI
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.StudyBizType
import com.youzan.mobile.iconfont.ZanIconFontModule
import com.youzan.mobile.iconify.Iconify
import com.youzan.mobile.support.wsc.impl.YouzanSupport
import com.youzan.mobile.support.wsc.impl.im.IMSupportManager
import com.youzan.mobile.support.wsc.impl.permission.BizPermissionImpl
import com.youzan.mobile.support.wsc.impl.permission.BizPermissionManager
import com.youzan.mobile.support.wsc.impl.push.AppPushManager
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager
import com.youzan.mobile.zanfeedback.ZanFeedback
import io.reactivex.Observable

/**
 * The application's own start-up and account hooks, run by [WSCHotFixApplicationLike] (the hot-patch
 * loader's delegate). onCreate sets the app going in the order the code depends on: the core
 * supports and the account first (PrefUtils and AccountsManager read them in their static set-up),
 * then configuration, privacy, router, page lifecycle hooks and the business modules.
 */
class WSCApplicationLike(application: Application) : BaseApplicationLike(application) {

    /**
     * Unread badges of the main tabs, keyed by tab ("TAB_CONTENT_MARKET", ...).
     */
    val tabMaps: MutableMap<String, TabUnreadSign> = LinkedHashMap()

    /**
     * Set once the core supports are registered, so a second run (initHotPatch, then onCreate)
     * doesn't register them again.
     */
    private var supportsReady = false

    /**
     * The activity in front, which the relogin broadcast is delivered to.
     */
    private var loginReceiver: ZanRemoteLoginReceiver? = null

    /**
     * Hot patching needs the patch service's credentials, which the security component reads from
     * the app's resources, so the supports are set up here already (the loader asks before
     * onCreate). Returns false where Tinker can't be installed; the app then runs unpatched.
     */
    fun initHotPatch(applicationLike: HotpatchApplicationLike): Boolean {
        setUpSupports()
        return try {
            HotpatchManager.init(AppConfig.clientId, AppConfig.yzAppId, AppConfig.yzAppSecret,
                    "", applicationLike)
            true
        } catch (e: Throwable) {
            Log.e(TAG, "hot patch unavailable: ${e.message}")
            false
        }
    }

    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
    }

    override fun onCreate() {
        super.onCreate()
        val app = application
        // Read by SplashActivity to time the cold start.
        AppLaunchTimeStoreUtils.launchTime = System.currentTimeMillis()
        AppUtil.initDebuggable(app)
        readChannel(app)?.let { AppUtil.setChannel(it) }

        setUpSupports()

        ConfigCenter.init(app)
        // The update check (settings' version row, the tab screen's prompt), with the app's keys as
        // the hot-patch library gets them; its requests go to the "kdt.server" setting.
        UpdateManager.getInstance().initialize(app, AppConfig.clientId, AppConfig.yzAppId, AppConfig.yzAppSecret)
        YzPrivacyPolicyModule.init(app, app.getString(R.string.app_name),
                listOf("PERM_READ_WRITE_EXTERNAL_STORAGE", "PERM_READ_PHONE_STATE", "PERM_CAMERA",
                        "PERM_RECORD_AUDIO", "PERM_LOCATION", "PERM_BLUETOOTH", "PERM_PHONE_CALL"),
                listOf("PERM_READ_WRITE_EXTERNAL_STORAGE", "PERM_READ_PHONE_STATE"))
        YzPrivacyPolicyModule.setPolicyInterface(PrivacyPolicyCallbacks)
        YzPrivacyPolicyModule.initConfig(AppConfig.clientId, AppConfig.clientSecret)

        ZanRouterDispatchAPI.initialize(app, AppUtil.getVersionName(), AppUtil.getChannel(),
                ZanDeviceInfoManager.getDeviceId(), AppConfig.clientId, AppConfig.yzAppId)
        ZanRouterDispatchAPI.registerLogger(RouterGsonLogger())

        registerPageHooks(app)
        installModules(app)
        setUpDelegates(app)
    }

    /**
     * Registers the core supports (application first: PrefUtils and AppUtil read it), the
     * security component and the ZanAccount singleton.
     */
    private fun setUpSupports() {
        if (supportsReady) return
        supportsReady = true
        val app = application
        CoreSupport.putSupport(IApplicationSupport::class.java, object : IApplicationSupport {
            override fun getApplication(): Application? = app

            override fun getAppName(): String? = app.getString(R.string.app_name)
        })
        // initWSCModule's steps, with the app's own IM set-up (its user, conversation and
        // connection configs) started once the account exists and before the support module's
        // bare one: the first to start the IM is the one kept.
        YouzanSupport.initWSC(app)
        YouzanSupport.initAccount(app, R.drawable.ebiz_support_wsc_default_emoji_1f602)
        YouzanSupport.initShare(AppConfig.shareWechatAppKey, AppConfig.shareQqAppKey, AppConfig.shareWeiboAppKey)
        IMManager.init(app)
        StaffStatusChangeHandler(app).subscribeToStaffChanges()
        IMSupportManager.initSupport(app)
        AppPushManager.registerAppPush()
        BizPermissionManager.init(app)
        BizPermissionImpl.fetchBizPermission()
        Iconify.with(ZanIconFontModule())
    }

    private fun registerPageHooks(app: Application) {
        val fragmentHooks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                ModularManage.getInstance().onFragmentCreate(f)
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                ModularManage.getInstance().onFragmentDestroy(f)
            }
        }
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ModularManage.getInstance().onActivityCreate(activity)
                (activity as? FragmentActivity)?.supportFragmentManager
                        ?.registerFragmentLifecycleCallbacks(fragmentHooks, true)
            }

            override fun onActivityResumed(activity: Activity) {
                val receiver = ZanRemoteLoginReceiver(activity)
                LocalBroadcastManager.getInstance(activity)
                        .registerReceiver(receiver, IntentFilter("com.dornevik.account.action.LOGIN"))
                loginReceiver = receiver
            }

            override fun onActivityPaused(activity: Activity) {
                loginReceiver?.let {
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(it)
                }
                loginReceiver = null
            }

            override fun onActivityDestroyed(activity: Activity) {
                ModularManage.getInstance().onActivityDestroy(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
        })
    }

    private fun installModules(app: Application) {
        val manage = ModularManage.getInstance()
                .installModule(AppModule::class.java)
                .installModule(WscLoginModule::class.java)
        // The business modules, by class name; one whose class can't be loaded is skipped (logged).
        for (name in BUSINESS_MODULES) {
            moduleClass(name, BaseModule::class.java)?.let { manage.installModule(it) }
        }
        // The older module registry, where the print service is looked up as "wsc_print_service".
        ModuleManager.register(app)
        moduleClass("com.dornevik.kdt.business.print.PrintModule",
                com.youzan.app.core.modular.BaseModule::class.java)?.let { ModuleManager.registerModule(it) }
    }

    /**
     * The module class of that name, or null (logged) when no such class can be loaded.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> moduleClass(name: String, base: Class<T>): Class<T>? {
        return try {
            Class.forName(name).asSubclass(base) as Class<T>
        } catch (e: ClassNotFoundException) {
            Log.w(TAG, "module class not found: $name")
            null
        }
    }

    private fun setUpDelegates(app: Application) {
        ZanFeedback.init(app).setInfoFetcher(InfoFetcherImpl())
        // The staff menu permissions (checked once the shop has a permission version), asked
        // with the session's shop, staff member and token.
        BizMenu.init(BizMenuConfig(app).setBiz(Biz.WSC).setDataGetter(object : DataGetter {
            override val kdtId: String?
                get() = ShopManager.getKdtId().toString()
            override val adminId: String?
                get() = AccountsManager.getAdminId().toString()
            override val token: String?
                get() = AccountsManager.getToken()
        }))
        // The cashier terminal and the printers kept from earlier sessions, for the print screens.
        DeviceManager.init(app)
        // The receipt printing of the order screens and pushes: a POS prints on its own printer,
        // a phone on its Bluetooth ones, for the chosen shop (and store).
        PrintConfig.instance.init(app, if (PosUtils.enabled) DeviceType.POS else DeviceType.PHONE,
                object : PrintConfig.GlobalDataGetter {
                    override val kdtId: Long
                        get() = ShopManager.getKdtId()
                    override val shopName: String?
                        get() = ShopManager.getShopName()

                    // the app keeps no QR code for receipts
                    override fun isQrCodeEnabled(): Boolean = false

                    override fun getQrCode(): String? = null

                    // one copy, as the order list prints on a POS
                    override fun getLocalPrintCopies(): Int = 1
                }, object : PrintConfig.StoreGetter {
                    override val storeId: String?
                        get() = ShopManager.getStoreId()
                })
        // The cloud print service's calls (a printer's registration, a print by order number) go
        // through the gateway the print module's own calls take, with the session's token; they
        // send "token" as their source and "expireTime" as their store, where the print module's
        // own calls send the shop's id and the chosen store.
        PrinterManager.instance.tokenListener = object : OnGetTokenListener {
            override val accessToken: String
                get() = AccountsManager.getToken() ?: ""
            override val gatewayType: EnmGatewayType
                get() = EnmGatewayType.TYPE_CARMEN
            override val token: String
                get() = PrintConfig.instance.shopId
            override val expireTime: Long
                get() = ShopManager.getStoreId()?.toLongOrNull() ?: 0
        }
        // The customer (scrm) SDK's application, Weex pages and cashier; it sets a picture loader
        // of its own, which the app's own below replaces.
        SDKConfig.initialize(app)
        // What its member, benefit-card and customer pages read of the session: account, shop,
        // staff role and permissions.
        SDKConfig.getInstance().bizData = ScrmBizData(app)
        PictureMedia.getInstance().setImageLoader(WscImageLoader)
        StudyCenterConfig.getInstance().init(app, StudyBizType.WSC).configData = StudyConfigCallbacks()
        MobileItemModule.application = app
        MobileItemModule.wscInterface = WscInterfaceImpl()
        // The retail services its pages also read in the shop app (chain price range, shop role).
        MobileItemModule.retailInterface = WscRetailInterface(app)
        // a chain's shops: its headquarters (shop role 1) and branches (role 2)
        MobileItemModule.setShopConfig(object : MobileItemModule.ShopConfig {
            override fun isChainEnabled(): Boolean = ShopManager.isChainShop()
            override fun isHeadquartersMode(): Boolean = ShopManager.isShopRoleOne()
        })
        // The shop whose goods the goods pages edit, and its online store (网店) of a multistore
        // shop (multistore type 2), which admins and its store admin manage.
        MobileItemModule.setWscStoreProvider(object : MobileItemModule.WscStoreProvider {
            override fun getKdtId(): Long = ShopManager.getKdtId()
            override fun isChainStore(): Boolean = ShopManager.isChainShop()
            override fun isOnlineStoreOpened(): Boolean =
                    ShopManager.isMultistoreEnabled() && ShopManager.getMultistoreType() == 2
            override fun hasOnlineStorePermission(): Boolean =
                    UserPermissionManage.getInstance().isAdminRole() || UserPermissionManage.getInstance().isOnlineStoreAdmin()
        })
        // The goods config package ("com.youzan.goods": the new editor's switches and lists).
        OnlineGoodsUtils.initConfig(app)
        ModuleNoticeCenter.init(AccountsManager.getToken(), app, false)
        ZanPush.setMessageProcessor(PushReceiver(app))
        // What the workbench's and marketing tab's entries, banners and Tangram cards open.
        ActionClickSupport.addListener(ActionClickHandler())
        CDeliveryActionSupport.addListener(TangramActionListener())
        // What the mine tab's entries open: the same dispatch as the workbench's entries.
        YzBizTabMineSDK.registerRouter(object : YzBizTabMineSDK.TabMineRouter {
            override fun navigate(context: Context?, url: String?) {
                if (context != null) ActionClickSupport.doAction(context, "tab_mine", url)
            }
        })
        // The mine tab's header and the entries it shows by account level and menu permission.
        YzBizTabMineSDK.registerAccountConfig(TabMineAccountConfig)
        YzBizTabMineSDK.registerPermissionCheck(object : YzBizTabMineSDK.PermissionCheck {
            override fun hasPermission(permission: String?): Boolean = BizMenu.checkMenuItem(permission)
        })
        YzBizTabMineSDK.shopConfig = object : YzBizTabMineSDK.ShopConfig {
            override val shopId: String?
                get() = ShopManager.getKdtId().toString()
            override val shopName: String?
                get() = ShopManager.getShopOrStoreName()
        }
        ZanStoreUtils.init(ZanStoreBizComponent("wsc", ZanStoreDataProvider(), ZanStoreBizHandler()))
        ZanShake.init(app, ShakeEnableConfig(), WebviewOpenListener, WxShareListener, R.drawable.ic_action_back_black)
        ZanDrainageUtils.pageJumpHandler = object : IPageJumpHandler {
            // Web links open in a web page; the drainage app and webview links carry theirs in "url".
            override fun handlePageJump(context: Context?, url: String?, params: JSONObject?) {
                val link = if (url?.startsWith("http") == true) url else params?.getString("url")
                WebviewOpenListener.openUrl(context, params?.getString("title"), link)
            }
        }
        // What the app's Weex pages ask of it: applications, staff roles, installed apps.
        WSCWeexUtils.delegate = WscWeexDelegate()
        // The SDKs' own Weex services (modules, components, navigators and page lists), once the
        // order SDK's set-up (installModules) has readied WeexModuleManager; the first of them
        // starts the Weex engine, which the app's own services (WSCWeexManager) join after login.
        GoodsWeexUtils.initWeex(app)
        ItemJsManager.init(app)
        MarketingConfig.init(app).bizData = object : com.youzan.mobile.marketing.BizData {
            // The marketing posters and shares show bizId as the shop's name and load bizName as
            // its logo.
            override val bizId: String
                get() = ShopManager.getShopName() ?: ""
            override val bizName: String
                get() = ShopManager.getShopLogo() ?: ""
        }
        ZanStoreWeexUtils.init(app)
        ZanDrainageWeexUtils.init(app)
        ZanEduModule.zanEduInterface = WscEduInterfaceImpl()
        ZanEduModule.init(app)
        EduWeexUtils.init(app)
        // The service centre: the shop app's help centre, its web pages in the app's web page.
        ServiceCenterUtils.init(app, object : IDataProvider {
            override fun getProviderName(): String? = "wsc"

            override fun getProviderInfo(): String? = ShopManager.getKdtId().toString()
        }, object : com.youzan.mobile.servicecentersdk.interfaces.IPageJumpHandler {
            override fun openUrl(context: Context?, url: String?) {
                WebviewOpenListener.openUrl(context, null, url)
            }
        })
        // The IM's config packages (announcements, push), message scripts and Weex message cards.
        IMConfigCenter.init(app)
        IMJsManager.init(app)
        WeexCardManager.init(AccountsManager.getToken(), app)
    }

    /**
     * The install channel from the application's "CHANNEL" meta-data, when the package names one.
     */
    private fun readChannel(app: Application): String? {
        return try {
            val info = app.packageManager.getApplicationInfo(app.packageName,
                    android.content.pm.PackageManager.GET_META_DATA)
            info.metaData?.get("CHANNEL")?.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Clears the session and opens the login screen with the message as a toast. A relogin
     * already under way (until setReloginDone) is not started twice.
     */
    override fun reLogin(context: Context, phoneNumber: String?, token: String?) {
        if (reloginDoing) return
        reloginDoing = true
        Log.i(TAG, "reLogin: $token")
        logoutDKF()
        clearAllInfo()
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("relogin_message", phoneNumber ?: "")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    fun reLogin(context: Context, message: String?) {
        reLogin(context, message, "")
    }

    /**
     * Sign in again for a Sogou authorisation: the login screen carries the auth id and shop id,
     * and after login the shop chooser goes on to the authorisation page.
     */
    override fun reLoginSogouAuth(context: Context, phoneNumber: String?, token: String?) {
        clearAllInfo()
        val intent = Intent(context, LoginActivity::class.java)
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("auth_id", phoneNumber)
        }
        if (!TextUtils.isEmpty(token)) {
            intent.putExtra("auth_kdtid", token)
        }
        intent.putExtra("auth_sogou", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    /**
     * Connects push and uploads its token for the signed-in account; nothing before the privacy
     * policy is agreed or without a session.
     */
    override fun uploadPushToken() {
        if (!YzPrivacyPolicyModule.isPrivacyPolicyAgreed() || !AccountsManager.isLogin2()) {
            return
        }
        val app = application
        ZanPush.registerWithPlatformAdapter(app, CustomPushPlatformAdapter(app, DefaultPlatformAdapter()))
    }

    /**
     * Signs out of the customer-service (IM) connection; errors are dropped.
     */
    override fun logoutDKF() {
        Observable.just(true)
                .flatMap(LogoutMapper)
                .subscribe(LogoutSuccessConsumer, LogoutErrorConsumer)
    }

    /**
     * Forgets the session: tokens, profile, shop and badges.
     */
    override fun clearAllInfo() {
        AccountsManager.clearAccount()
        AccountsManager.logout()
        ShopManager.resetAll()
        tabMaps.clear()
    }

    override fun postBuglyLog(msg: String?) {
        Log.w(TAG, msg ?: "")
    }

    override fun reportAnalog(tag: String?, analogKey: String?, error: Throwable?) {
        Log.e(tag ?: TAG, analogKey ?: "", error)
    }

    companion object {
        private const val TAG = "WSCApplicationLike"

        /**
         * The business modules in the order they are installed (routes and services they register
         * are looked up in this order).
         */
        private val BUSINESS_MODULES = listOf(
                "com.dornevik.kdt.business.team.WscShopModule",
                "com.dornevik.kdt.business.trade.WscTradeModule",
                "com.dornevik.kdt.business.cards.WscCardModule",
                "com.dornevik.kdt.business.data.WscDataModule",
                "com.dornevik.kdt.business.marketing.WscMarketingModule",
                "com.dornevik.kdt.business.settings.WscSettingsModule",
                "com.dornevik.kdt.business.store.WscStoreModule",
                "com.dornevik.kdt.business.user.WscFansModule",
                "com.dornevik.kdt.business.verification.WscVerifyModule",
                "com.dornevik.kdt.more.WscMoreModule",
                "com.dornevik.kdt.overview.WscOverviewModule",
                "com.dornevik.kdt.scrm.WscScrmModule")

        /**
         * Hosts whose requests get the access token as a query parameter (besides the
         * "oauthentry" paths); read by TokenAuthRequestFilter.
         */
        val tokenHosts: MutableSet<String> = linkedSetOf("gateway.example", "api.gateway.example")

        @JvmStatic
        fun getInstance(): WSCApplicationLike = BaseApplicationLike.instance() as WSCApplicationLike

        fun appInstance(): WSCApplicationLike = getInstance()
    }
}
