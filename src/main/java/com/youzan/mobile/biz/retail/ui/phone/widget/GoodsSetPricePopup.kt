/*
 * A popup that takes a price from the user and checks it against an optional range in cents before
 * reporting it. The caller sets onConfirmListener and may call setPriceRange, which stores the
 * bounds and shows them as a tip. On confirm, the typed text is parsed to cents and checked
 * against the range. If it passes, onConfirm receives the raw text and the popup closes. If it
 * fails, a toast is shown and the popup stays open. dismiss is overridden, so cancel, a successful
 * confirm and any other dismiss call all notify onDismiss.
 */
package com.youzan.mobile.biz.retail.ui.phone.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.widget.inputfilter.DecimalInputFilter

class GoodsSetPricePopup(private val context: Context, width: Int, height: Int) : PopupWindow(width, height), View.OnClickListener {
    interface OnConfirmListener {
        fun onDismiss()
        fun onConfirm(text: String)
    }
    private var priceEdit: EditText? = null
    private var priceRangeView: TextView? = null
    /**
     * The bounds in cents. Null means that side has no limit. Only setPriceRange sets them.
     */
    private var maxPrice: Long? = null
    private var minPrice: Long? = null

    var onConfirmListener: OnConfirmListener? = null

    init {
        // The popup must be focusable for the EditText to get keyboard input.
        isFocusable = true
        animationStyle = R.style.item_sdk_retail_popupwindow_bottom_to_top
        val contentView = View.inflate(context, R.layout.item_sdk_retail_goods_popupwindow_set_price, null)
        contentView.findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.confirm).setOnClickListener(this)
        priceEdit = contentView.findViewById(R.id.price_edit)
        priceRangeView = contentView.findViewById(R.id.set_price_dec)
        priceEdit?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // This assignment replaces any filters the field already has with this single filter.
        priceEdit?.filters = arrayOf<InputFilter>(
                DecimalInputFilter(
                        9999999,
                        7,
                        2
                )
        )
        setContentView(contentView)
    }

    override fun dismiss() {
        // The listener runs before super.dismiss(). On confirm, onConfirm comes first and then
        // onDismiss.
        onConfirmListener?.onDismiss()
        super.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel -> {
                dismiss()
            }
            R.id.confirm -> {
                val price = AmountUtil.parseToCents(priceEdit?.text.toString())
                // A null bound becomes 0, which isPriceInRange treats as no limit on that side.
                val maxPrice = this.maxPrice ?: 0L
                val minPrice = this.minPrice ?: 0L
                if (isPriceInRange(price, minPrice = minPrice, maxPrice = maxPrice)) {
                    // The callback gets the text as typed, not the parsed cents value.
                    onConfirmListener?.onConfirm(priceEdit?.text.toString())
                    dismiss()
                } else {
                    ToastUtil.show(context, "不在售价区间内")
                }

            }
            else -> {
            }
        }
    }

    /**
     * Bounds are in cents. A null or 0 bound shows the no-limit text and clears the stored bound,
     * so that side of the range is unlimited.
     */
    fun setPriceRange(minPrice: Long?, maxPrice: Long?) {
        // Example: setPriceRange(null, 5000) clears minPrice and stores maxPrice = 5000. The tip
        // then shows the no-limit text for the minimum and formatCents(5000) for the maximum.
        val min = if (minPrice == null || minPrice == 0L) {
            this.minPrice = null
            context.getString(R.string.item_sdk_retail_goods_no_limit)
        } else {
            this.minPrice = minPrice
            AmountUtil.formatCents(minPrice)
        }
        val max = if (maxPrice == null || maxPrice == 0L) {
            this.maxPrice = null
            context.getString(R.string.item_sdk_retail_goods_no_limit)
        } else {
            this.maxPrice = maxPrice
            AmountUtil.formatCents(maxPrice)
        }
        priceRangeView?.text = context.getString(R.string.item_sdk_retail_goods_price_range_tip,
                min,
                max)
    }

    // A bound of 0 means that side of the range is unlimited.
    private fun isPriceInRange(price: Long, minPrice: Long, maxPrice: Long): Boolean {
        // Example: min 100 and max 0 take the branch that checks only the minimum. A price of 50
        // fails and 150 passes. Both bounds are inclusive.
        return if (minPrice == 0L && maxPrice == 0L) {
            true
        } else if (minPrice != 0L && maxPrice != 0L) {
            minPrice <= price && maxPrice >= price
        } else if (minPrice != 0L && maxPrice == 0L) {
            price >= minPrice
        } else if (minPrice == 0L && maxPrice != 0L) {
            price <= maxPrice
        } else {
            true
        }
    }
}
