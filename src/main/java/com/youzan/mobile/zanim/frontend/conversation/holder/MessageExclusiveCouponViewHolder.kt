/*
 * Shows an exclusive-coupon message as an avatar plus a vertical grid of coupon cards, built from
 * the MessageExclusiveGoodsList in the message meta. bind either shrinks the card or restores its
 * size, loads the avatar through the shared Picasso instance, and hands the list to the nested
 * adapter. When the adapter is built, it sizes the GridView from the number of items. After that
 * it inflates one card per position, and a click on a card can log an analytics event and open the
 * coupon's fetch URL. The unread flag is set by the caller through the constructor.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ExclusiveCouponItem
import com.youzan.mobile.zanim.isImAvailable
import com.youzan.mobile.zanim.model.message.MessageExclusiveGoodsList
import com.youzan.mobile.zanim.sendAnalyticsEvent
import com.youzan.wantui.util.DensityUtil

class MessageExclusiveCouponViewHolder(itemView: View, private val showUnread: Boolean) : BaseViewHolder(itemView) {

    private val picasso: Picasso
    private var gridView: GridView = itemView.findViewById(R.id.exclusive_cards_gridView)
    private var cardLayout: View = itemView.findViewById(R.id.card_layout)
    private val avatar : ImageView = itemView.findViewById(R.id.avatar)
    /**
     * The inflated card size is saved before any bind shrinks it to 1x1, so that later binds can
     * restore it.
     */
    private val cardWidth: Int = cardLayout.layoutParams.width
    private val cardHeight: Int = cardLayout.layoutParams.height

    init {
        picasso = Factory.getInstance().picasso
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        // CONTENT_DATA must hold a MessageExclusiveGoodsList, because a missing value or a value
        // of another type throws at this cast.
        val meta = message.meta["CONTENT_DATA"] as MessageExclusiveGoodsList
        val list = meta.recommendGoodsList
        // A null or empty list only shrinks the card, so the avatar and grid adapter from the
        // previous bind stay attached.
        if (list.isNullOrEmpty()) {
            cardLayout.layoutParams = cardLayout.layoutParams.apply {
                height = 1
                width = 1
            }
        } else {
            cardLayout.layoutParams = cardLayout.layoutParams.apply {
                height = cardHeight
                width = cardWidth
            }
            val avatarUrl = message.message.avatar
            // A null or empty avatar URL falls back to the default drawable, and URL images are
            // resized to the avatar dimension.
            if (!TextUtils.isEmpty(avatarUrl)) {
                picasso.load(Uri.parse(avatarUrl))
                    .resizeDimen(
                        R.dimen.zanim_message_avatar_size,
                        R.dimen.zanim_message_avatar_size
                    )
                    .into(avatar)
            } else {
                picasso.load(R.drawable.zanim_avatar_default)
                    .into(avatar)
            }
            gridView.adapter = ExclusiveCouponGridViewAdapter(gridView, meta.recommendGoodsList)
        }
    }

    override fun setTimeLayoutVisible(unread: Boolean) {
        super.setTimeLayoutVisible(unread)
    }

    override fun isShowUnread(): Boolean = showUnread

    /**
     * The grid's size is set once, when the adapter is built, so a new list needs a new adapter,
     * which is what bind creates.
     */
    internal class ExclusiveCouponGridViewAdapter(private val gridView: GridView, private val list: List<ExclusiveCouponItem>) : BaseAdapter(){

        private var itemWidth: Int = 0
            private set
        private var itemHeight: Int = 0
            private set

        /**
         * count calls getCount, which reads list, and list is already assigned because constructor
         * properties are set before init runs. With zero items the GridView is left unchanged.
         */
        init {
            val context = gridView.context
            itemHeight = DensityUtil.dp2px(context, 84.0)
            itemWidth = DensityUtil.dp2px(context, 230.0)
            if (count == 1) {
                //只有一张券
                gridView.horizontalSpacing = 0
                gridView.verticalSpacing = 0
                gridView.layoutParams.height = itemHeight
                gridView.layoutParams.width = itemWidth
            } else if (count >= 2) {
                val spacing = DensityUtil.dp2px(context, 10.0)
                gridView.horizontalSpacing = spacing
                gridView.verticalSpacing = spacing
                gridView.layoutParams.height = itemHeight
                gridView.layoutParams.width = itemWidth
                // This overrides the single-item height with a stacked height. For example, 3
                // coupons give 3 × 84dp + 2 × 10dp = 272dp, converted to px. The width stays at
                // 230dp.
                gridView.layoutParams.height = count * itemHeight + (count - 1) * spacing
            }

        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is ignored, so every call inflates a new card view.
         */
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item =  list[position]
            val inflater =
                parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.zanim_item_exclusive_coupon_single, parent, false)
            val tvCouponValue = view.findViewById<TextView>(R.id.coupon_value)
            val tvCouponCondition = view.findViewById<TextView>(R.id.coupon_value_hint)
            val tvCouponHint = view.findViewById<TextView>(R.id.coupon_value_unit)
            val tvCouponTitle = view.findViewById<TextView>(R.id.coupon_title)
            val cardLayout = view.findViewById<LinearLayout>(R.id.card_layout)
            tvCouponValue.text = item.valueCopyWriting
            tvCouponCondition.text = item.thresholdCopyWriting
            tvCouponHint.text = item.unitCopyWriting
            tvCouponTitle.text = item.title

            cardLayout.setOnClickListener {
                // The click does something only when isImAvailable() returns false. In that case
                // it logs the event and then tries to open fetchUrl.
                if (!isImAvailable()) {
                    //发送点击事件
                    sendAnalyticsEvent(it.context,
                        "ZIM_COUPONLIST_C_CLICK")
                    if (!item.fetchUrl.isNullOrEmpty()){
                        it.context?.apply {
                            if (!item.fetchUrl.isNullOrEmpty()) {
                                // An activity is started only if resolveIntent returns a non-null
                                // intent for the URL.
                                resolveIntent(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse
                                            (item.fetchUrl)
                                    ), this
                                )?.run { startActivity(this) }
                            }
                        }
                    }
                }
            }
            return view
        }
    }


}
