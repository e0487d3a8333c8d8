/*
 * Shows one local-delivery package inside an order card, with status text, a state icon and up to
 * four action buttons. setData stores the TradeDeliveryItem and sets button visibility, colours
 * and text from its flags. onClick later reads that stored item and dispatches by button id,
 * either to an OrderAction call or to a logistics web page. Until setData has been called, the
 * stored item is null and button taps only record the click.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.action.OrderAction
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.entity.TradeDeliveryItem
import com.dornevik.kdt.wsc.order.remote.service.OrderDeliveryService
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.dornevik.kdt.wsc.order.utils.OrderUrlUtils
import com.dornevik.kdt.wsc.order.utils.UrlUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.zanrouter.ZanURLRouter
import kotlinx.android.synthetic.main.wsc_order_local_delivery_view.view.*

class OrderLocalDeliveryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Holds the item from the last setData call; each click branch is skipped while it is null.
    private var delivaryItem: TradeDeliveryItem? = null

    private val orderDeliveryService: OrderDeliveryService by lazy {
        CarmenServiceFactory.createService(OrderDeliveryService::class.java)
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_local_delivery_view, this, true)

        btn_cancel_call.isSelected = true
        btn_cancel_call.setOnClickListener(this)


        btn_add_fee.isSelected = true
        btn_add_fee.setOnClickListener(this)


        btn_recall.isSelected = true
        btn_recall.setOnClickListener(this)

        btn_go_to_detail.isSelected = true
        btn_go_to_detail.setOnClickListener(this)
    }


    @AutoTrackInstrumented
    override fun onClick(view: View?) {
        // The click is recorded before dispatch, so taps that do nothing are logged too.
        AutoTrackHelper.trackViewOnClick(view)
        when (view?.id) {
            R.id.btn_cancel_call -> {
                delivaryItem?.let {
                    // Delivery channel and state code are passed as strings.
                    OrderAction.cancelCallCityDelivery(view?.context, it.orderNo, it.deliveryChannel.toString(), it.packId, it.stateCode.toString())
                }
            }
            R.id.btn_add_fee -> {
                delivaryItem?.let {
                    // The safe cast passes null when the context is not a FragmentActivity,
                    // instead of throwing.
                    OrderAction.getTipListForDelivery(view?.context as? FragmentActivity, it.orderNo, it.deliveryChannel.toString(), it.appId, it.packId)
                }
            }
            R.id.btn_recall -> {
                delivaryItem?.let {
                    OrderAction.doReCallDelivery(view?.context, orderNo = it.orderNo, packId = it.packId)
                }
            }

            R.id.btn_go_to_detail -> {
                delivaryItem?.let {
                    // Without logistics permission a toast is shown and the return leaves onClick
                    // itself, because let is inline, so no navigation happens.
                    if (!OrderCenterConfig.instance.permissionData.hasSeeLogisticsPermission()) {
                        OrderToastUtils.show(context, context.getString(R.string.wsc_order_no_permission_to_see_logistics))
                        return
                    }
                    // The base page URL gets access_token and kdt_id through buildUrl, then
                    // order_no is appended to it.
                    var targetUrl = OrderUrlUtils.buildUrl("https://h5.shop.example/v2/kdtapp/order/expresslist", kotlin.collections.arrayListOf("access_token", "kdt_id"))

                    targetUrl = UrlUtils.urlAddParam(targetUrl, "order_no", it.orderNo)

                    ZanURLRouter.from(context)
                            .action(Intent.ACTION_VIEW)
                            .url("wsc://webview?url=" + Uri.encode(targetUrl))
                            .navigate()
                }
            }
        }

    }

    fun setData(tradeDeliveryItem: TradeDeliveryItem) {
        delivaryItem = tradeDeliveryItem
        if (tradeDeliveryItem.isShowCancelBtn) {
            btn_cancel_call.visibility = View.VISIBLE
        } else {
            btn_cancel_call.visibility = View.GONE
        }

        if (tradeDeliveryItem.isShowAddTipBtn) {
            btn_add_fee.visibility = View.VISIBLE
        } else {
            btn_add_fee.visibility = View.GONE
        }
        if (tradeDeliveryItem.isShowRedeliveryBtn) {
            btn_recall.visibility = View.VISIBLE
        } else {
            btn_recall.visibility = View.GONE
        }
        // The detail button is hidden on every bind, whatever flags the item carries.
        btn_go_to_detail.visibility = View.GONE

        // The selected state set in initView is applied again on each bind.
        btn_cancel_call.isSelected = true
        btn_add_fee.isSelected = true
        btn_recall.isSelected = true
        btn_go_to_detail.isSelected = true

        // Normal states get a neutral background, icon and text colour; every other state gets the
        // warning set.
        if (tradeDeliveryItem.isNormalDeliveryState) {
            bg.setBackgroundResource(R.color.yzwidget_base_g1)
            iv_state.setImageRes(R.drawable.wsc_order_ic_logistics_normal)
            send_status.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_g4))
        } else {
            bg.setBackgroundResource(R.color.wsc_order_delivery_warning_bg)
            iv_state.setImageRes(R.drawable.wsc_order_ic_logistics_warning)
            send_status.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_wr4))
        }

        // This is a plain StringBuilder: the delivery text first, then an optional fee line.
        var spannableStringBuilder = StringBuilder()
        spannableStringBuilder.append(tradeDeliveryItem.deliveryText)
        // Fee and tip are only shown for state codes 0 and 1
        if (tradeDeliveryItem.stateCode == 1 || tradeDeliveryItem.stateCode == 0) {
            // For example, with stateCode 1 and tip 0 the text becomes deliveryText, a newline,
            // and the fee label with the formatted fee; with any other state code only
            // deliveryText is shown.
            spannableStringBuilder.append("\n配送费￥" + OrderMoneyUtils.getStringFromMoneyLong(tradeDeliveryItem.fee.toLong()))
            // A tip is appended to the same line only when it is positive.
            if (tradeDeliveryItem.tip > 0) {
                spannableStringBuilder.append("+小费￥" + OrderMoneyUtils.getStringFromMoneyLong(tradeDeliveryItem.tip.toLong()))
            }
        }

        send_status.text = spannableStringBuilder.toString()
    }


}
