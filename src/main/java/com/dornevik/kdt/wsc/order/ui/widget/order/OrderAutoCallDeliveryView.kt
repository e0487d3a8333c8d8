/*
 * A row widget that shows whether a third-party delivery for an order will be called
 * automatically, and lets the merchant cancel that automatic call. Call setData first: it stores
 * the entity and the order number, and restyles the row. onClick does nothing until an entity is
 * stored. A click on the cancel button logs an analytics click event, then sends a cancel request.
 * The response is handled on the main thread: on success it shows a toast and posts a refresh
 * event for this order on EventBus, and otherwise it shows a failure toast.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.entity.DeliveryAutoThirdCallEntity
import com.dornevik.kdt.wsc.order.enum_.OrderRefreshEventTypeEnum
import com.dornevik.kdt.wsc.order.event.RefreshOrderItemEvent
import com.dornevik.kdt.wsc.order.remote.response.AutoDeliveryResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderDeliveryService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RemoteTransformerRx2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.wsc_order_auto_cancel_delivery_view.view.*

import org.greenrobot.eventbus.EventBus

class OrderAutoCallDeliveryView : RelativeLayout, View.OnClickListener {

    /**
     * Built on first use, so inflating the view alone never creates the service.
     */
    private val orderDeliveryService: OrderDeliveryService by lazy {
        CarmenServiceFactory.createService(OrderDeliveryService::class.java)
    }

    /**
     * Null until setData runs, and onClick ignores clicks while it is null, so this doubles as the
     * "data bound" check.
     */
    private var deliveryAutoThirdCallEntity: DeliveryAutoThirdCallEntity? = null
    /**
     * Empty until setData. It is sent as order_no in the analytics event, the cancel request and
     * the refresh event.
     */
    private var orderNo = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain to this one, so initView runs exactly once whichever
     * constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With attachToRoot true, the layout's children are added directly under this
        // RelativeLayout, which is where the synthetic properties such as btn_cancel_call look
        // them up.
        LayoutInflater.from(context).inflate(R.layout.wsc_order_auto_cancel_delivery_view, this, true)
        btn_cancel_call.isSelected = true
        btn_cancel_call.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks from any other view id, or made before setData, fall through with no request and
        // no analytics event.
        if (v?.id == R.id.btn_cancel_call && deliveryAutoThirdCallEntity != null) {
            // The request body for cancelAutoDelivery. A second map is built below only for the
            // analytics params, and both hold the same single order_no entry.
            val hashMap: MutableMap<String, String> = LinkedHashMap<String, String>()
            hashMap.put("order_no", orderNo)
            val properties = HashMap<String, String>()
            properties["order_no"] = orderNo
            AnalyticsAPI
                    .Companion
                    .getInstance(context)
                    .buildEvent("trade_cancel_auto_delivery_click")
                    .desc("自动呼叫取消按钮点击")
                    .params(properties)
                    .pageType("PendingOrder")
                    .eventType("click")
                    .track()

            // The request is subscribed on the IO scheduler and observed on the main thread, so
            // onNext can show toasts and read context safely. RemoteTransformerRx2 is applied
            // after the switch to the main thread.
            orderDeliveryService.cancelAutoDelivery(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                    .subscribe(object : ToastObserver<AutoDeliveryResponse>(OrderCenterConfig.instance.application) {

                        override fun onNext(value: AutoDeliveryResponse) {
                            super.onNext(value)
                            // A null inner response counts as failure, the same as isSuccess being
                            // false.
                            if (value.response?.isSuccess == true) {
                                OrderToastUtils.show(context, context?.getString(R.string.wsc_order_caccel_auto_delivery_success)!!)
                                // The event carries the CANCEL_AUTO_CALL type and the order
                                // number, so EventBus subscribers can tell which order changed and
                                // why.
                                EventBus.getDefault().post(RefreshOrderItemEvent(OrderRefreshEventTypeEnum.CANCEL_AUTO_CALL.type, orderNo))
                            } else {
                                OrderToastUtils.show(context, context?.getString(R.string.wsc_order_caccel_auto_delivery_failed)!!)

                            }
                        }

                        // Both error overloads only delegate to ToastObserver, so how errors
                        // appear is decided entirely by that base class.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onError(e: ErrorResponseException) {
                            super.onError(e)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }
                    })

        }
    }

    /**
     * Every call resets the button, background, icon and status text color to one fixed state, so
     * a reused view keeps no earlier styling. Only the status text comes from the entity.
     */
    fun setData(deliveryAutoThirdCallEntity: DeliveryAutoThirdCallEntity, orderNo: String) {
        this.deliveryAutoThirdCallEntity = deliveryAutoThirdCallEntity
        this.orderNo = orderNo
        btn_cancel_call.isSelected = true
        bg.setBackgroundResource(R.color.yzwidget_base_g1)
        iv_state.setImageRes(R.drawable.wsc_order_ic_logistics_normal)
        send_status.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_g4))
        send_status.text = deliveryAutoThirdCallEntity.autoThirdCallDisplayText
    }

}
