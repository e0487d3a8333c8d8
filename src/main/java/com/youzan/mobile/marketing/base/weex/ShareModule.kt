/*
 * Gives Weex pages a share method that builds poster and link share sheets for marketing goods.
 * share runs on the UI thread and picks one of three paths by the shareType value: a group-sale
 * poster dialog, commonShare for limit-discount items, or a seckill path for every other value.
 * The link and seckill paths each build a list of SharePosterData posters and a ShareCommonModel,
 * open a ShareChain with five platforms plus a standard poster, and register a listener that sends
 * the chosen poster image to the matching platform through ImageUtils. Both paths read bizId and
 * bizName through !!, so MarketingConfig's bizData must be set first or they throw.
 */
package com.youzan.mobile.marketing.base.weex

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.MarketingConfig
import com.youzan.mobile.marketing.component.PosterDialog
import com.youzan.mobile.marketing.utils.ImageUtils
import com.youzan.mobile.marketing.utils.MoneyUtils
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.model.SharePosterData
import com.youzan.mobile.share.util.ShareChain
import com.youzan.ovulaovum.model.SharePlatform

public class ShareModule : WXModule() {

    /**
     * These are the codes compared against the page's shareType value. Seckill is never matched
     * directly, because the seckill path is the fallback branch.
     */
    companion object {
        const val Seckill = 1
        const val GroupSale = 2
        const val LimitDiscount = 3
    }

    /**
     * Each field is read with toString, so a missing key becomes the text "null" instead of
     * failing. Prices go through MoneyUtils.formatMoney before they reach the poster.
     */
    fun commonShare(context: Context, paramsMap: HashMap<String, Any>) {
        val postList = ArrayList<SharePosterData>()
        postList.add(
                SharePosterData.Builder()
                        .imageUrl(paramsMap["imageUrl"].toString())
                        .originPrice(MoneyUtils.formatMoney(paramsMap["originPrice"].toString()))
                        .linkUrl(paramsMap["linkUrl"].toString())
                        .salePrice(MoneyUtils.formatMoney(paramsMap["salePrice"].toString()))
                        .title(paramsMap["title"].toString())
                        .tag(paramsMap["tag"].toString())
                        .bizId(MarketingConfig.instance.bizData!!.bizId)
                        .bizName(MarketingConfig.instance.bizData!!.bizName)
                        .build(context)
        )
        // The model's first argument reuses the tag value, and its link is the same linkUrl that
        // the poster carries. The share text embeds bizId.
        val model = ShareCommonModel(paramsMap["tag"].toString()
                , "我在" + MarketingConfig.instance.bizData!!.bizId + "发现了一个不错的商品，赶紧来看"
                , paramsMap["linkUrl"].toString()
                , MarketingConfig.instance.bizData!!.bizName)

        val shareChain = ShareChain.Builder()
                .setCommonModel(model)
                .setPosterDataList(postList)
                .build(context)
        shareChain.addQq()
                .addQzone()
                .addWeibo()
                .addWechat()
                .addWechatMoment()
                .setOutControl(true)
                .addStandardPoster()
                .startWantActivity()
        // Maps each platform type string that the sheet reports to a SharePlatform and sends that
        // poster's picUri. Any other type does nothing.
        shareChain.setItemOutControlListener { i, shareModel ->
            when (shareModel.shareType) {
                "wechat" -> {
                    ImageUtils.sharePoster(context, SharePlatform.WX_SESSION, "微信分享", shareModel.common.picUri)
                }
                "qq" -> {
                    ImageUtils.sharePoster(context, SharePlatform.QQ, "QQ好友", shareModel.common.picUri)
                }
                "qzone" -> {
                    ImageUtils.sharePoster(context, SharePlatform.QZONE, "QQ空间", shareModel.common.picUri)
                }
                "weibo" -> {
                    ImageUtils.sharePoster(context, SharePlatform.WEIBO, "微博", shareModel.common.picUri)
                }
                "wechat_moment" -> {
                    ImageUtils.sharePoster(context, SharePlatform.WX_TIMELINE, "朋友圈分享", shareModel.common.picUri)
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    fun share(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        Log.i("shareModule", "paramsMap $paramsMap")
        // This is the Weex instance's UI context, which the group-sale branch casts to
        // AppCompatActivity to reach its fragment manager.
        val context = mWXSDKInstance.getUIContext()
        paramsMap?.run {
            // Matching uses equals against an Int, so only values equal to Int 2 or 3 select the
            // first two branches. A missing or different shareType falls through to the seckill
            // branch.
            when {
                paramsMap["shareType"] == GroupSale -> {
                    // Both prices are formatted by MoneyUtils and shown after fixed labels. The
                    // dialog is shown with an empty fragment tag.
                    PosterDialog.newInstance()
                            .setGoodsPrice("原价 ¥" + MoneyUtils.formatMoney(paramsMap["originPrice"].toString()))
                            .setImageUrl(paramsMap["imageUrl"].toString())
                            .setQrCode(paramsMap["linkUrl"].toString())
                            .setSecPrice("¥ " + MoneyUtils.formatMoney(paramsMap["salePrice"].toString()))
                            .setTitle(paramsMap["title"].toString())
                            .setType(2)
                            .show((context as AppCompatActivity).supportFragmentManager, "")
                }
                paramsMap["shareType"] == LimitDiscount -> {
                    commonShare(context, paramsMap)
                }
                else -> {
                    // The seckill path reads thumbUrl, goodsSkuPrice, seckillSkuPrice, goodsTitle
                    // and seckillUrl instead of the keys commonShare uses, and it tags every
                    // poster the same way.
                    val postList = ArrayList<SharePosterData>()
                    // When wxCode is present, a wxCode poster is added ahead of the link poster,
                    // so the list holds two posters and the link poster moves to second place.
                    // Without wxCode the list holds only the link poster.
                    if (paramsMap["wxCode"] != null) {
                        postList.add(
                                SharePosterData.Builder()
                                        .imageUrl(paramsMap["thumbUrl"].toString())
                                        .originPrice(MoneyUtils.formatMoney(paramsMap["goodsSkuPrice"].toString()))
                                        .wxCode(paramsMap["wxCode"].toString())
                                        .salePrice(MoneyUtils.formatMoney(paramsMap["seckillSkuPrice"].toString()))
                                        .title(paramsMap["goodsTitle"].toString())
                                        .tag("秒杀")
                                        .bizId(MarketingConfig.instance.bizData!!.bizId)
                                        .bizName(MarketingConfig.instance.bizData!!.bizName)
                                        .build(context)
                        )
                    }
                    postList.add(
                            SharePosterData.Builder()
                                    .imageUrl(paramsMap["thumbUrl"].toString())
                                    .originPrice(MoneyUtils.formatMoney(paramsMap["goodsSkuPrice"].toString()))
                                    .linkUrl(paramsMap["seckillUrl"].toString())
                                    .salePrice(MoneyUtils.formatMoney(paramsMap["seckillSkuPrice"].toString()))
                                    .title(paramsMap["goodsTitle"].toString())
                                    .tag("秒杀")
                                    .bizId(MarketingConfig.instance.bizData!!.bizId)
                                    .bizName(MarketingConfig.instance.bizData!!.bizName)
                                    .build(context)
                    )

                    // The title is fixed, and the share link is seckillUrl, the same link the link
                    // poster carries.
                    val model = ShareCommonModel("秒杀专享"
                            , "我在" + MarketingConfig.instance.bizData!!.bizId + "发现了一个不错的商品，赶紧来看"
                            , paramsMap["seckillUrl"].toString()
                            , MarketingConfig.instance.bizData!!.bizName)

                    val shareChain = ShareChain.Builder()
                            .setCommonModel(model)
                            .setPosterDataList(postList)
                            .build(context)
                    shareChain.addQq()
                            .addQzone()
                            .addWeibo()
                            .addWechat()
                            .addWechatMoment()
                            .setOutControl(true)
                            .addStandardPoster()
                            .startWantActivity()

                    // Uses the same platform dispatch as commonShare, then tracks each selection
                    // as a poster_share_click event that records which poster and which platform
                    // were chosen.
                    shareChain.setItemOutControlListener { i, shareModel ->
                        when (shareModel.shareType) {
                            "wechat" -> {
                                ImageUtils.sharePoster(context!!, SharePlatform.WX_SESSION, "微信分享", shareModel.common.picUri)
                            }
                            "qq" -> {
                                ImageUtils.sharePoster(context!!, SharePlatform.QQ, "QQ好友", shareModel.common.picUri)
                            }
                            "qzone" -> {
                                ImageUtils.sharePoster(context!!, SharePlatform.QZONE, "QQ空间", shareModel.common.picUri)
                            }
                            "weibo" -> {
                                ImageUtils.sharePoster(context!!, SharePlatform.WEIBO, "微博", shareModel.common.picUri)
                            }
                            "wechat_moment" -> {
                                ImageUtils.sharePoster(context!!, SharePlatform.WX_TIMELINE, "朋友圈分享", shareModel.common.picUri)
                            }
                        }
                        // posterIndex comes from the selected poster's common model and is sent as
                        // text next to the platform type string.
                        val param = HashMap<String, String>().apply {
                            put("posterIndex", shareModel.common.posterIndex.toString())
                            put("shareType", shareModel.shareType)
                        }

                        // Tracking runs after the when for every type, including types the when
                        // ignores.
                        AnalyticsAPI.instance(context)
                                .eventId("poster_share_click")
                                .eventName("海报分享埋点")
                                .params(param)
                                .pageType("marketingSeckillList")
                                .eventType("click")
                                .track()
                    }
                }
            }

        }
    }
}
