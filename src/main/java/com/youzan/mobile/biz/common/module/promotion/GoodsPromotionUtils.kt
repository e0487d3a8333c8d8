/*
 * Keeps process-wide promotion state in a singleton and opens the matching weex page from it.
 * requestPreCheck and requestOpenStatus start network calls whose callbacks overwrite the shared
 * flags. openPromotionCenter reads promotionCenterPage when it is called, so it reflects only a
 * precheck that has already finished. Before any result arrives it defaults to the promotion
 * center page, and an error in either request resets that request's flags to false.
 */
package com.youzan.mobile.biz.common.module.promotion

import android.content.Context
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.common.util.OnlineStoreUtils
import com.youzan.mobile.biz.common.weex.GoodsWeexUtils
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer

object GoodsPromotionUtils {
    /**
     * The service is created on first access rather than at object load, so the factory runs only
     * once a request is made.
     */
    private val goodsPromotionServiceLazy = lazy {
        CarmenServiceFactory.createService(GoodsPromotionService::class.java)
    }

    private val mGoodsPromotionService: GoodsPromotionService
    get() = goodsPromotionServiceLazy.value

    /**
     * 前置检查通过时使用推广中心页面,否则使用precheck页面
     */
    private var promotionCenterPage = true
    /**
     * Both settled flags start false and stay false until an open-status response arrives.
     */
    var selfRunSettled = false
    var cpsSettled = false

    fun openPromotionCenter(context: Context?) {
        val url = if (promotionCenterPage) {
            "https://weex.store.example/weex/MobileItemSDK-Weex/goods-promotion-center.html"
        } else {
            "https://weex.store.example/weex/MobileItemSDK-Weex/goods-verify-precheck.html"
        }
        val params = hashMapOf<String, Any>()
        // The store id is the only parameter passed to either page.
        params["kdtId"] = OnlineStoreUtils.getKdtId()
        GoodsWeexUtils.openWeexPage(context, url, params)
    }

    fun requestOpenStatus(context: Context?) {
        // A null context skips the request without any log, leaving the flags unchanged.
        context?.run {
            OnlineGoodsLogUtils.logInfo(msg = "promotion requestOpenStatus")
            mGoodsPromotionService.fetchOpenStatus()
                .compose(RemoteTransformer<GoodsPromotionOpenStatusResp>(this))
                .subscribe(object: ToastObserver<GoodsPromotionOpenStatusResp>(context) {
                    override fun onNext(value: GoodsPromotionOpenStatusResp) {
                        super.onNext(value)
                        selfRunSettled = value.response?.selfRunSettled == true
                        cpsSettled = value.response?.cpsSettled == true
                        OnlineGoodsLogUtils.logInfo(msg = "promotion openstatus selfrun:$selfRunSettled,cps:$cpsSettled")
                    }

                    // Any failure resets both flags to false, so a true value from an earlier call
                    // does not outlive a failed refresh.
                    override fun onError(e: Throwable) {
                        selfRunSettled = false
                        cpsSettled = false
                    }
                })
        }
    }

    fun requestPreCheck(context: Context?) {
        context?.run {
            OnlineGoodsLogUtils.logInfo(msg = "promotion requestPreCheck")
            mGoodsPromotionService.requestPreCheck()
                .compose(RemoteTransformer<GoodsPromotionPreCheckResp>(this))
                .subscribe(object: ToastObserver<GoodsPromotionPreCheckResp>(this) {
                    override fun onNext(value: GoodsPromotionPreCheckResp) {
                        super.onNext(value)
                        val pass = value.response?.details?.preCheckInfo?.pass
                        // Only an explicit true selects the center page. False, null or a missing
                        // details block selects the precheck page.
                        promotionCenterPage = (pass == true)
                        OnlineGoodsLogUtils.logInfo(msg = "promotion requestPreCheck:$promotionCenterPage" )
                    }

                    override fun onError(e: Throwable) {
                        // After a failed precheck, later openings show the precheck page until a
                        // passing response arrives.
                        promotionCenterPage = false
                    }
                })
        }
    }
}
