/*
 * Does the same job for refund notices. The entity here also carries an order number, which is
 * parsed with Gson from the item's extContent JSON. Rows match by id, and content is compared with
 * the entity's equals. A single RefundViewBinder is registered for RefundCardEntity, and
 * newInstance stores the notice type and title in the arguments.
 */
package com.youzan.mobile.notice.frontend.detail.card.refund

import android.os.Bundle
import android.support.v7.util.DiffUtil
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationListFragment
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.base.IMNotificationListAdapter
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.notice.frontend.detail.card.RefundCardEntity
import com.youzan.mobile.zanim.util.DateUtil

internal class RefundCardFragment : IMBaseNotificationListFragment<RefundCardEntity>() {

  private val viewBinder = RefundViewBinder()
  private val gson = Gson()

  override fun createDiffCallback(): DiffUtil.ItemCallback<RefundCardEntity> =
      object : DiffUtil.ItemCallback<RefundCardEntity>() {

        // Row identity is the notice id alone; differences in other fields are left to
        // areContentsTheSame.
        override fun areItemsTheSame(oldItem: RefundCardEntity, newItem: RefundCardEntity) =
            oldItem.id == newItem.id

        // Content is compared with the entity's own equals instead of a fixed list of fields, so
        // whatever equals covers decides when a row is rebound.
        override fun areContentsTheSame(oldItem: RefundCardEntity, newItem: RefundCardEntity) =
            oldItem == newItem

      }

  override fun createViewBinders(): List<IMBaseNotificationViewBinder<RefundCardEntity, *>> {
    return listOf(viewBinder)
  }

  override fun bindAdapter(adapter: IMNotificationListAdapter<RefundCardEntity>) {
    adapter.register(RefundCardEntity::class.java, viewBinder)
  }

  // createdAt comes from the server in seconds
  override fun convertResponse(item: NotificationListEntity.Item): RefundCardEntity {
    // Gson returns null for a null or empty extContent, which is why the result is nullable.
    // Malformed JSON throws from fromJson, and nothing here catches it.
    val content: ExtContent? = gson.fromJson(item.extContent, ExtContent::class.java)

    // createAt is multiplied by 1000L to turn seconds into milliseconds, and the Long literal
    // makes the product a Long. For example, 1600000000 becomes 1600000000000. A null title or
    // content becomes "", and so does a missing order number.
    return RefundCardEntity(item.noticeId,
        item.isRead == 1,
        item.redirectUrl,
        item.redirectKey,
        item.createAt * 1000L,
        item.detailTitle ?: "",
        item.content ?: "",
        DateUtil.formatLastUpdate(item.createAt * 1000L),
        content?.orderNo ?: "")
  }

  override fun responseCpoy(item: RefundCardEntity): RefundCardEntity {
    return item.copy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * This class is used only as the Gson target; its single field is read from the JSON key
   * "order_no".
   */
  private data class ExtContent(@SerializedName("order_no") val orderNo: String)

  companion object {

    /**
     * Like the plain card's factory, this sets the same two argument keys before the fragment is
     * used.
     */
    fun newInstance(noticeType: Int, title: String): RefundCardFragment {
      val f = RefundCardFragment()
      val args = Bundle()
      args.putInt("notice_type", noticeType)
      args.putString("fragment_title", title)
      f.arguments = args
      return f
    }
  }

}
