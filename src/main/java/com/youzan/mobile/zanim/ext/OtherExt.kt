/*
 * Opens order, shop, help and asset pages, and provides small helpers for null defaults and state
 * checks. Most openers first hand the request to the host's business action config in
 * ZanIMManager.imConfig, when one is set, and then stop. Otherwise they build a view intent. They
 * start it only if checkActivityAvailable finds an activity of this app for it. When none is
 * found, nothing happens.
 */
@file:JvmMultifileClass
@file:JvmName("OtherExtKt")

package com.youzan.mobile.zanim.ext

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.push.util.PlatformUtil
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationArguments
import com.youzan.mobile.zanim.frontend.view.BetterLinkMovementMethod
import com.youzan.mobile.zanim.isImAvailable
import com.youzan.mobile.zanim.state.AdminIdStore

fun openOrderSafeInfo(context: Context, orderNo: String, goodsId: String) {
    // With a host config, the order number and goods id go to the host's launch-with-extra action,
    // and no url is opened.
    if (ZanIMManager.imConfig.bizActionConfig != null) {
        val host = ZanIMManager.imConfig.bizActionConfig
        if (host != null) {
            host.launchBizActionWithExtra(context, orderNo, goodsId)
        }
        return
    }
    // The fallback url carries the current account token and the admin store's kdt id as query
    // values.
    val url =
        "https://trade.shop.example/kdtapp/safe/info?order_no=${orderNo}&access_token=${ZanAccount.services().accountStore().token()}&access_token_type=oauth&item_id=$goodsId&kdt_id=${AdminIdStore.kdtId}"
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)?.let {
        context.startActivity(it)
    }
}

fun openOrderDetail(context: Context, orderNo: String?) {
    // A null order number does nothing, not even the host call.
    if (orderNo != null) {
        if (ZanIMManager.imConfig.bizActionConfig != null) {
            val host = ZanIMManager.imConfig.bizActionConfig
            if (host != null) {
                host.openBizPage(context, orderNo)
            }
            return
        }
        val pushToken = ZanAccount.services().accountStore().token()
        // When IM is available, the page gets the account token. Otherwise it gets the order
        // number and the conversation arguments' kdt id, with no token.
        val url = if (isImAvailable()) {
            "https://wap.shop.example/v2/kdtapp/order/detail?order_number=$orderNo&access_token=$pushToken&access_token_type=oauth"
        } else {
            "https://h5.shop.example/wsctrade/order/detail?order_no=$orderNo&kdt_id=${DkfConversationArguments.kdtId}"
        }
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)?.let {
            context.startActivity(it)
        }
    }
}

/**
 * This opener ignores any host config and goes straight to the intent.
 */
fun openShowcaseHomepage(context: Context, kdtId: String) {
    val url = "https://wap.shop.example/v2/showcase/homepage?kdt_id=$kdtId"
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)?.let {
        context.startActivity(it)
    }
}

fun openUrl(context: Context, url: String?) {
    // A null url is ignored. With a host config, the url goes to the host's launch action instead
    // of an intent.
    url?.let {
        if (ZanIMManager.imConfig.bizActionConfig != null) {
            val host = ZanIMManager.imConfig.bizActionConfig
            if (host != null) {
                host.launchBizAction(context, it)
            }
            return
        }
        Intent(Intent.ACTION_VIEW, Uri.parse(it)).checkActivityAvailable(context)?.let {
            context.startActivity(it)
        }
    }
}

fun openAssetsPage(context: Context?, url:String?, orderNo: String, shopKdtId: String? = null) {
    // A null context, or an empty conversation id, opens nothing.
    context?.let { context ->
        if (DkfConversationArguments.conversationId.isNullOrEmpty()) {
            return
        }
        val isIm = isImAvailable()
        // With IM available, the asset container page gets the url, the h5 type and a params map.
        // Otherwise the transfer page gets only the order number and the shop kdt id, which is
        // empty when null.
        if (isIm) {
            Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://assets/container")).checkActivityAvailable(context)
                ?.let {
                    it.setPackage(context.packageName)
                    it.putExtra("url", url)
                    it.putExtra("type", "h5")
                    val params = hashMapOf<String, Any>(
                        "outOrderNo" to orderNo,
                        "conversationId" to DkfConversationArguments.conversationId
                    )
                    // shopKdtId goes into params only when it has text, so the container never
                    // gets an empty value.
                    if (!shopKdtId.isNullOrEmpty()) {
                        params["shopKdtId"] = shopKdtId
                    }
                    it.putExtra("params", params)
                    context.startActivity(it)
                }
        } else {
            Intent("android.intent.action.VIEW", Uri.parse("shopapp://assets/transfer")).checkActivityAvailable(context)
                ?.let {
                    it.setPackage(context.packageName)
                    it.putExtra("outOrderNo", orderNo)
                    it.putExtra("shopKdtId", shopKdtId?: "")
                    context.startActivity(it)
                }
        }
    }
}

fun openHelpPage(context: Context) {
    // The help page is picked by device maker, checked in this order. A general page is used when
    // no maker matches.
    val url = when {
        (PlatformUtil.isHuaweiOrHonor()) -> "https://help.shop.example/displaylist/detail_4_4-2-33654"
        (PlatformUtil.isXiaomi()) -> "https://help.shop.example/displaylist/detail_4_4-2-33655"
        (PlatformUtil.isMeizu()) -> "https://help.shop.example/displaylist/detail_4_4-2-33668"
        (PlatformUtil.isOppo()) -> "https://help.shop.example/displaylist/detail_4_4-2-33657"
        (PlatformUtil.isVivo()) -> "https://help.shop.example/displaylist/detail_4_4-2-33660"
        (PlatformUtil.isSamsung()) -> "https://help.shop.example/displaylist/detail_4_4-2-34720"
         else -> "https://help.shop.example/displaylist/detail_4_1189"
    }
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)?.let {
        context.startActivity(it)
    }
}

/**
 * Colors links and linkifies the view's HTML text so its links respond to clicks.
 */
fun TextView.makeTextUrlClickable() {
    this.setLinkTextColor(Color.parseColor("#1989FA"))
    this.text = this.text
    // Clicked links are opened by an activity of this app, if one handles them.
    BetterLinkMovementMethod.linkifyHtml(this).setOnLinkClickListener { _, url ->
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)?.let {
            context.startActivity(it)
        }
        true
    }
}

inline fun String?.nonEmptyOrDefault(default: String): String {
    // Both null and "" give default. "a" gives "a", and a blank " " is kept as it is.
    return if (this != null && this.isNotEmpty()) this else default
}

inline fun checkState(value: Boolean, message: String = "") {
    // A false value throws IllegalStateException with the given message.
    check(value) { message }
}

inline fun <T> firstNonNull(t: T?, default: T): T {
    // Only null picks default, so false, 0 or an empty string pass through unchanged.
    return if (t != null) t else default
}

// This value, or default when it is null.
inline fun <T> T?.orDefault(default: T): T = firstNonNull(this, default)

/** The refund of one item of an order, opened by the host app (its business action with extra). */
fun Context.openRefundPage(orderNo: String, itemId: String) {
    // Without a host config this does nothing.
    ZanIMManager.imConfig.bizActionConfig?.launchBizActionWithExtra(this, orderNo, itemId)
}

/** A web page about one order: the url with the order number as its "order_no" parameter. */
fun Context.openWebPage(url: String, orderNo: String) {
    // The order number is added to any existing query. For example, page?a=1 with 42 becomes
    // page?a=1&order_no=42, which then goes through openUrl.
    openUrl(this, Uri.parse(url).buildUpon().appendQueryParameter("order_no", orderNo).build().toString())
}
