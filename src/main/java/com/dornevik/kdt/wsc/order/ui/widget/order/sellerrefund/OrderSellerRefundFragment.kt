/*
 * Shows a seller's refund form for one order item inside OrderSellerRefundActionSheet and submits
 * the refund through OrderRefundService. onCreate reads the order number, item id and goods item
 * that newInstance put in the arguments. onViewCreated loads the item's refund data, or reuses the
 * copy cached in refundItemData, reloads the refund records and wires the buttons. The refund data
 * that setData stores drives the "refund all" fill, the count stepper and the checks in
 * checkAndRequestConfirmRefund. Success, the records list and cancel are all handed to the parent
 * sheet, and three RxJava disposables track the requests that are in flight.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order.sellerrefund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.entity.TradeDetailRefundItem
import com.dornevik.kdt.wsc.order.entity.TradeGoodsItem
import com.dornevik.kdt.wsc.order.entity.TradeRefundGoodsItem
import com.dornevik.kdt.wsc.order.remote.service.OrderRefundService
import com.dornevik.kdt.wsc.order.ui.widget.order.OrderGoodsRefundListItemView
import com.dornevik.kdt.wsc.order.utils.OrderMoneyUtils
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.wantui.widget.InputView
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.progress.ProgressFragment
import com.youzan.wantui.widget.stepper.YZWidgetStepperSquareDarkView
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.util.LinkedHashMap

class OrderSellerRefundFragment : ProgressFragment() {
    /**
     * Created lazily, so the service factory runs only when the first request is made.
     */
    private val refundService: OrderRefundService by lazy { CarmenServiceFactory.createService(OrderRefundService::class.java) }

    /**
     * These three are filled only from the arguments in onCreate; with no arguments they stay null
     * and requestRefundItemData returns early.
     */
    private var orderNo: String? = null
    private var refundItemId: String? = null
    private var goodsItem: TradeGoodsItem? = null

    /**
     * Disposed only in onDestroy, because its success path reaches the view only through
     * view?.post.
     */
    private var refundDisposable: Disposable? = null
    private var itemInfoDisposable: Disposable? = null
    private var refundNumDisposable: Disposable? = null
    /**
     * Null until the first successful item response. It outlives the view, so a rebuilt view is
     * filled from it without a new request.
     */
    private var refundItemData: TradeDetailRefundItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orderNo = it.getString("order_no")
            refundItemId = it.getString("item_id")
            goodsItem = it.getParcelable("goods_item")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wsc_order_seller_refund_fragment, container, false)
    }

    /**
     * The item data and records requests, whose callbacks reach view!!, are disposed when the view
     * is destroyed; onViewCreated makes them again when the view is rebuilt.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        itemInfoDisposable?.dispose()
        refundNumDisposable?.dispose()
    }

    /**
     * The three requests are disposed here, at fragment destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        refundDisposable?.dispose()
        itemInfoDisposable?.dispose()
        refundNumDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the first view fetches the item data; a rebuilt view calls setData on the cached
        // copy.
        if (refundItemData == null) {
            requestRefundItemData()
        } else {
            setData(refundItemData!!)
        }
        // Unlike the item data, the records are requested again each time the view is created.
        requestRefundRecords()
        view.findViewById<TextView>(R.id.wsc_order_seller_refund_all_tv).setOnClickListener {
            // Fills the input with the whole refundable fee. It does nothing when no data has
            // loaded or the fee is null or negative.
            refundItemData?.let {
                val fee = it.itemRefundableFee
                if (fee != null && fee >= 0) {
                    val value = OrderMoneyUtils.getStringFromMoneyLong(fee)
                    view.findViewById<EditText>(R.id.wsc_order_seller_refund_price_input).setText(value)
                    if (!value.isEmpty()) {
                        // Puts the cursor after the inserted text so that further typing appends
                        // to it.
                        view.findViewById<EditText>(R.id.wsc_order_seller_refund_price_input).setSelection(value.length)
                    }
                }
            }
        }
        view.findViewById<TextView>(R.id.wsc_order_seller_refund_records_tv).setOnClickListener {
            // Passes the current height so the parent can size the records fragment it switches
            // to.
            showRefundList(view.height)
        }
        view.findViewById<LoadingButton>(R.id.wsc_order_seller_refund_confirm_btn).setOnClickListener {
            val inputValue = view.findViewById<EditText>(R.id.wsc_order_seller_refund_price_input).text.toString().trim()
            checkAndRequestConfirmRefund(inputValue)
        }
        view.findViewById<LoadingButton>(R.id.wsc_order_seller_refund_cancel_btn).setOnClickListener {
            (parentFragment as? OrderSellerRefundActionSheet)?.dismissAllowingStateLoss()
        }
        view.findViewById<EditText>(R.id.wsc_order_seller_refund_price_input).addTextChangedListener(PriceTextWatcher())
    }

    /**
     * The checks run in order: an order number and a non-negative refundable fee must exist, then
     * the text must parse, must not be empty, must be at least 1 when realPayPrice is positive,
     * and must not exceed the refundable fee. For example, with a refundable fee of 500, an input
     * of 600 is rejected and 500 is sent; with realPayPrice 0, a price of 0 passes.
     */
    private fun checkAndRequestConfirmRefund(inputPrice: String) {
        val canRefundFee = refundItemData?.itemRefundableFee
        val realPayPrice = refundItemData?.realPayPrice
        if (orderNo.isNullOrEmpty() || canRefundFee == null || canRefundFee < 0) {
            return
        }

        var price: Long? = null
        try {
            // A parse exception on non-empty text ends the check with a toast; on empty text it
            // falls through to the null check below.
            price = OrderMoneyUtils.getMoneyLongFromString(inputPrice)
        } catch (e: Exception) {
            if (inputPrice.isNotEmpty()) {
                OrderToastUtils.show(context, "退款金额格式不正确")
                return
            }
        }

        // Empty input leaves price null.
        if (price == null) {
            OrderToastUtils.show(context, "退款金额不能为空")
            return
        } else if (price < 1 && (realPayPrice != null && realPayPrice > 0)) {
            OrderToastUtils.show(context, "退款金额不能小于1分钱")
            return
        }

        if (price > canRefundFee) {
            OrderToastUtils.show(context, "超出可退余额")
            return
        }
        // If the fragment has no context, nothing is sent and no progress is shown.
        context?.let {
            showProgress()
            // LinkedHashMap keeps the form fields in the order they are put.
            val options = LinkedHashMap<String, String>()
            options["orderNo"] = orderNo.orEmpty()
            options["canRefundFee"] = refundItemData!!.itemRefundableFee.toString()
            options["itemId"] = refundItemId.orEmpty()
            options["refundFee"] = price.toString()
            options["orderItemRefundType"] = refundItemData!!.orderItemRefundType.toString()
            // The count is sent only when the stepper is shown, and its value is truncated to an
            // Int.
            if (refundItemData?.needShowItemRefundableNum == true) {
                options["refundNum"] = view!!.findViewById<YZWidgetStepperSquareDarkView>(R.id.wsc_order_seller_refund_num_stepper_view).currentValue.toInt().toString()
            }

            refundDisposable = refundService.orderRefund(options)
                    .compose(RemoteTransformer(it))
                    .subscribe({
                        // The success path does not dismiss the progress and leaves the next
                        // screen to the parent sheet; only the error path dismisses it here.
                        doOnRefundSuccess(OrderMoneyUtils.getStringFromMoneyLong(price))
                    }, {
                        dismissProgress()
                        OrderToastUtils.show(context, it.message)
                    })
        }
    }

    private fun doOnRefundSuccess(refundPrice: String) {
        // post runs the switch later on the view's message queue, so the height it reads is the
        // laid-out one. With no view, the switch is skipped.
        view?.post {
            val viewHeight = view!!.height
            val parentFragment = parentFragment
            (parentFragment as? OrderSellerRefundActionSheet)
                    ?.switchRefundSuccessFragment(viewHeight, refundPrice)
        }
    }

    private fun requestRefundItemData() {
        // Both ids are needed for the request, so without either one the form is never filled.
        if (orderNo == null || refundItemId == null) {
            return
        }
        context?.let {
            showProgress()
            itemInfoDisposable = refundService.getOrderItemRefundData(orderNo, refundItemId)
                    .compose(RemoteTransformer(it))
                    .subscribe({
                        // A response with a null body still dismisses the progress, but the form
                        // stays empty.
                        if (it.response != null) {
                            setData(it.response!!)
                        }
                        dismissProgress()
                    }, {
                        dismissProgress()
                        OrderToastUtils.show(context, it.message)
                    })
        }
    }

    private fun requestRefundRecords() {
        context?.let {
            refundNumDisposable = refundService.getRefundRecords(orderNo, refundItemId)
                    .compose(RemoteTransformer(it))
                    .subscribe({
                        // The records link is hidden when there is no body, the count is 0 or the
                        // list is null, and also when the request fails.
                        if (it.response == null || it.response?.count == 0 || it.response?.refundList == null) {
                            view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_records_tv).visibility = View.GONE
                        } else {
                            view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_records_tv).visibility = View.VISIBLE
                        }
                    }, { view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_records_tv).visibility = View.GONE })
        }
    }

    /**
     * Fills the item row, the refundable-amount hint, the count stepper and the top tips, then
     * caches the data for the click handlers.
     */
    private fun setData(data: TradeDetailRefundItem) {
        context?.let { context ->
            val refundItem = TradeRefundGoodsItem(
                    imgUrl = data.imageUrl.orEmpty(),
                    goodsName = data.title.orEmpty(),
                    realPay = data.payPrice ?: 0L,
                    sku = data.skuValues.joinToString(";"),
                    num = data.num
            )
            // Missing image and title become empty strings and a null payPrice becomes 0. SKU
            // values are joined with ";", so ["Red","XL"] gives "Red;XL".
            view!!.findViewById<OrderGoodsRefundListItemView>(R.id.wsc_order_refund_item_view).setData(refundItem)

            // The hint text is replaced only for a positive fee, so a zero fee leaves the layout's
            // own text.
            data.itemRefundableFee?.let {
                if (it > 0L) {
                    view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_amount_tv).text =
                            String.format(
                                    context.getString(R.string.wsc_order_seller_refund_available_price),
                                    OrderMoneyUtils.getStringFromMoneyLong(it)
                            )
                }
            }

            // Stored before the stepper listener is attached, since that listener reads the fee
            // from this field.
            refundItemData = data
            if (data.needShowItemRefundableNum == true) {
                view!!.findViewById<LinearLayout>(R.id.wsc_order_seller_refund_num_layout).visibility = View.VISIBLE
                // Each call resets the stepper to 0 with a range from 0 to Long.MAX_VALUE, before
                // the zero-paid case below may lock it.
                view!!.findViewById<YZWidgetStepperSquareDarkView>(R.id.wsc_order_seller_refund_num_stepper_view).setValue(BigDecimal.valueOf(0L))
                view!!.findViewById<YZWidgetStepperSquareDarkView>(R.id.wsc_order_seller_refund_num_stepper_view).setRange(BigDecimal.valueOf(0L), BigDecimal.valueOf(Long.MAX_VALUE))
                // Items paid with zero money: the refund count is fixed to the refundable count
                if (data.realPayPrice == 0L) {
                    view!!.findViewById<YZWidgetStepperSquareDarkView>(R.id.wsc_order_seller_refund_num_stepper_view).isEnabled = false
                    val num = data.itemRefundableNum ?: 0L
                    view!!.findViewById<YZWidgetStepperSquareDarkView>(R.id.wsc_order_seller_refund_num_stepper_view).setValue(BigDecimal.valueOf(num))
                }
                // The listener reads the fee from refundItemData each time it fires, so later data
                // is used; a null fee leaves the hint unchanged.
                view!!.findViewById<YZWidgetStepperSquareDarkView>(R.id.wsc_order_seller_refund_num_stepper_view).listener = object : InputView.OnValueChangeListener {
                    // Accepts every change, so the stepper itself never vetoes a value.
                    override fun beforeValueChange(oldValue: BigDecimal?, newValue: BigDecimal?): Boolean = true

                    override fun onValueChange(count: BigDecimal?) {
                        val value = count?.toLong() ?: 0L
                        val fee = refundItemData?.itemRefundableFee ?: return
                        // For a count of zero or less the hint shows the count-limit text.
                        if (value <= 0L) {
                            view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_amount_tv).text =
                                    String.format(
                                            context.getString(R.string.wsc_order_seller_refund_available_price_with_limit_num),
                                            OrderMoneyUtils.getStringFromMoneyLong(fee)
                                    )
                            return
                        }

                        view!!.findViewById<TextView>(R.id.wsc_order_seller_refund_amount_tv).text =
                                String.format(
                                        context.getString(R.string.wsc_order_seller_refund_available_price_with_max_fee),
                                        OrderMoneyUtils.getStringFromMoneyLong(fee),
                                        OrderMoneyUtils.getStringFromMoneyLong(value)
                                )
                    }
                }
            }
            // The top tips text is replaced only when the hint has text; otherwise the layout's
            // own text stays.
            if (!data.alertHint.isNullOrEmpty()) {
                view!!.findViewById<TextView>(R.id.wsc_order_refund_top_tips_tv).text = data.alertHint
            }
        }
    }

    private fun showRefundList(viewHeight: Int) {
        val parentFragment = parentFragment
        (parentFragment as? OrderSellerRefundActionSheet)
                ?.switchRefundListFragment(viewHeight)
    }

    companion object {
        @JvmStatic
        fun newInstance(orderNo: String, itemId: String, goodsItem: TradeGoodsItem?): OrderSellerRefundFragment =
                OrderSellerRefundFragment().apply {
                    arguments = Bundle().apply {
                        putString("order_no", orderNo)
                        putString("item_id", itemId)
                        putParcelable("goods_item", goodsItem)
                    }
                }
    }
}
