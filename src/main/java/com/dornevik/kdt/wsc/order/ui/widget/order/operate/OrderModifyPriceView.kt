/*
 * A form view for changing an order's goods price and postage, with a live total preview and a
 * pre-sale down-payment check. setData stores the order, draws it once, then fetches the last
 * price change from the server. That fetch fills the origin and now amount fields and the
 * isFirstPrice flag, redraws the view and enables saving. The save button reads both fields, turns
 * the price into a change against the origin price, validates it, and posts it to one of two
 * endpoints chosen by a config flag. The host is told only through OnModifyPriceClickListener on
 * success.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.operate

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.entity.TradePhasePayment
import com.dornevik.kdt.wsc.order.remote.response.OrderModifyPriceOldResponse
import com.dornevik.kdt.wsc.order.remote.response.OrderModifyPriceResponse
import com.dornevik.kdt.wsc.order.remote.response.PriceLastUpdateResponse
import com.dornevik.kdt.wsc.order.remote.service.OrderService
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.RemoteTransformerRx2
import com.dornevik.kdt.wsc.order.remote.viewmodel.base.ToastObserver
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.wantui.widget.YzDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.wsc_order_modify_price_view.view.*
import kotlin.math.roundToLong

class OrderModifyPriceView : RelativeLayout {

    /**
     * Origin amounts are the baseline the change is measured against. On a first change
     * originPrice is the order's real pay, postage included; otherwise it is the server's recorded
     * original payment times 100. All amounts here share that Long unit.
     */
    private var originPrice: Long? = null
    private var originPostFee: Long? = null
    /**
     * The now amounts are what the order costs at present; they prefill the edit fields and the
     * old price and postage labels.
     */
    private var nowPrice: Long? = null
    private var nowPostFee: Long? = null
    private var tradeItem: TradeItem? = null

    /**
     * Stays true until the last-update fetch reports a non-zero operationId, meaning a change was
     * already made; it selects how the price change and the pre-sale floor are computed.
     */
    private var isFirstPrice = true

    var listener: OnModifyPriceClickListener? = null

    /**
     * Created on first use, so no service is built for a view that never saves or loads.
     */
    private val orderService: OrderService by lazy {
        CarmenServiceFactory.createService(OrderService::class.java)
    }

    constructor (context: Context) : this(context, null)

    constructor (context: Context, attrs: AttributeSet?) : this(context,
            attrs, 0)

    /**
     * The shorter constructors chain here, so the layout is inflated and listeners wired exactly
     * once whichever constructor is used.
     */
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
            attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * refreshView runs first with whatever amounts are already held (null on a new view); the
     * fetch redraws with server values when it completes.
     */
    fun setData(t: TradeItem) {
        tradeItem = t
        refreshView()
        getPriceLastUpdateInfo(t.orderNo)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_modify_price_view,
                this, true)
        // Both edit fields recompute the total preview after every edit; only afterTextChanged
        // does work.
        edt_new_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshTotalView()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int) {
            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int) {

            }
        })

        edt_new_postage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshTotalView()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int) {
            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int) {

            }
        })

        btn_save.setOnClickListener {
            doModifyPrice()
        }
    }

    private fun refreshTotalView() {
        val newPriceStr = edt_new_price.text.toString()
        val newPostageStr = edt_new_postage.text.toString()

        // Either field empty shows an input prompt instead of a total. A string that parses to
        // null is treated as 0, so odd input still previews.
        if (TextUtils.isEmpty(newPostageStr) || TextUtils.isEmpty(newPriceStr)) {
            total_money_preview.text = context.getString(R.string.wsc_order_please_input_price)
        } else {
            val newPrice = OrderMoneyUtils.getMoneyLongFromString(newPriceStr) ?: 0L
            val postFee = OrderMoneyUtils.getMoneyLongFromString(newPostageStr) ?: 0L
            // A negative amount shows a warning in place of the total.
            if (newPrice < 0L || postFee < 0L) {
                total_money_preview.text = context.getString(R.string.
                        wsc_order_price_can_not_less_than_zero)
                return
            }
            // For example a price of 9500 and postage of 1000 preview as the formatted 10500.
            val totalMoney = newPrice + postFee
            total_money_preview.text = OrderMoneyUtils.getStringFromMoneyLong(totalMoney)
        }
    }

    /**
     * Returns false after showing a dialog for the first failing rule: a null price change or
     * postage, a negative postage, or a pre-sale price under the down payment. A negative price
     * change itself is allowed, since it is a delta.
     */
    private fun checkParam(currentPrice: Long?, currentPostFee: Long?): Boolean {
        if (tradeItem == null) {
            YzDialog.showMsgDialog(context as FragmentActivity,
                    null,
                    context.resources.getString(R.string.wsc_order_order_info_not_exist),
                    context.resources.getString(R.string.wsc_order_ensure))
        }

        if (currentPrice == null || currentPostFee == null) {
            YzDialog.showMsgDialog(context as FragmentActivity,
                    null,
                    context.resources.getString(R.string.wsc_order_price_postage_can_not_be_empty),
                    context.resources.getString(R.string.wsc_order_ensure))
            return false
        }

        if (currentPostFee < 0L) {
            YzDialog.showMsgDialog(context as FragmentActivity,
                    context.resources.getString(R.string.wsc_order_price_wrong),
                    context.resources.getString(R.string.wsc_order_postage_less_than_zero),
                    context.resources.getString(R.string.wsc_order_ensure))
            return false
        }

        if (isPreSale(tradeItem!!)) {
            // For pre-sale orders the changed total, taken as original price plus the change,
            // less the original postage on a first change, may not fall below the down payment of phase 1.
            if (originPrice!! - (if (isFirstPrice) originPostFee!! else 0L) + currentPrice < getDownPayment(tradeItem!!.phasePayment!!)) {
                YzDialog.showMsgDialog(context as FragmentActivity,
                        context.resources.getString(R.string.wsc_order_price_wrong),
                        context.resources.
                                getString(R.string.wsc_order_changed_price_can_not_less_than_down_payment),
                        context.resources.getString(R.string.wsc_order_ensure))

                return false
            }
        }
        return true
    }

    private fun doModifyPrice() {
        val newPriceStr = edt_new_price.text.toString()
        val newPostageStr = edt_new_postage.text.toString()

        val newPrice = OrderMoneyUtils.getMoneyLongFromString(newPriceStr)
        val postFee = OrderMoneyUtils.getMoneyLongFromString(newPostageStr)

        // Sends a delta, not an absolute price. On a first change originPrice includes postage, so
        // the old postage is added back. With originPrice 10000, originPostFee 1000 and input
        // 9500, the change is 500. Later changes subtract only originPrice, for example 7500 -
        // 8000 = -500. A null parse in either field yields a null change, and checkParam rejects
        // it.
        val priceChange = if (newPrice != null && postFee != null && isFirstPrice) {
            newPrice + (originPostFee ?: 0) - originPrice!!
        } else newPrice?.minus(originPrice!!)

        if (!checkParam(priceChange, postFee)) {
            return
        }

        // The two branches differ in endpoint and encoding. This one sends the raw Long amounts as
        // strings and reports success only when the response body is true.
        if (OrderCenterConfig.instance.configData!!.isInOrderWhiteList()) {
            //白名单
            val subscriber = object : ToastObserver<OrderModifyPriceResponse>(OrderCenterConfig.instance.application) {
                override fun onNext(value: OrderModifyPriceResponse) {
                    super.onNext(value)
                    if (value.response == true) {
                        OrderToastUtils.show(context,
                                context!!.getString(R.string.wsc_order_modify_price_sucess))
                        listener?.onSuccess()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onError(e: ErrorResponseException) {
                    super.onError(e)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }

            val requestParam = hashMapOf<String, String>()
            requestParam["tid"] = tradeItem!!.orderNo
            requestParam["price_change"] = priceChange.toString()
            requestParam["post_fee"] = postFee.toString()
            // Network work runs on the IO scheduler and results arrive on the main thread, so the
            // observers may touch views directly.
            orderService.orderChangePrice(requestParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                    .subscribe(subscriber)

        } else {

            // The other endpoint reports success from onComplete, without inspecting the response
            // body.
            val subscriber = object : ToastObserver<OrderModifyPriceOldResponse>(OrderCenterConfig.instance.application) {
                override fun onNext(value: OrderModifyPriceOldResponse) {
                    super.onNext(value)
                }

                override fun onComplete() {
                    super.onComplete()
                    OrderToastUtils.show(context,
                            context!!.getString(R.string.wsc_order_modify_price_sucess))
                    listener?.onSuccess()
                }

                override fun onError(e: ErrorResponseException) {
                    super.onError(e)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }

            val requestParam = hashMapOf<String, String>()
            requestParam["tid"] = tradeItem!!.orderNo
            // This endpoint takes formatted money strings rather than raw Longs, and a fixed
            // is_allow_preference of 0.
            requestParam["price_change"] = OrderMoneyUtils.getStringFromMoneyLong(priceChange!!)
            requestParam["post_fee"] = OrderMoneyUtils.getStringFromMoneyLong(postFee!!)
            requestParam["is_allow_preference"] = 0.toString()
            orderService.orderOldChangePrice(requestParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                    .subscribe(subscriber)
        }

    }

    /**
     * Called after a save succeeds on either endpoint. Failures are left to ToastObserver's own
     * handling.
     */
    interface OnModifyPriceClickListener {
        fun onSuccess()
    }


    /**
     * A missing phasePayment counts as not pre-sale.
     */
    private fun isPreSale(tradeItem: TradeItem): Boolean {
        if (tradeItem.phasePayment?.isPresale ?: false) return true else return false
    }


    /**
     * Redraws the tip, old amount labels and field prefills from the held amounts. It does nothing
     * until setData has stored an order.
     */
    private fun refreshView() {
        if (tradeItem != null) {
            if (isPreSale(tradeItem!!)) {
                // The two-amount tip is used only when an earlier change really moved the price;
                // otherwise the single-price tip shows the origin price with down and final
                // payments and postage.
                if (!isFirstPrice && originPrice != nowPrice && nowPrice != null) {
                    val formatText = context.getString(R.string.wsc_order_phase_payment_top_tip_2)
                    val tipText = String.format(formatText,
                            OrderMoneyUtils.getStringFromMoneyLong(originPrice ?: 0),
                            OrderMoneyUtils.getStringFromMoneyLong(nowPrice ?: 0),
                            OrderMoneyUtils.getStringFromMoneyLong(getDownPayment(tradeItem!!.phasePayment!!)),
                            OrderMoneyUtils.getStringFromMoneyLong(getFinalPayment(tradeItem!!.phasePayment!!)),
                            tradeItem!!.postage
                    )
                    tip.text = tipText
                } else {
                    val formatText = context.getString(R.string.wsc_order_phase_payment_top_tip)
                    val tipText = String.format(formatText,
                            OrderMoneyUtils.getStringFromMoneyLong(originPrice ?: 0),
                            OrderMoneyUtils.getStringFromMoneyLong(getDownPayment(tradeItem!!.phasePayment!!)),
                            OrderMoneyUtils.getStringFromMoneyLong(getFinalPayment(tradeItem!!.phasePayment!!)),
                            tradeItem!!.postage
                    )
                    tip.text = tipText
                }
            } else {
                // On a first change originPrice already includes postage. A recorded origin from
                // the server is shown with its postage added.
                if (isFirstPrice) {
                    tip.text = context.getString(R.string.wsc_order_original_price_contain_post_fee) +
                            OrderMoneyUtils.getStringFromMoneyLong(originPrice ?: 0)
                } else {
                    tip.text = context.getString(R.string.wsc_order_original_price_contain_post_fee) +
                            OrderMoneyUtils.getStringFromMoneyLong((originPrice ?: 0) + (originPostFee ?: 0))
                }
            }

            tv_old_price.text = "价格：￥" + OrderMoneyUtils.getStringFromMoneyLong(nowPrice ?: 0)
            // Prefilling only empty fields keeps what the user typed when the fetch completes and
            // redraws. The cursor goes to the end of the inserted text.
            if (edt_new_price.text.toString().isNullOrEmpty() && nowPrice != null) {
                edt_new_price.setText(OrderMoneyUtils.getStringFromMoneyLong(nowPrice!!))
                edt_new_price.setSelection(OrderMoneyUtils.getStringFromMoneyLong(nowPrice ?: 0).length)
            }

            tv_old_postage.text = "运费：￥" + OrderMoneyUtils.getStringFromMoneyLong(nowPostFee ?: 0)
            if (edt_new_postage.text.toString().isNullOrEmpty()) {
                // Postage is prefilled from the order's postage string, not from nowPostFee.
                edt_new_postage.setText(tradeItem!!.postage)
                edt_new_postage.setSelection(edt_new_postage.text.length)
            }

        }
    }

    /**
     * Returns realPrice of the first phase numbered 1, or 0 if there is none. The return inside
     * the inline forEach exits this function, not just the lambda.
     */
    private fun getDownPayment(tradePhasePayment: TradePhasePayment): Long {
        tradePhasePayment.phases.forEach { phase ->
            if (phase.phase == 1) {
                return phase.realPrice
            }
        }
        return 0
    }

    /**
     * Same lookup as getDownPayment for phase 2, the final payment.
     */
    private fun getFinalPayment(tradePhasePayment: TradePhasePayment): Long {
        tradePhasePayment.phases.forEach { phase ->
            if (phase.phase == 2) {
                return phase.realPrice
            }
        }
        return 0
    }

    /**
     * Loads the last price change and fills the amount fields that saving and redrawing depend on.
     * Save stays disabled from subscription until completion.
     */
    private fun getPriceLastUpdateInfo(orderNo: String) {
        val subscriber = object : ToastObserver<PriceLastUpdateResponse>(OrderCenterConfig.instance.application) {
            override fun onNext(value: PriceLastUpdateResponse) {
                super.onNext(value)
                value.response?.let {
                    // An operationId of 0 means no earlier change, so the amounts come from the
                    // order itself. nowPrice is real pay minus postage, and originPrice keeps
                    // postage in.
                    if (it.operationId == 0L) {
                        isFirstPrice = true
                        nowPrice = OrderMoneyUtils.getMoneyLongFromString(tradeItem?.orderRealPay)?.
                                minus(OrderMoneyUtils.getMoneyLongFromString(tradeItem?.postage) ?: 0L)
                        nowPostFee = OrderMoneyUtils.getMoneyLongFromString(tradeItem?.postage)
                        originPrice = OrderMoneyUtils.getMoneyLongFromString(tradeItem?.orderRealPay)
                        originPostFee = OrderMoneyUtils.getMoneyLongFromString(tradeItem?.postage)

                    } else {
                        isFirstPrice = false
                        // A partial record leaves the amounts as they were. isFirstPrice is
                        // already false, and save stays disabled if originPrice is still null.
                        if (it.originPayment == null || it.originPostFee == null ||
                                it.newPayment == null || it.newPostFee == null) {
                            return
                        }

                        // Server amounts are decimals scaled by 100 and rounded into the Long
                        // unit, so 80.0 becomes 8000.
                        originPrice = (it.originPayment!! * 100).roundToLong()
                        originPostFee = it.originPostFee?.times(100)?.roundToLong()

                        it.newPayment?.let {
                            nowPrice = (it * 100).roundToLong()
                        }
                        it.newPostFee?.let {
                            nowPostFee = it.times(100).roundToLong()
                        }
                    }
                }
            }

            override fun onError(e: ErrorResponseException) {
                super.onError(e)
            }

            // After an error RxJava does not call onComplete, so the view is not redrawn and save
            // stays disabled.
            override fun onError(e: Throwable) {
                // other errors are swallowed without a toast
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                btn_save.isEnabled = false
            }

            // The view redraws with the fetched amounts. Save is enabled only if a baseline price
            // was set, since doModifyPrice needs originPrice.
            override fun onComplete() {
                super.onComplete()
                refreshView()
                btn_save.isEnabled = originPrice != null
            }
        }
        orderService.getPriceLastUpdateInfo(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(OrderCenterConfig.instance.application))
                .subscribe(subscriber)
    }

}
