/*
 * Sizes a GridView to fit a list of coupons and builds one card per coupon, with the coupon's
 * amount or discount shown and its unit drawn smaller. The init block picks the column count and
 * fixes the grid height from the coupon count before any view is requested. getView then chooses a
 * single-coupon or grid layout by the same count rule. Tapping the card or its receive button
 * publishes a ConversationEvent with code 3 that carries the coupon.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventManager
import com.youzan.mobile.zanim.util.DateUtil
import com.youzan.wantui.util.DensityUtil

class CouponGridViewAdapter(
        private val gridView: GridView,
        private val list: List<CouponItem>
) : BaseAdapter() {

    private val picasso: Picasso = Factory.getInstance().picasso

    private var itemHeight: Int = 0

    init {
        val context = gridView.context
        // Every card is 80dp tall, and the grid height below is built from this value.
        itemHeight = DensityUtil.dipToPx(context, 80.0)
        // With an empty list neither branch matches, so the grid keeps its columns, spacing and
        // height unchanged.
        when {
            count == 1 -> {// 一个优惠券
                gridView.numColumns = 1
                gridView.horizontalSpacing = 0
                gridView.verticalSpacing = 0
                gridView.layoutParams.height = itemHeight
            }
            count >= 2 -> {
                val spacing = DensityUtil.dipToPx(context, 9.0)
                gridView.numColumns = 2
                gridView.horizontalSpacing = spacing
                gridView.verticalSpacing = spacing
                // Rounds the row count up, so 5 coupons give 3 rows and a height of 2 * spacing +
                // 3 * itemHeight.
                val rows = if (count % 2 == 0) count / 2 else count / 2 + 1
                gridView.layoutParams.height = (rows - 1) * spacing + itemHeight * rows
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any? {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Follows the same rule as init (a single coupon uses one column), so the wide single
        // layout only appears when the grid has one column.
        val isSingle = count < 2
        val coupon = list[position]
        val inflater = parent?.context
                ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = if (isSingle) R.layout.zanim_item_recommend_coupon_single else R.layout.zanim_item_recommend_coupon
        // convertView is ignored, so each call inflates a fresh view.
        val view = inflater.inflate(layout, parent, false)

        // coupon info
        val tvCouponValue = view.findViewById<TextView>(R.id.coupon_value)
        val tvCouponCondition = view.findViewById<TextView>(R.id.coupon_condition)
        // receive button
        val couponReceive = view.findViewById<Button>(R.id.receive_coupon)

        val conditionValue: String
        // Type 1 is an amount in cents: 1500 becomes "15.0", which is trimmed to "15元", while 1550
        // becomes "15.5元". Type 2 divides the discount by 10: 85 becomes "8.5折" and 80 becomes
        // "8折". Any other type shows only the exchange text, so conditionValue is the whole
        // string.
        val value: String = when {
            coupon.preferentialType == 1 -> {
                var moneyStr = (coupon.denominations.toDouble() / 100).toString()
                if (moneyStr.endsWith(".0")) {
                    moneyStr = moneyStr.replace(".0", "")
                }
                conditionValue = "元"
                moneyStr + conditionValue
            }
            coupon.preferentialType == 2 -> {
                var moneyStr = (coupon.discount.toDouble() / 10).toString()
                if (moneyStr.endsWith(".0")) {
                    moneyStr = moneyStr.replace(".0", "")
                }
                conditionValue = "折"
                moneyStr + conditionValue
            }
            else -> {
                conditionValue = "兑换指定商品"
                conditionValue
            }
        }
        val spannable = SpannableString(value)
        val conditionSize = DensityUtil.spToPx(parent!!.context, 12.0f)
        // The 12sp span runs from the unit suffix to the end, so only "元" or "折" is drawn smaller.
        // In the exchange case it covers the whole text.
        spannable.setSpan(AbsoluteSizeSpan(conditionSize), value.indexOf(conditionValue),
                value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvCouponValue.text = spannable
        // A null condition text is shown as an empty label.
        val formatContext = coupon.formativeContext ?: ""
        tvCouponCondition.text = formatContext

        // The title and validity views are only looked up in the single-coupon layout.
        if (isSingle) {
            val tvCouponTitle = view.findViewById<TextView>(R.id.coupon_title)
            val tvCouponTime = view.findViewById<TextView>(R.id.coupon_time)
            tvCouponTitle.text = coupon.title
            // Shows the validity range as the start and end dates, each formatted by
            // DateUtil.formatDotDate and joined by a hyphen.
            tvCouponTime.text = "${DateUtil.formatDotDate(coupon.validStartTime)}-${DateUtil.formatDotDate(coupon.validEndTime)}"
        }
        // 领取优惠券按钮事件
        couponReceive.setOnClickListener {
            postCouponEvent(coupon)
        }
        // The whole card publishes the same event as the button, so either tap has the same
        // effect.
        view.setOnClickListener {
            postCouponEvent(coupon)
        }
        return view
    }

    /**
     * Event code 3 carries the tapped CouponItem to whatever subscribes to
     * ConversationEventManager.
     */
    private fun postCouponEvent(couponItem: CouponItem) {
        ConversationEventManager.publish(
                ConversationEvent(3, couponItem)
        )
    }


}
