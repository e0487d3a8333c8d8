/*
 * Stores shop data in the "WSC_Shop" preferences and keeps the callback used to start shop
 * selection. Each setter and getter goes through the same lazily created prefs object. reset
 * clears the whole file. startShopSelect only forwards to the callback last given to
 * setShopSelectCall.
 */
package com.youzan.mobile.support.wsc.impl.shop

import android.content.Context
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.support.wsc.impl.internal.PrefsUtils
import com.youzan.mobile.support.wsc.shop.IShopSupport

/**
 * 是否支持店铺相关的标识的实现类
 */
object ShopSupportImpl : IShopSupport {
    /**
     * The lazy value is computed only once. If no application is available on first access, prefs
     * stays null and every later read or write does nothing.
     */
    private val prefs by lazy {
        CoreSupport.getSupport(IApplicationSupport::class.java)?.getApplication()
                ?.let { PrefsUtils.create(it, "WSC_Shop") }
    }

    /**
     * 保存店铺id
     */
    override fun setShopId(kdtId: Long) {
        prefs?.put("com.youzan.mobile.ShopSupport.KDT_ID", kdtId)
    }

    /**
     * 获取店铺id
     */
    override fun getShopId(): Long {
        // Returns 0 when prefs is null or no shop id has been saved.
        return prefs?.getLong("com.youzan.mobile.ShopSupport.KDT_ID", 0L) ?: 0
    }

    /**
     * 保存店铺logo
     */
    override fun setToken(shopLogoUrl: String?) {
        // A null URL is ignored, so any earlier value under the SHOP_LOGO key stays.
        shopLogoUrl ?: return
        prefs?.put("com.youzan.mobile.ShopSupport.SHOP_LOGO", shopLogoUrl)
    }

    /**
     * 保存店铺名称
     */
    override fun setShopUrl(shopUrl: String?) {
        // Writes under the SHOP_NAME key, and a null argument leaves the stored value unchanged.
        shopUrl ?: return
        prefs?.put("com.youzan.mobile.ShopSupport.SHOP_NAME", shopUrl)
    }

    /**
     * 重置数据
     */
    override fun reset() {
        prefs?.clear()
    }

    /**
     * 开始店铺选择的动作
     */
    @Suppress("DEPRECATION")
    override fun startShopSelect(context: Context?) {
        // Does nothing until a callback has been set. Both remaining arguments are always passed
        // as null.
        shopSelectCall?.onShopSelected(context, null, null)
    }

    private var shopSelectCall: IShopSupport.IShopSelectCall? = null

    override fun setShopSelectCall(call: IShopSupport.IShopSelectCall?) {
        shopSelectCall = call
    }
}
