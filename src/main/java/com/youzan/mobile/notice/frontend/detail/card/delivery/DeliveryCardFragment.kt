/*
 * Shows delivery notifications as a list of cards on top of the generic notification list
 * fragment. Each server item is turned into a DeliveryCardEntity: the extContent JSON is parsed
 * into ExtContent, and each missing string becomes an empty string. One DeliveryCardViewBinder
 * instance is both returned as the only view binder and registered with the adapter for
 * DeliveryCardEntity. newInstance stores the notice type and title in the arguments bundle under
 * the keys notice_type and fragment_title.
 */
package com.youzan.mobile.notice.frontend.detail.card.delivery

import android.os.Bundle
import android.support.v7.util.DiffUtil
import com.google.gson.Gson
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationListFragment
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.base.IMNotificationListAdapter
import com.youzan.mobile.notice.frontend.detail.card.DeliveryCardEntity
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.util.DateUtil

class DeliveryCardFragment : IMBaseNotificationListFragment<DeliveryCardEntity>() {

    /**
     * The Gson instance comes from the shared Factory singleton rather than being built for this
     * fragment.
     */
    private val gson: Gson = Factory.getInstance().gson

    /**
     * The same instance is handed out by createViewBinders and bindAdapter, so the list and the
     * adapter share one binder.
     */
    private val viewBinder = DeliveryCardViewBinder()

    override fun createDiffCallback(): DiffUtil.ItemCallback<DeliveryCardEntity> {
        return object : DiffUtil.ItemCallback<DeliveryCardEntity>() {
            /**
             * Relies on DeliveryCardEntity's equals, so any field change, such as hasRead turning
             * true, makes DiffUtil rebind that row.
             */
            override fun areContentsTheSame(oldItem: DeliveryCardEntity, newItem: DeliveryCardEntity): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: DeliveryCardEntity, newItem: DeliveryCardEntity): Boolean {
                // Items count as the same when their notice ids match, so two notices created in
                // the same second stay two rows.
                return oldItem.id == newItem.id
            }

        }
    }

    override fun createViewBinders(): List<IMBaseNotificationViewBinder<DeliveryCardEntity, *>> {
        return listOf(
                viewBinder
        )
    }

    override fun bindAdapter(adapter: IMNotificationListAdapter<DeliveryCardEntity>) {
        adapter.register(DeliveryCardEntity::class.java, viewBinder)
    }

    /**
     * createAt is treated as seconds and scaled to milliseconds, for example 1500 becomes 1500000;
     * the Long literal keeps the product a Long. Only isRead == 1 counts as read, and every other
     * value is unread.
     */
    override fun convertResponse(item: NotificationListEntity.Item): DeliveryCardEntity {
        // Gson returns null for null or empty input, so the fallback ExtContent leaves all four
        // derived fields as empty strings. Malformed JSON is not caught here and propagates out of
        // the conversion.
        val content = gson.fromJson<ExtContent>(item.extContent, ExtContent::class.java) ?: ExtContent()
        return DeliveryCardEntity(item.noticeId, item.isRead == 1, item.redirectUrl, item.redirectKey, item.detailTitle
                ?: "",
                item.createAt * 1000L,
                item.subType,
                DateUtil.instance.formatLastUpdate(item.createAt * 1000L),
                item.content ?: "",
                content.tradeNo ?: "",
                content.deliveryTime ?: "",
                content.period ?: "",
                content.goodsName ?: ""
        )
    }

    /**
     * Returns item.copy(), a new entity with the same field values.
     */
    override fun responseCpoy(item: DeliveryCardEntity): DeliveryCardEntity {
        return item.copy()
    }

    /**
     * Gson fills these fields by the snake_case JSON keys in the annotations, and any key absent
     * from the JSON leaves its field null.
     */
    private class ExtContent {
        @com.google.gson.annotations.SerializedName("order_no")
        var tradeNo: String? = null
        @com.google.gson.annotations.SerializedName("delivery_time")
        var deliveryTime: String? = null
        @com.google.gson.annotations.SerializedName("period")
        var period: String? = null
        @com.google.gson.annotations.SerializedName("goods_name")
        var goodsName: String? = null

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is ExtContent -> tradeNo == other.tradeNo
                        && deliveryTime == other.deliveryTime
                        && period == other.period
                        && goodsName == other.goodsName
                else -> false
            }
        }

        override fun hashCode(): Int {
            // Combines the same four fields that equals compares, using the usual multiply-by-31
            // chain, with a null field contributing 0, so equal objects hash alike.
            var result = tradeNo?.hashCode() ?: 0
            result = 31 * result + (deliveryTime?.hashCode() ?: 0)
            result = 31 * result + (period?.hashCode() ?: 0)
            result = 31 * result + (goodsName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ExtContent(tradeNo=$tradeNo, deliveryTime=$deliveryTime, period=$period, goodsName=$goodsName)"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Call this to build the fragment instead of the constructor so that the type and title
         * travel in the arguments bundle.
         */
        fun newInstance(noticeType: Int, title: String): DeliveryCardFragment {
            val fragment = DeliveryCardFragment()
            val bundle = Bundle()
            bundle.putInt("notice_type", noticeType)
            bundle.putString("fragment_title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
