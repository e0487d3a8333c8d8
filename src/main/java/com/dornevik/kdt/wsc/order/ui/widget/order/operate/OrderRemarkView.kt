/*
 * Lets the user edit an order remark of up to 140 characters and save it to the server.
 * Construction inflates the layout and wires the clear and save buttons and a text watcher.
 * setData then supplies the order number and starting remark, and pushes that remark into the box.
 * The watcher keeps the remark field and the count label in step with the box. The save click
 * reads that field, sends it with the order number through orderService, drives the host
 * activity's progress bar and reports success to listener.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.remote.response.OrderRemarkEditResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RemoteTransformerRx2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.ui.base.OrderBaseActivity
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.wantui.widget.LoadingButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OrderRemarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first save click, not at construction.
     */
    private val orderService: OrderService by lazy {
        CarmenServiceFactory.createService(OrderService::class.java)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_remark_view, this, true)
        // Clearing the box fires the watcher, which also empties remark, so a save after this
        // sends an empty remark.
        findViewById<LoadingButton>(R.id.btn_delete).setOnClickListener {
            findViewById<EditText>(R.id.edt_remark).text.clear()
            findViewById<TextView>(R.id.count_limit).text = "0/140"
        }
        findViewById<LoadingButton>(R.id.btn_save).setOnClickListener {
            // With no order number from setData the click does nothing, not even the length check.
            if (!TextUtils.isEmpty(orderNo)) {
                // Shows the progress bar on subscribe and hides it on completion or a Throwable
                // error, but only when the view's context is an OrderBaseActivity. The success
                // toast and listener.onSuccess come only when the response field is exactly true,
                // so false or null gives neither.
                val observer = object : ToastObserver<OrderRemarkEditResponse>(OrderCenterConfig.instance.application) {
                    override fun onComplete() {
                        super.onComplete()
                        if (context is OrderBaseActivity) {
                            context.hideProgressBar()
                        }
                    }

                    override fun onError(e: ErrorResponseException) {
                        super.onError(e)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        if (context is OrderBaseActivity) {
                            context.showProgressBar()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (context is OrderBaseActivity) {
                            context.hideProgressBar()
                        }
                    }

                    override fun onNext(value: OrderRemarkEditResponse) {
                        super.onNext(value)
                        if (value.response == true) {
                            OrderToastUtils.show(context, context.getString(R.string.wsc_order_remark_modify_success))
                            listener?.onSuccess()
                        }
                    }

                }
                // Checked on each click against the remark the watcher keeps: 140 characters are
                // sent, while 141 shows a toast and send nothing.
                if (remark.length > 140) {
                    OrderToastUtils.show(context, context.getString(R.string.wsc_order_remark_length_can_not_bigger_than_140))
                    return@setOnClickListener
                }
                // The request body carries the order number under tid and the text under remark.
                val map = HashMap<String, String>()
                map["tid"] = orderNo
                map["remark"] = remark
                // The network call runs on the io scheduler and results come back on the main
                // thread, since the observer touches views and the activity.
                orderService.editOrderRemark(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                        .subscribe(observer)
            }
        }

        val textWatcher = object : TextWatcher {
            // Runs on every edit, including setText and clear. It copies the box into remark and
            // writes a label such as 141/140, coloured wr4 above 140 and n6 at or below it.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    remark = it.toString()
                    findViewById<TextView>(R.id.count_limit).text = "${it.length}/140"
                    if (remark.length <= 140) {
                        findViewById<TextView>(R.id.count_limit).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
                    } else {
                        findViewById<TextView>(R.id.count_limit).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_wr4))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        findViewById<EditText>(R.id.edt_remark).addTextChangedListener(textWatcher)
    }

    private fun refreshView() {
        // setText replaces whatever the box already holds; it also runs the watcher, which
        // overwrites remark with the whole box content. The cursor goes after the text.
        findViewById<EditText>(R.id.edt_remark).setText(remark)
        findViewById<EditText>(R.id.edt_remark).setSelection(remark.length)
        findViewById<TextView>(R.id.count_limit).text = "${remark.length}/140"
    }

    /**
     * Set by the host, and told only of a save whose response is true.
     */
    var listener: OnEditRemarkClickListener? = null
    private var orderNo: String = ""
    private var remark: String = ""
    /**
     * Must be called before save does anything, since orderNo starts empty; a null remark becomes
     * empty text.
     */
    fun setData(tid: String, remark: String?) {
        this.orderNo = tid
        this.remark = remark ?: ""
        refreshView()
    }

    /**
     * Runs after the property initializers declared above it, so orderNo and remark already hold
     * empty strings when the listeners are wired.
     */
    init {
        initView(context)
    }

    interface OnEditRemarkClickListener {
        fun onSuccess()
    }

}
