/*
 * Holds the app-wide state and helpers that link the goods editor to Weex pages. initWeex
 * registers the JS-facing modules and components, then initializes a Weex manager whose service
 * sends page and event reports to analytics. Each open* helper passes a fixed page URL to
 * openWeexPage, which packs the URL and the caller's params into a JSON extra on a VIEW intent for
 * the app's own container. The callback fields are public vars that Weex modules read when a page
 * reports back, so a page's callback must be set before that page is opened; one that is still
 * null when the page reports back is skipped. openGoodsEditor either fetches the item and opens
 * the SKU screen, or opens the add-goods editor.
 */
package com.youzan.mobile.biz.common.weex

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.common.util.OnlineGoodsUtils
import com.youzan.mobile.biz.common.weex.component.YZMoreRichTextWXComponent
import com.youzan.mobile.biz.common.weex.component.YzDayHourMinuteSelector
import com.youzan.mobile.biz.common.weex.component.YzDayHourSelector
import com.youzan.mobile.biz.common.weex.component.YzGoodsDateSelector
import com.youzan.mobile.biz.common.weex.component.YzYearMonthDayWithTimeSelector
import com.youzan.mobile.biz.common.weex.component.draggable.YZSortView
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback
import com.youzan.mobile.biz.wsc.http.DefaultTask
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity
import com.youzan.mobile.biz.wsc.ui.edit.GoodsMultipleSkuActivity
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.weex.IZWeexService
import com.youzan.weex.ZWeexManager
import com.youzan.yzimg.YzImg
import org.json.JSONObject

object GoodsWeexUtils {

    /**
     * These maps live on a singleton object, so they are shared by every caller and keep their
     * contents until they are replaced or set to null.
     */
    var sharedParams: HashMap<String, Any>? = null
    var goodsParams: HashMap<String, Any>? = null
    var multiSkuParams: HashMap<String, Any>? = null

    // 多规格回调接口
    var multiSkuCallback: OnMultiSkuSetBackEvent? = null
    /**
     * Like multiSkuCallback, these are called from Weex modules; prepareTimeCallback is called by
     * ZGGoodsEditCakeBakingModule.comfirmPrepareTime.
     */
    var miniMultiSkuCallback: OnMiniMultiSkuSetBackEvent? = null
    var multiSkuCompleteCallback: OnMultiSkuSetBackEvent? = null
    var prepareTimeCallback: OnPrepareTimeBackEvent? = null

    /*
        设置数据回调接口
     */
    var setDataCallback: SetDataBackEvent? = null

    /**
     * Nullable, so an unset value (null) stays distinct from false.
     */
    var pendingFlag: Boolean? = null

    var newPrepareEnabled = false
    var analyticsEnabled = false

    var singleSkuMode = false
    var multiSkuMode = false

    /**
     * The Weex service built in initWeex reports this name, and falls back to the SDK package name
     * only when it is empty.
     */
    fun getServiceName(): String {
        return "goodsweex"
    }

    /**
     * Weex pages refer to modules and components by these string names, so renaming one breaks
     * every page that uses it.
     */
    fun initWeex(application: Application) {
        // 注册module
        ZWeexManager.registerModule("GoodsMultiSkuNavigator", GoodsWeexNaviModule::class.java)
        ZWeexManager.registerModule("GoodsMultiSkuManager", GoodsManageModule::class.java)
        ZWeexManager.registerModule("ZGGoodsEditCakeBakingModule", ZGGoodsEditCakeBakingModule::class.java)
        // 注册 component
        ZWeexManager.registerComponent("more-rich-text", YZMoreRichTextWXComponent::class.java)
        ZWeexManager.registerComponent("sortable-view", YZSortView::class.java)
        ZWeexManager.registerComponent("yz-goods-date-picker", YzDayHourMinuteSelector::class.java)
        ZWeexManager.registerComponent("yz-goods-date-selector", YzGoodsDateSelector::class.java)
        ZWeexManager.registerComponent("yz-goods-date-selector-day-hour", YzDayHourSelector::class.java)
        ZWeexManager.registerComponent("yz-goods-date-selector-with-time", YzYearMonthDayWithTimeSelector::class.java)
        // 注册 ZWeex
        ZWeexManager.getInstance("com.youzan.mobileitem.sdk").run {
            init(application, object : IZWeexService {
                override fun getServiceName(): String {
                    return if (!TextUtils.isEmpty(GoodsWeexUtils.getServiceName())) {
                        GoodsWeexUtils.getServiceName()
                    } else "com.youzan.mobileitem.sdk"
                }

                // Page reports go through trackWeexEvent, which unpacks parameter, eventName,
                // pageType and eventType from the map.
                override fun reportPage(s: String?, map: MutableMap<String, Any>?) {
                    trackWeexEvent(application, s, map)
                }

                // A plain event with a null id is dropped, and its map is passed to analytics
                // unchanged.
                override fun reportEvent(s: String?, map: MutableMap<String, Any>?) {
                    s?.let {
                        AnalyticsAPI.with(application.applicationContext)
                                .eventId(it)
                                .params(map)
                                .track()
                    }
                }
            })
            // 设置 weex 版本
            renderPage("1.2.0")
            // 配置更新时不做处理
            addConfigUpdateListener { _, _ -> }
        }
        // 初始化图片组件
        YzImg.getInstance().init(application)
    }

    fun openCardEffectiveLimitDate(context: Context?, hashMap: HashMap<String, Any>?) {
        openWeexPage(context, "https://weex.mall.example/weex/MobileItemSDK-Weex/card-effective-limit-date.html", hashMap)
    }

    fun openCardEffectiveStartDate(context: Context?, hashMap: HashMap<String, Any>?) {
        openWeexPage(context, "https://weex.mall.example/weex/MobileItemSDK-Weex/card-effective-start-date.html", hashMap)
    }

    fun openServiceAfterSell(context: Context?, hashMap: HashMap<String, Any>?) {
        openWeexPage(context, "https://weex.mall.example/weex/MobileItemSDK-Weex/service-after-sell.html", hashMap)
    }

    interface OnPrepareTimeBackEvent {
        fun onPrepareTimeSet(prepareTime: String)
    }

    interface OnMultiSkuSetBackEvent {
        fun onSkuSet()
    }

    interface OnMiniMultiSkuSetBackEvent {
        fun onMiniSkuSet()
    }

    interface SetDataBackEvent {
        fun onDataSet(key: String, data: HashMap<String, Any>)
    }

    fun openPrepareTime(context: Context?, hashMap: HashMap<String, Any>?) {
        openWeexPage(context, "https://weex.mall.example/weex/MobileItemSDK-Weex/goods-prepare-time.html", hashMap)
    }

    fun openNewPrepareTime(context: Context?, hashMap: HashMap<String, Any>?) {
        openWeexPage(context, "https://weex.mall.example/weex/MobileItemSDK-Weex/goods-new-prepare-time.html", hashMap)
    }

    fun openUsingInstructions(context: Context?, hashMap: HashMap<String, Any>?) {
        openWeexPage(context, "https://weex.mall.example/weex/MobileItemSDK-Weex/goods-using-instructions.html", hashMap)
    }

    fun openMultiSkuEdit(context: Context?, hashMap: HashMap<String, Any>?) {
        openWeexPage(context, "https://weex.mall.example/weex/MobileItemSDK-Weex/multisku-edit.html", hashMap)
    }

    /**
     * Does nothing when url is null or empty, or when context is null. When the caller passes a
     * map, "url" is written into that same map and replaces any earlier "url" key. The extra then
     * looks like {"params":{...callerKeys, "url":url}}.
     */
    fun openWeexPage(context: Context?, url: String?, hashMap: HashMap<String, Any>?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        context?.let {
            // The implicit intent is resolved by its scheme and host, and setPackage keeps it
            // inside this app.
            val params = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://skuweex/container"))
            params.setPackage(it.packageName)
            val tempParams = hashMap ?: HashMap()
            // 拼接 URL 参数
            tempParams.put("url", url!!)
            // 拼接 extra_data
            val extraData = JSONObject().apply {
                put("params", JsonUtils.toJsonObject(tempParams))
            }
            params.putExtra("EXTRA_DATA", extraData.toString())
            it.startActivity(params)
        }
    }

    /**
     * Nothing happens unless context is non-null and the map contains "itemId". The SKU-edit path
     * uses the id as a string. The editor path needs it to be an Int, or the cast throws.
     */
    fun openGoodsEditor(context: Context?, paramsMap: Map<String, Any>) {
        if (context != null && paramsMap.containsKey("itemId")) {
            if (MobileItemModule.wscInterface.isSkuEditEnabled()) {
                handleSkuEdit(context, "${paramsMap["itemId"]}")
            } else {
                // When canEditGoods returns true, the method returns here without opening the
                // editor.
                if (OnlineGoodsUtils.canEditGoods(context, (paramsMap["itemId"] as Int).toLong())) {
                    return
                }
                val itemId = paramsMap["itemId"] as Int
                val goodsIntent = Intent(context, AddGoodsActivity::class.java)
                // REORDER_TO_FRONT brings an existing AddGoodsActivity to the front instead of
                // stacking a new one.
                goodsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                goodsIntent.putExtra("update_goods_numiid", itemId.toLong())
                context.startActivity(goodsIntent)
            }
        }
    }

    /**
     * Passes the SKU list as JSON and a flag telling GoodsMultipleSkuActivity whether the SKUs
     * have more than one property.
     */
    private fun startMultipleSkuActivity(context: Context?, skuList: String?, multiSku: Boolean) {
        context?.let {
            val intent = Intent(context, GoodsMultipleSkuActivity::class.java)
            intent.putExtra("SKU_JSON", skuList)
            intent.putExtra("MULTI_SKU", multiSku)
            context.startActivity(intent)
        }
    }

    /**
     * Posts the item query with num_iid set to the id, and opens the SKU screen from the success
     * callback. Only onSuccess is overridden in this callback.
     */
    private fun handleSkuEdit(context: Context, itemId: String?) {
        itemId?.let {
            val params = HashMap<String, String>()
            params["num_iid"] = itemId
            DefaultTask.Builder(context)
                    .setPath("wsc.item/1.0.0/get")
                    .setSignParams("response", "item")
                    .setParams(params)
                    .setCallback(object : BaseTaskCallback<GoodsListEntity>() {
                        override fun onSuccess(goodsListItem: GoodsListEntity, index: Int) {
                            if (!goodsListItem.skus.isEmpty()) {
                                // 多规格商品
                                val first = goodsListItem.skus[0]
                                val skuList = Gson().toJson(goodsListItem.skus)
                                // Only the first SKU is checked. For example, a propertiesName
                                // holding two property pairs joined by ";" gives true, and a
                                // single pair gives false.
                                val multiSku = first.propertiesName.contains(";")
                                startMultipleSkuActivity(context, skuList, multiSku)
                            } else {
                                // 单规格商品
                                val list = arrayListOf(goodsListItem.toSkuInfo())
                                val skuList = Gson().toJson(list)
                                startMultipleSkuActivity(context, skuList, false)
                            }
                        }
                    })
                    .post()
        }
    }

    /**
     * A null pageName is dropped. Missing keys keep their defaults, an empty map or empty strings.
     * The casts expect parameter to be a Map, eventName and pageType to be Strings and eventType
     * to be an Int.
     */
    private fun trackWeexEvent(application: Application, pageName: String?, params: MutableMap<String, Any>?) {
        if (pageName == null) {
            return
        }
        var parameter: Map<String, Any> = HashMap()
        var pageType: String = ""
        var eventType: String = ""
        var eventName: String = ""
        if (params != null) {
            if (params.containsKey("parameter")) parameter = params["parameter"] as Map<String, Any>
            if (params.containsKey("eventName")) eventName = params["eventName"] as String
            if (params.containsKey("pageType")) pageType = params["pageType"] as String

            if (params.containsKey("eventType")) {
                // For example, eventType 2 becomes "click". Any value outside 1–5 leaves eventType
                // as an empty string.
                when (params["eventType"] as Int) {
                    1 -> eventType = "display"
                    2 -> eventType = "click"
                    3 -> eventType = "view"
                    4 -> eventType = "share"
                    5 -> eventType = "custom"
                }
            }
        }
        AnalyticsAPI.with(application.applicationContext)
                .eventId(pageName)
                .pageType(pageType)
                .eventType(eventType)
                .eventName(eventName)
                .params(parameter)
                .track()
    }
}
