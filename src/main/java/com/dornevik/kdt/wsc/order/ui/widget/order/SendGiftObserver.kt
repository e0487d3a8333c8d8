/*
 * Fetches the gift order's send page and opens it in the in-app web view through the router. While
 * the request runs, the progress bar is shown, but only when the host is an OrderBaseActivity. The
 * bar is hidden again on completion or on error.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.GiftH5Response
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseActivity
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import io.reactivex.disposables.Disposable

/**
 *送礼订单发货: opens the gift order's send page (the V2 address first) in the web view
 */
class SendGiftObserver(private val hostContext: Context, private val operateView: OrderOperateView,
                       private val orderNo: String, context: Context) : ToastObserver<GiftH5Response>(context) {

    /**
     * The safe cast means any other host simply skips the progress bar.
     */
    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        (hostContext as? OrderBaseActivity)?.showProgressBar()
    }

    override fun onComplete() {
        super.onComplete()
        (hostContext as? OrderBaseActivity)?.hideProgressBar()
    }

    /**
     * The bar is also hidden on error, so a failed request does not leave it spinning.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        (hostContext as? OrderBaseActivity)?.hideProgressBar()
    }

    override fun onNext(value: GiftH5Response) {
        super.onNext(value)
        val data = value.response
        // Example: if V2 is "" and the older URL is "u", then u is used. If both are null, url is
        // null, isEmpty(null) is true, and only the toast is shown.
        val url = if (!TextUtils.isEmpty(data?.giftOrderSendUrlV2)) data?.giftOrderSendUrlV2 else data?.giftOrderSendUrl
        if (TextUtils.isEmpty(url)) {
            OrderToastUtils.show(hostContext, hostContext.getString(R.string.wsc_order_url_cant_be_empty))
            return
        }
        ZanURLRouter.from(hostContext)
            .withAction(Intent.ACTION_VIEW)
            .withUrl("wsc://webview?url=" + Uri.encode(url))
            .navigate()
    }
}
