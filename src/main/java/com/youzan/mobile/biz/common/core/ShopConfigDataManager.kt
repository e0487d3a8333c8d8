/*
 * Keeps shop-level feature flags fetched from the remote item API and notifies registered
 * listeners when a response arrives. requestShopConfig sends the request through a lazily created
 * service. On success, updateFromResponse first sets the new-category flag, then the whitelist and
 * custom-store flags and the delivery config are copied, and only then are listeners called. Any
 * field missing from the response becomes false or null. On error, earlier values stay in place
 * and no listener is called, so callers reading before the first success see the false defaults.
 */
package com.youzan.mobile.biz.common.core

import android.app.Application
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.common.api.response.ItemShopConfigResponse
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer

object ShopConfigDataManager {
    /**
     * A linked set calls listeners in registration order, and adding the same listener twice keeps
     * a single entry.
     */
    private var shopConfigListeners: MutableSet<OnShopConfigReceiveListener> = linkedSetOf()

    /**
     * Built on first access, which is the first requestShopConfig call, so merely touching the
     * object creates no service.
     */
    private val mGoodsService: WscItemRemoteApi by lazy {
        CarmenServiceFactory.createService(WscItemRemoteApi::class.java)
    }

    fun addListener(shopConfigReceiveListener: OnShopConfigReceiveListener) {
        shopConfigListeners.add(shopConfigReceiveListener)
    }

    fun removeListener(shopConfigReceiveListener: OnShopConfigReceiveListener) {
        // Removing a listener that was never added does nothing.
        if (shopConfigListeners.contains(shopConfigReceiveListener)) {
            shopConfigListeners.remove(shopConfigReceiveListener)
        }
    }

    /**
     * Flags with a private setter change only inside requestShopConfig, while the others can also
     * be written from outside.
     */
    var hitWhiteList: Boolean = false
        private set
    var inLocalFeeWeightWhiteList: Boolean = false

    // 是否在商品编辑页颜色、尺寸的维护功能白名单中
    var inGoodsAttributesWhiteList: Boolean = false

    // 是否在新类目白名单中
    var inNewCategoryWhiteList: Boolean = false

    //判断多门店运费模板是否命中白名单
    var inCustomWhiteList: Boolean = false
        private set
    //判断多门店价格、库存等是否命中白名单
    var openCustomPublishGoods: Boolean = false
        private set
    var openCustomPrice: Boolean = false
        private set
    var openCustomPostfee: Boolean = false
        private set
    var openCustomStock: Boolean = false
        private set

    /**
     * Stays null until a successful response, and becomes null again if a later response omits it.
     */
    var appItemDeliveryConfigDTO: ItemShopConfigResponse.Response.AppItemDeliveryConfigDTO? = null

    /**
     * Asks the retail interface on every call rather than caching the answer.
     */
    fun isModuleConfigEnabled() = MobileItemModule.retailInterface.isModeZero()


    fun requestShopConfig(application: Application) {
        OnlineGoodsLogUtils.logInfo("online_goods_log_step", "requestShopConfig")
        mGoodsService.getItemShopConfig()
                .compose(RemoteTransformer(application))
                .subscribe(object : ToastObserver<ItemShopConfigResponse>(application) {
                    override fun onNext(value: ItemShopConfigResponse) {
                        super.onNext(value)
                        // Must run inside onNext before the listeners are notified, so they read
                        // the final inNewCategoryWhiteList value.
                        value.updateFromResponse()
                        // A null response body sets every flag below to false.
                        hitWhiteList = value.response?.isHitWhiteList ?: false
                        inLocalFeeWeightWhiteList = value.response?.isInLocalFeeWeightWhiteList
                                ?: false
                        inGoodsAttributesWhiteList = value.response?.isInGoodsAttributesWhiteList
                                ?: false
                        openCustomPostfee = value.response?.openCustomPostfee ?: false
                        openCustomPublishGoods = value.response?.openCustomPublishGoods ?: false
                        openCustomPrice = value.response?.openCustomPrice ?: false
                        openCustomStock = value.response?.openCustomStock ?: false
                        appItemDeliveryConfigDTO = value.response?.appItemDeliveryConfigDTO
                        // Iterates a snapshot of the set, so listeners may add or remove listeners
                        // during this callback.
                        shopConfigListeners.toList().forEach {
                            it.onConfigReceived()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // errors are ignored silently
                    }
                })
    }

    private fun ItemShopConfigResponse.updateFromResponse() {
        // The server value is kept only outside modes one and two.
        inNewCategoryWhiteList = this.response?.isInNewCategoryWhiteList ?: false
        if (MobileItemModule.isModeOneOrTwo()) {
            // In mode one or two the retail interface decides, so a response saying true with
            // isNewCategoryEnabled() returning false ends as false.
            inNewCategoryWhiteList = MobileItemModule.retailInterface.isNewCategoryEnabled()
        }
    }
}
