/*
 * Shows the new-shop task list for the current shop. It has up to three rows, and each row takes
 * its image, title and subtitle from remote config, falling back to built-in text. Each row starts
 * a task and records it as finished. After the rows are looked up, a sale path code is fetched;
 * the rows are drawn once right away and again when the code arrives. Finished task names live in
 * a per-shop string set in default preferences, which all click handlers from one refresh share.
 * Analytics are tracked when the page is created and when a task is tapped.
 */
package com.dornevik.kdt.overview.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dornevik.kdt.core.utils.Prefs
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.remote.WeappService
import com.dornevik.kdt.overview.widget.ListTile
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.share.constant.ShareAppKey
import com.youzan.mobile.zanrouter.ZanURLRouter
import java.util.HashSet

/**
 * 新手任务
 */
class NoviceTaskFragment : BaseFragment() {
    /**
     * The key is rebuilt on every read and write, so it follows the shop id at that moment; a shop
     * id of 42 gives "finishedNoviceTask-42".
     */
    private fun buildFinishedKey() = "finishedNoviceTask-" + ShopManager.getKdtId()

    /**
     * Created on first use, which is the sale path fetch in onViewCreated.
     */
    private val weappService: WeappService by lazy { CarmenServiceFactory.createService(WeappService::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //show page analytics
        // 新手任务中心浏览页面访问量
        AnalyticsAPI.with(requireContext()).eventId("enterpage").desc("浏览页面").params(HashMap<String, Any>())
                .pageType(NOVICE_TASK_CENTER_SPM).eventType(DISPLAY_SCM).track()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_novice_task, container, false)
    }

    /**
     * Null until the fetch delivers a value, and a null response field is stored as an empty
     * string. Both null and empty keep the consultant row hidden.
     */
    private var salePath: String? = null

    /**
     * These row views are bound in onViewCreated, so refreshEntries must not run before that or
     * these lateinit fields throw.
     */
    private lateinit var contactShopConsultantView: ListTile
    private lateinit var devider1: View
    private lateinit var configLiveView: ListTile
    private lateinit var devider2: View
    private lateinit var configBrandView: ListTile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contactShopConsultantView = view.findViewById(R.id.contactShopConsultantView)
        devider1 = view.findViewById(R.id.devider1)
        configLiveView = view.findViewById(R.id.configLiveView)
        devider2 = view.findViewById(R.id.devider2)
        configBrandView = view.findViewById(R.id.configBrandView)

        // The result reaches onNext after the first refreshEntries call below, and onNext then
        // redraws every row with the new sale path.
        weappService.getSalePathCode()
                .compose(RemoteTransformerRx2(context))
                .map { it.response ?: "" }
                .subscribe(object : ToastObserverWithOption<String>(context, true) {
                    override fun onNext(it: String) {
                        salePath = it
                        refreshEntries()
                    }
                })

        // Draws the rows at once without waiting for the fetch, so the consultant row and its
        // divider start hidden.
        refreshEntries()
    }

    /**
     * Can run more than once for one view. Each run sets data for every row and builds new click
     * listeners, which replace the ones from the last run.
     */
    fun refreshEntries() {
        // The config may be null or lack any of the three objects. A row then gets a null image
        // and the default title and subtitle given below, next to its local drawable.
        val config = ConfigCenter
                .getInstance()
                .getJsonObject("com.youzan.wsc.workbench", "NoviceTask")

        val shopConsultant = config?.getAsJsonObject("shopConsultant")
        val configLive = config?.getAsJsonObject("configLive")
        val configBrand = config?.getAsJsonObject("configBrand")

        // Loaded once per refresh and captured by every listener built here. Each click adds its
        // task name to this set and writes the whole set back under the current shop key.
        val finingshed = Prefs.getInstance().getStringSetFromDefault(buildFinishedKey()) ?: HashSet()

        if (!TextUtils.isEmpty(salePath)) {
            devider1.visibility = View.VISIBLE
            contactShopConsultantView.visibility = View.VISIBLE
            contactShopConsultantView.setData(R.drawable.icon_shop_consultant,
                    shopConsultant?.get("image")?.asString,
                    shopConsultant?.get("title")?.asString ?: "联系专属开店顾问",
                    shopConsultant?.get("subtitle")?.asString ?: "领全套开店资料，还有200元大礼包",
                    true,
                    View.OnClickListener {
                        AnalyticsAPI.with(requireContext())
                                .eventId("contact_shop_consultant")
                                .desc("联系开店顾问")
                                .params(HashMap<String, Any>()).pageType(NOVICE_TASK_CENTER_SPM)
                                .eventType(CONTACT_SCM).track()

                        // Opens the release build of the mini program at salePath. The value is
                        // read when the row is tapped, so it uses the latest fetched code.
                        val api = WXAPIFactory.createWXAPI(context, ShareAppKey.getAppId())
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "gh_xxxxxxxxxxxx"// 填小程序原始id
                        req.path = salePath// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开开发版，体验版和正式版
                        val result = api.sendReq(req)
                        // The consultant task is recorded only when sendReq returns true.
                        if (result) {
                            finingshed.add("shopConsultant")
                            Prefs.getInstance().putStringSetToDefault(buildFinishedKey(), finingshed)
                        }
                    }
            )
        } else {
            devider1.visibility = View.GONE
            contactShopConsultantView.visibility = View.GONE
        }

        // The live setup row and its divider are shown only when the shop is not role one or two.
        if (!ShopManager.isShopRoleOneOrTwo()) {
            configLiveView.visibility = View.VISIBLE
            devider2.visibility = View.VISIBLE
            configLiveView.setData(R.drawable.icon_live,
                    configLive?.get("image")?.asString,
                    configLive?.get("title")?.asString ?: "设置直播卖货特色配置",
                    configLive?.get("subtitle")?.asString ?: "选择合适的直播方案",
                    true,
                    View.OnClickListener {

                        // The role is read again when the row is tapped. If it now reports one or
                        // two, a toast is shown instead of the analytics and navigation.
                        if (ShopManager.isShopRoleOneOrTwo()) {
                            ToastUtils.showTextToast(context, "连锁店铺暂不支持")
                        } else {
                            //直播配置按钮点击,埋点上报
                            AnalyticsAPI.with(requireContext())
                                    .eventId("config_live_settting")
                                    .desc("设置直播配置")
                                    .params(HashMap<String, Any>()).pageType(NOVICE_TASK_CENTER_SPM)
                                    .eventType(CONFIG_LIVE_SCM).track()

                            ZanURLRouter.from(context)
                                    .withAction(Intent.ACTION_VIEW)
                                    .withUri("wsc://live/settings")
                                    .navigate()
                        }

                        // Runs after either branch, so the toast case also adds configLive to the
                        // set.
                        finingshed.add("configLive")
                        Prefs.getInstance().putStringSetToDefault(buildFinishedKey(), finingshed)
                    }
            )
        } else {
            configLiveView.visibility = View.GONE
            devider2.visibility = View.GONE
        }

        // This row's visibility is never changed here, unlike the two rows above.
        configBrandView.setData(R.drawable.icon_brand,
                configBrand?.get("image")?.asString,
                configBrand?.get("title")?.asString ?: "完善店铺品牌信息",
                configBrand?.get("subtitle")?.asString ?: "获得专属服务经理协助开展经营",
                true,
                View.OnClickListener {
                    val url = "https://weex.shop.example/mobile/ebiz-weex/brand-collect.html"
                    // A null result makes the tap do nothing: no analytics, no navigation and no
                    // finished record.
                    val type = WSCWeexManager.resolveServiceAppId(url)
                    if (type != null) {
                        //完善品牌信息点击后 有跳转 埋点上报
                        AnalyticsAPI.with(requireContext())
                                .eventId("config_brand")
                                .desc("完善品牌信息")
                                .params(HashMap<String, Any>()).pageType(NOVICE_TASK_CENTER_SPM)
                                .eventType(CONFIG_BRAND_SCM).track()

                        val builder = ZanURLRouter
                                .from(context)
                                .withUri("wsc://weex")
                                .withString("URI_TYPE", type)
                                .withString("EXTRA_H5_URL", url)
                        // Passes the adjust-pan soft input mode to the opened page, so the
                        // keyboard pans the window rather than resizing it.
                        builder.putExtra("SoftInputMode", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                        builder.navigate()
                        finingshed.add("configBrand")
                        Prefs.getInstance().putStringSetToDefault(buildFinishedKey(), finingshed)
                    }
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The arguments bundle is empty; nothing in this fragment reads it.
         */
        fun newInstance(): NoviceTaskFragment {
            val args = Bundle()
            val fragment = NoviceTaskFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Page type used for every event. The display event has its own type, while the three
         * click events share "click".
         */
        private const val NOVICE_TASK_CENTER_SPM = "noviceTaskCenterPage"
        private const val DISPLAY_SCM = "display"
        private const val CONTACT_SCM = "click"
        private const val CONFIG_LIVE_SCM = "click"
        private const val CONFIG_BRAND_SCM = "click"
    }
}
