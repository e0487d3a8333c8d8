/*
 * Renders an order-query card: bind reads a MessageOrder from the entity's meta map and picks one
 * of three layouts, based on whether an order number is present and whether isImAvailable() holds.
 * With an order number it fills the goods name, a yuan total derived from realPay in cents, the
 * order state, the latest logistics station and the goods image, and makes the content open the
 * order detail. Without one, the content is either shrunk to 1×1 pixels or replaced by a shop
 * panel whose link opens the showcase homepage for the kdtId in DkfConversationArguments. The
 * inflated content size is captured at construction so it can be restored later.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.openOrderDetail
import com.youzan.mobile.zanim.ext.openShowcaseHomepage
import com.youzan.mobile.zanim.ext.orDefault
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationArguments
import com.makeramen.roundedimageview.RoundedImageView
import com.youzan.mobile.zanim.isImAvailable
import com.youzan.mobile.zanim.model.message.MessageOrder
import java.text.DecimalFormat

class MessageOrderQueryViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * onClick reads this, and the content's click listener is only attached in bind, after this is
     * assigned.
     */
    private lateinit var message: MessageEntity
    private val picView: ImageView = itemView.findViewById(R.id.iv_pic)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val summaryView: TextView = itemView.findViewById(R.id.tv_summary)
    private val orderTextView: TextView = itemView.findViewById(R.id.tv_order_message)
    private val stateView: TextView = itemView.findViewById(R.id.tv_state)
    private val lineView: View = itemView.findViewById(R.id.line)
    private val orderContentLayout: LinearLayout = itemView.findViewById(R.id.ll_order_content)
    /**
     * Width and height from the inflated layout params; the order branch writes them back to undo
     * the 1×1 shrink a reused holder may carry.
     */
    private val contentWidth = orderContentLayout.layoutParams.width
    private val contentHeight = orderContentLayout.layoutParams.height
    private val orderEmptyLayout: RelativeLayout = itemView.findViewById(R.id.ll_order_empty)
    private val shopLogoView: RoundedImageView = itemView.findViewById(R.id.shop_logo)
    private val shopHomeView: TextView = itemView.findViewById(R.id.shop_home)
    private val picasso = Factory.getInstance().picasso

    override fun bind(message: MessageEntity) {
        this.message = message
        val content = message.meta["CONTENT_DATA"] as MessageOrder
        // A null or empty orderNo selects the empty-order handling; any other value renders the
        // order.
        when (TextUtils.isEmpty(content.orderNo)) {
            true -> {
                if (isImAvailable()) {
                    val layoutParams = orderContentLayout.layoutParams
                    // Shrinks the content to 1×1 instead of hiding it; orderEmptyLayout's
                    // visibility is not changed in this branch.
                    layoutParams.height = 1
                    layoutParams.width = 1
                    orderContentLayout.layoutParams = layoutParams
                } else {
                    orderContentLayout.visibility = View.GONE
                    orderEmptyLayout.visibility = View.VISIBLE
                    val icon = message.message.avatar
                    if (!TextUtils.isEmpty(icon)) {
                        picasso.load(Uri.parse(icon))
                                .resizeDimen(R.dimen.zanim_shop_logo_dimen, R.dimen.zanim_shop_logo_dimen) //TODO:动态获取尺寸
                                .into(shopLogoView)
                    } else {
                        picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(shopLogoView)
                    }
                    // Set on each bind through this branch, replacing the earlier listener.
                    shopHomeView.setOnClickListener {
                        openShowcaseHomepage(itemView.context, DkfConversationArguments.instance.kdtId)
                    }
                }
            }
            else -> {
                // Both visibilities and the size are reset here because the holder may have last
                // shown either empty-order layout.
                orderContentLayout.visibility = View.VISIBLE
                orderEmptyLayout.visibility = View.GONE
                val contentParams = orderContentLayout.layoutParams
                contentParams.width = contentWidth
                contentParams.height = contentHeight
                orderContentLayout.layoutParams = contentParams
                titleView.text = content.goodsName
                val decimalFormat = DecimalFormat("0.00")
                // realPay is in cents: 12345 becomes "123.45", and 5 becomes "0.05" because of the
                // "0.00" pattern.
                val realPayYuan = decimalFormat.format(content.realPay / 100.0)
                // Combines goodsTotal and the formatted total; for example, goodsTotal 3 with
                // realPay 12345 gives a count of 3 and a total of 123.45.
                summaryView.text = "共" + content.goodsTotal + "件商品, " + "合计¥ " + realPayYuan
                // A realPay of zero hides the whole summary, including the goods count.
                if (content.realPay == 0L || realPayYuan.isEmpty()) {
                    summaryView.visibility = View.GONE
                } else {
                    summaryView.visibility = View.VISIBLE
                }
                //order state
                stateView.text = content.orderState
                when {
                    // A null or empty station hides both the logistics text and its divider line.
                    content.currentLogisticsStation.isNullOrEmpty() -> {
                        orderTextView.visibility = View.GONE
                        lineView.visibility = View.GONE
                    }
                    else -> {
                        orderTextView.visibility = View.VISIBLE
                        lineView.visibility = View.VISIBLE
                        orderTextView.text = content.currentLogisticsStation
                    }
                }
                //goods pic
                picasso.load(content.goodsImage.orDefault("unknown")).fit().centerCrop().into(picView)
                orderContentLayout.setOnClickListener(this)
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            orderContentLayout -> {
                // The order number comes from the message bound at click time.
                val content = message.meta["CONTENT_DATA"] as MessageOrder
                openOrderDetail(v.context, content.orderNo)
            }
            else -> {
                //Ignore
            }
        }
    }

    /**
     * Left empty, so this card ignores requests to show or hide the time layout.
     */
    override fun setTimeLayoutVisible(z: Boolean) {
    }

    override fun isShowUnread(): Boolean = false
}
