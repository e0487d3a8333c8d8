/*
 * Supplies the shared notification list base with the parts specific to plain cards. It turns each
 * server item into a NormalCardEntity, tells DiffUtil how rows match and when they changed, and
 * registers one NormalCardViewBinder for that entity class. The base class calls these hooks.
 * newInstance puts the notice type and title into the arguments bundle under the keys
 * "notice_type" and "fragment_title".
 */
package com.youzan.mobile.notice.frontend.detail.card.normal

import android.os.Bundle
import android.support.v7.util.DiffUtil
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationListFragment
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.base.IMNotificationListAdapter
import com.youzan.mobile.notice.frontend.detail.card.NormalCardEntity
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.zanim.util.DateUtil

internal class NormalCardFragment : IMBaseNotificationListFragment<NormalCardEntity>() {

  override fun createDiffCallback(): DiffUtil.ItemCallback<NormalCardEntity> =
      object : DiffUtil.ItemCallback<NormalCardEntity>() {
        override fun areItemsTheSame(oldItem: NormalCardEntity, newItem: NormalCardEntity) =
            oldItem.id == newItem.id

        // Only content, title, message time and read state are compared, so a change in any other
        // field, such as the redirect url or key, is not reported as a content change and the row
        // is not rebound.
        override fun areContentsTheSame(oldItem: NormalCardEntity, newItem: NormalCardEntity): Boolean {
          val sameContent = oldItem.content == newItem.content
          val sameTitle = oldItem.title == newItem.title
          val sameTime = oldItem.messageTime == newItem.messageTime
          val sameRead = oldItem.hasRead == newItem.hasRead
          return sameContent && sameTitle && sameTime && sameRead
        }
      }

  override fun createViewBinders(): List<IMBaseNotificationViewBinder<NormalCardEntity, *>> {
    return listOf(viewBinder)
  }

  override fun bindAdapter(adapter: IMNotificationListAdapter<NormalCardEntity>) {
    adapter.register(NormalCardEntity::class.java, viewBinder)
  }


  /**
   * The base class calls this hook to duplicate an item, and it hands the work to the entity's own
   * copy().
   */
  override fun responseCpoy(item: NormalCardEntity): NormalCardEntity {
    return item.copy()
  }

  /**
   * The same binder instance is returned by createViewBinders and registered in bindAdapter, so
   * both refer to one object.
   */
  private val viewBinder = NormalCardViewBinder()

  // createdAt comes from the server in seconds
  override fun convertResponse(serverItem: NotificationListEntity.Item): NormalCardEntity =
      NormalCardEntity(
          serverItem.noticeId,
          serverItem.isRead == 1,
          serverItem.redirectUrl,
          serverItem.redirectKey,
          serverItem.createAt * 1000L,
          serverItem.detailTitle ?: "",
          serverItem.content ?: "",
          DateUtil.formatLastUpdate(serverItem.createAt * 1000L))


  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {

    /**
     * The arguments are set on the new fragment before anything reads them. The keys are plain
     * string literals, so any reader must use exactly the same text.
     */
    fun newInstance(noticeType: Int, title: String): NormalCardFragment {
      val f = NormalCardFragment()
      val args = Bundle()
      args.putInt("notice_type", noticeType)
      args.putString("fragment_title", title)
      f.arguments = args
      return f
    }
  }
}
