/*
 * Turns notification list items into trade cards for a list fragment built on
 * IMBaseNotificationListFragment. convertResponse parses each item's extContent JSON into the
 * private TradeEntity and builds a TradeCardEntity from it and the item's own fields, with the
 * timestamp scaled by 1000 and also formatted as text. One TradeCardViewBinder instance draws
 * every card. The diff callback decides which rows DiffUtil treats as moved, changed or replaced,
 * and newInstance passes the notice type and title through the arguments Bundle.
 */
package com.youzan.mobile.notice.frontend.detail.card.trade

import android.os.Bundle
import android.support.v7.util.DiffUtil
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationListFragment
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.base.IMNotificationListAdapter
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.notice.frontend.detail.card.TradeCardEntity
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.util.DateUtil

class TradeCardFragment : IMBaseNotificationListFragment<TradeCardEntity>() {
    /**
     * This one instance is both returned from createViewBinders and registered in bindAdapter, so
     * both paths share the same binder and its image size.
     */
    private val viewBinder = TradeCardViewBinder()

    override fun createViewBinders(): List<IMBaseNotificationViewBinder<TradeCardEntity, *>> = listOf(viewBinder)

    override fun bindAdapter(adapter: IMNotificationListAdapter<TradeCardEntity>) {
        adapter.register(TradeCardEntity::class.java, viewBinder)
    }


    override fun convertResponse(repoResponse: NotificationListEntity.Item): TradeCardEntity {
        // Gson fills fields by the snake_case names below; a missing key leaves a Kotlin non-null
        // field null despite its type. A null or empty extContent gives empty fields.
        val contentEntity: TradeEntity = Factory.getInstance().getGson().fromJson(repoResponse.extContent, TradeEntity::class.java)
                ?: TradeEntity("", "", "", 0f, 0)
        // hasRead is true only when isRead is exactly 1. createAt is multiplied by 1000 before it
        // is stored and before it is formatted, so a createAt of 5 becomes 5000 in both.
        return TradeCardEntity(repoResponse.noticeId, repoResponse.isRead == 1, repoResponse.redirectUrl, repoResponse.redirectKey, repoResponse.createAt * 1000, contentEntity.goodsName, contentEntity.imageUrl, contentEntity.orderNo, contentEntity.goodsCount, DateUtil.formatLastUpdate(repoResponse.createAt * 1000))
    }

    /**
     * copy() makes a new instance holding the same property values.
     */
    override fun responseCpoy(item: TradeCardEntity): TradeCardEntity = item.copy()

    override fun createDiffCallback(): DiffUtil.ItemCallback<TradeCardEntity> {
        return object : DiffUtil.ItemCallback<TradeCardEntity>() {
            override fun areItemsTheSame(oldItem: TradeCardEntity, newItem: TradeCardEntity): Boolean {
                // hasRead is part of the identity check, so a card that changes from unread to
                // read counts as a different item, not the same item with new contents.
                return oldItem.messageTime == newItem.messageTime && oldItem.id == newItem.id && oldItem.tradeNo == newItem.tradeNo && oldItem.hasRead == newItem.hasRead
            }

            override fun areContentsTheSame(oldItem: TradeCardEntity, newItem: TradeCardEntity): Boolean {
                // Data class equality compares every property, so a changed title or image with
                // the same id is rebound.
                return oldItem == newItem
            }
        }
    }

    /**
     * Exists only as a parsing target for extContent.
     */
    private data class TradeEntity(
            @SerializedName("order_no")
            val orderNo: String,
            @SerializedName("goods_name")
            val goodsName: String,
            @SerializedName("image_url")
            val imageUrl: String,
            @SerializedName("order_pay")
            val orderPay: Float,
            @SerializedName("goods_count")
            val goodsCount: Int
    )

    companion object {
        /**
         * The type and title go into the arguments under "notice_type" and "fragment_title", set
         * before the fragment is returned.
         */
        fun newInstance(noticeType: Int, title: String): TradeCardFragment {
            val tradeCardFragment = TradeCardFragment()
            val args = Bundle()
            args.apply {
                putInt("notice_type", noticeType)
                putString("fragment_title", title)
            }
            tradeCardFragment.arguments = args
            return tradeCardFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
