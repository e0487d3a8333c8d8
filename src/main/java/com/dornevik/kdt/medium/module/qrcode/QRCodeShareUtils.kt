package com.dornevik.kdt.medium.module.qrcode

import android.app.Activity
import android.content.Context
import com.dornevik.kdt.medium.R
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.remote.url.WapUrls
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.share.model.ZanShareModel
import com.youzan.mobile.share.ui.ShareAction
import com.youzan.mobile.share.ui.ShareActionHandler
import com.youzan.mobile.zanrouter.ZanURLRouter
import org.json.JSONObject

/**
 * 分享入口
 */
object QRCodeShareUtils {

    /**
     * Whether the offline store QR code title is used instead of the shop one.
     */
    private fun hasStoreManagePermission(): Boolean {
        // The permission is read again on each call, so a changed permission shows up in the next
        // title that is built.
        return UserPermissionManage.getUserPermissionManage().storeTabPermission.storeManagePermission.isShowOfflineStore
    }


    /**
     * After this runs, ShareAction share requests go through the callbacks below. A null activity
     * makes either callback do nothing.
     */
    fun initShareHandler() {
        ShareAction.getInstance().setHandler(object : ShareActionHandler{
            override fun handleShare(activity: Activity?, model: ZanShareModel?) {
                activity?.also {
                    openQrcodeShare(it, buildShareJson(it, model, false))
                }
            }

            override fun handleMiniProgramShare(activity: Activity?, model: ZanShareModel?, alias: String?, type: Int, kdtId: Long?) {
                activity?.also {
                    val dataJsonObject = buildShareJson(it, model, true)
                    // The miniProgram block sits beside shareTitle and goods. guestKdtId is
                    // omitted when kdtId is null.
                    dataJsonObject.put("miniProgram", JSONObject().apply {
                        put("alias", alias)
                        put("type", type)
                        kdtId?.let { id -> put("guestKdtId", id) }
                    })
                    openQrcodeShare(it, dataJsonObject )
                }
            }
        })
    }

    /**
     * Used when there is no ZanShareModel, so the share model carries only a title and the shop
     * block.
     */
    fun share(activity: Activity?){
        activity?.also {
            val dataJsonObject = JSONObject().apply {
                put("shareTitle", if (hasStoreManagePermission()) activity.resources.getString(R.string.store_qrcode) else activity.resources.getString(R.string.shop_qrcode))
            }


            openQrcodeShare(it, dataJsonObject)
        }
    }

    /**
     * This mutates the caller's JSONObject: "shop" is added to it and replaces any existing "shop"
     * entry. That happens even when activity is null, although nothing is launched in that case.
     */
    fun openQrcodeShare(activity: Activity?, dataJsonObject: JSONObject) {
        dataJsonObject.apply {
            put("shop", JSONObject().apply {
                put("shopLogoUrl", ShopManager.getTeamLogo())
                put("shopShareUrl", WapUrls.getHomepageUrl())
                put("shopName", ShopManager.getDisplayTeamName())
            })
        }
        // Resulting payload, for example:
        // {"shareModel":{"shareTitle":"…","goods":{…},"shop":{"shopLogoUrl":…,"shopShareUrl":…,"shopName":…}}}.
        val dataValue = JSONObject().apply {
            put("shareModel", dataJsonObject)
        }

        activity?.apply {
            // The extra is named by page type: an address ending in ".js" goes under EXTRA_JS_URL,
            // and anything else goes under EXTRA_H5_URL.
            var key = "EXTRA_H5_URL";
            if ("https://weex.example/mobile/ebiz-weex/qrcode-share.html".endsWith(".js")){
                key = "EXTRA_JS_URL"
            }

            ZanURLRouter.from(this).url("wsc://weex")
                    .putExtra(key, "https://weex.example/mobile/ebiz-weex/qrcode-share.html")
                    .putExtra("EXTRA_DATA",
                            dataValue.toString())
                    .putExtra("URI_TYPE", "com.dornevik.kdt")
                    .start()
        }

    }

    /**
     * shareTitle is first set to the shop or store title. It is replaced only when model.good is
     * non-null and has a goodId. For example, a goods share with isMiniProgram true ends up titled
     * good_miniprogram_code, and without a goodId it keeps shop_miniprogram_code.
     */
    private fun buildShareJson(activity: Activity, model: ZanShareModel?, isMiniProgram: Boolean): JSONObject {
        return JSONObject().apply {
            put("shareTitle", getShareTitle(activity, isMiniProgram))
            model?.let {
                it.good?.apply {
                    if (null != goodId) {
                        put("goods", JSONObject().apply {
                            put("goodsId", it.good.goodId)
                            put("goodsPrice", it.good.price)
                            put("isUseFixedPrice",it.good.isUseFixedPrice)
                        })
                        put("shareTitle", activity.getString(if (isMiniProgram) R.string.good_miniprogram_code else R.string.goods_qrcode))
                    }
                }
            }
        }
    }

    /**
     * Mini-program shares always use shop_miniprogram_code and ignore the store permission, which
     * only affects QR-code titles.
     */
    private fun getShareTitle(context: Context, isMiniProgram: Boolean): String {
        return if (isMiniProgram) {
            context.getString(R.string.shop_miniprogram_code)
        }else {
            context.getString(if (hasStoreManagePermission()) R.string.store_qrcode else R.string.shop_qrcode)
        }
    }
}
