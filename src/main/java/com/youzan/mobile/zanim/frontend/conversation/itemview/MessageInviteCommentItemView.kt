/*
 * Builds the view holder for invite-to-comment message rows by inflating the invite comment
 * layout. The holder also receives two callbacks from the caller: one submits a list of
 * EvaluationResult and returns an Observable of the save response, and one looks up evaluation
 * records by a list of Long ids.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageInviteCommentViewHolder
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import io.reactivex.Observable

class MessageInviteCommentItemView(
    // 发布用户评价结果
    private val submitResult: ((List<EvaluationResult>) -> Observable<EvaluationSaveResponse>),
    // 查询用户评价记录
    private val getRecordList: ((List<Long>) -> Observable<EvaluationRecordListResponse>)
) : BaseItemView<MessageInviteCommentViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageInviteCommentViewHolder {
        // Inflating with parent and attachToRoot false applies the parent's layout params without
        // adding the view to parent.
        val view = inflater.inflate(R.layout.zanim_message_item_invite_comment, parent, false)
        return MessageInviteCommentViewHolder(view, submitResult, getRecordList)
    }
}
