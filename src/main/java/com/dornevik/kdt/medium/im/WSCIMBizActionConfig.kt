package com.dornevik.kdt.medium.im

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter
import com.youzan.mobile.zanim.config.IMBizActionConfig
import com.youzan.mobile.zanim.ext.takeIfResolvable

/**
 * 业务行为控制
 *
 * 如订单详情跳转
 */
class WSCIMBizActionConfig : IMBizActionConfig {

    override fun launchBizAction(context: Context, link: String) {
        Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .takeIfResolvable(context)?.let { context.startActivity(it) }
    }

    override fun launchBizActionWithExtra(context: Context, orderNo: String, refundId: String) {
        OrderDetailRouter.gotoOrderRefundDetailPage(context, orderNo, refundId, ShopManager.getKdtId())
    }

    override fun openBizPage(context: Context, orderNo: String) {
        OrderDetailRouter.gotoOrderDetailPage(context, orderNo, ShopManager.getKdtId())
    }
}
