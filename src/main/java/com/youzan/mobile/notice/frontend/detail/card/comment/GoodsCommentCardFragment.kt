/*
 * Turns server notification items into goods-comment entries for the base list fragment and wires
 * up how that list is compared and drawn. convertResponse reads the item's JSON extContent into
 * the private CommentEntity and merges it with the item's own fields. The DiffUtil callback
 * decides which rows changed when a new list arrives. A single GoodsCommentViewBinder instance is
 * both returned from createViewBinders and registered in bindAdapter. newInstance stores the
 * notice type and title in the fragment arguments.
 */
package com.youzan.mobile.notice.frontend.detail.card.comment

import android.os.Bundle
import android.support.v7.util.DiffUtil
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationListFragment
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.base.IMNotificationListAdapter
import com.youzan.mobile.notice.frontend.detail.card.GoodsCommentEntity
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.util.DateUtil

class GoodsCommentCardFragment : IMBaseNotificationListFragment<GoodsCommentEntity>() {
    /**
     * Kept in a field so createViewBinders and bindAdapter hand out the same binder instance.
     */
    private val commentViewBinder: GoodsCommentViewBinder = GoodsCommentViewBinder()
    private val gson: Gson = Factory.getInstance().gson
    override fun responseCpoy(item: GoodsCommentEntity): GoodsCommentEntity {
        return item.copy()
    }

    override fun createDiffCallback(): DiffUtil.ItemCallback<GoodsCommentEntity> {
        return object : DiffUtil.ItemCallback<GoodsCommentEntity>() {
            /**
             * Because comment, goodsTitle and hasRead are part of item identity, marking an entry
             * as read makes DiffUtil treat it as a remove plus an insert, not an in-place content
             * change.
             */
            override fun areItemsTheSame(oldItem: GoodsCommentEntity,
                newItem: GoodsCommentEntity): Boolean {
                return oldItem.id == newItem.id && oldItem.comment == newItem.comment &&
                        oldItem.goodsTitle == newItem.goodsTitle&&oldItem.hasRead==newItem.hasRead
            }

            /**
             * Relies on GoodsCommentEntity's equals, so every compared field must take part in
             * equality.
             */
            override fun areContentsTheSame(oldItem: GoodsCommentEntity,
                newItem: GoodsCommentEntity): Boolean {

                return oldItem == newItem

            }
        }
    }

    override fun createViewBinders(): List<IMBaseNotificationViewBinder<GoodsCommentEntity, *>> {
        return listOf(commentViewBinder)
    }

    override fun bindAdapter(adapter: IMNotificationListAdapter<GoodsCommentEntity>) {
        adapter.register(GoodsCommentEntity::class.java, commentViewBinder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Gson returns null for empty JSON input, so a blank CommentEntity with no pictures is used
     * instead. createAt is in seconds and is scaled to milliseconds for both fields, so 60 becomes
     * 60000. isRead counts as read only when it equals 1. A null detailTitle becomes an empty
     * string.
     */
    override fun convertResponse(serverItem: NotificationListEntity.Item): GoodsCommentEntity {
        val commentEntity = gson.fromJson(serverItem.extContent, CommentEntity::class.java)
                ?: CommentEntity("", "", emptyList())

        val serverTime = serverItem.createAt
        return GoodsCommentEntity(id = serverItem.noticeId,title = serverItem.detailTitle?:"",messageTime = serverTime*1000,
                messageTimeString = DateUtil.formatLastUpdate(serverItem.createAt*1000),
                goodsImages = commentEntity.commentPics,
                goodsTitle = commentEntity.goodsName,
                hasRead = serverItem.isRead==1,comment = commentEntity.commentBody,
                redirectUrl = serverItem.redirectUrl,
                redirectKey = serverItem.redirectKey)
    }

    /**
     * Maps the snake_case keys of the extContent JSON onto Kotlin properties.
     */
    private data class CommentEntity(@SerializedName(value = "goods_name") val goodsName:String,
            @SerializedName(value = "comment_body") val commentBody:String,
            @SerializedName(value = "comment_pics") val commentPics:List<String>)

    companion object {
        /**
         * Callers supply the type and title, which are stored under the "notice_type" and
         * "fragment_title" argument keys.
         */
        fun newInstance(type: Int,
                title: String): GoodsCommentCardFragment {
            return GoodsCommentCardFragment().apply {
                arguments = Bundle().apply {
                    putInt("notice_type", type)
                    putString("fragment_title", title)
                }
            }
        }
    }
}
