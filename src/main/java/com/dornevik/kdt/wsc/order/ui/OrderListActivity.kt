package com.dornevik.kdt.wsc.order.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.SerializableParamMap
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseActivity
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.WXMNotificationService

/**
 * Host of the order-center lists (wsc://order/refund/list opens it on the refunds): the orders ([OrderListFragment]) and the refunds
 * ([OrderRefundListFragment]) as two tabs. While it lives, a refund notification from a Weex page
 * ([REFUND_DETAIL_NOTIFICATION]) opens that refund's detail ([OrderNotificationObserver]).
 */
class OrderListActivity : OrderBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wsc_order_activity_order_list)

        val titles = arrayOf(getString(R.string.wsc_order_list_tab_orders), getString(R.string.wsc_order_list_tab_refunds))
        val pager = findViewById<ViewPager>(R.id.order_list_pager)
        // Callers hand the list filters over as a SerializableParamMap ("order_param_key").
        val params: Map<String, String> = (intent.getSerializableExtra("order_param_key") as? SerializableParamMap)?.map ?: emptyMap()
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment =
                    if (position == 0) OrderListFragment.newInstance(params)
                    else OrderRefundListFragment.newInstance(params)

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.order_list_tabs).setupWithViewPager(pager)
        // wsc://order/refund/list opens on the refunds.
        if (intent.data?.path == "/refund/list") pager.currentItem = 1

        WeexModuleManager.getInstance().putNotificationService(REFUND_DETAIL_NOTIFICATION,
                WXMNotificationService(OrderNotificationObserver(this)))
    }

    override fun onDestroy() {
        WeexModuleManager.getInstance().removeNotificationService(REFUND_DETAIL_NOTIFICATION)
        super.onDestroy()
    }

    companion object {
        /** The Weex notification that carries orderNumber, refundOrderNumber and itemID. */
        const val REFUND_DETAIL_NOTIFICATION = "wsc-order-refund-detail"
    }
}
