/*
 * Renders a chat message that asks for an evaluation in up to two parts: a settled/unsettled radio
 * choice and a star rating. bind reads the evaluation config from the message meta and shows only
 * the parts whose invite types are open. It collects their record ids and asks getRecordList
 * whether they were already answered. An answered first record switches the item to a read-only
 * summary through renderRecords. Otherwise setupStarRating arms the stars, and the submit button
 * posts the choices through submitResult, fetches the records again and renders them the same way.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.wantui.widget.LoadingButton

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Suppresses the unused-Disposable lint on the subscribe calls. The submit subscription is not
 * disposed when the holder is rebound or recycled.
 */
@SuppressLint("CheckResult")
class MessageInviteCommentViewHolder(
    itemView: View,
    private val submitResult: (List<EvaluationResult>) -> Observable<EvaluationSaveResponse>,
    private val getRecordList: (List<Long>) -> Observable<EvaluationRecordListResponse>
) :
    BaseViewHolder(itemView) {

    private var message: MessageEntity? = null
    /**
     * Number of star views shown, taken from the answer count of the open type 2 invite;
     * setupStarRating arms only this many stars.
     */
    private var starCount = 0
    /**
     * Raised while the unsettled listener flips the settled button, so the settled listener
     * returns early; settleUpdating guards the reverse direction.
     */
    private var unsettleUpdating = false
    private var settleUpdating = false
    /**
     * Non-null only while the type 1 invite is open; the submit handler then requires a radio
     * choice before posting.
     */
    private var questionRecordId: String? = null
    /**
     * Non-null only while the type 2 invite is open; the submit handler then requires a tapped
     * star.
     */
    private var satisfactionRecordId: String? = null

    private var data: EvaluationConfigResponse.Response? = null
    private var satisfactionType: EvaluationConfigResponse.InviteType? = null
    private var questionSettleType: EvaluationConfigResponse.InviteType? = null

    /**
     * Invite messages never show an unread marker.
     */
    override fun isShowUnread(): Boolean = false
    private val starTotal = 5

    private val tvSubmit = itemView.findViewById<LoadingButton>(R.id.btn_submit)
    private val tvQuestion = itemView.findViewById<TextView>(R.id.question)

    private val rgQuestionSettle = itemView.findViewById<RadioGroup>(R.id.question_settle_group)
    private val tvSettleResult = itemView.findViewById<TextView>(R.id.settle_result)
    private val rbQuestionSettled = itemView.findViewById<CompoundButton>(R.id.question_settled)
    private val rbQuestionSettle = itemView.findViewById<CompoundButton>(R.id.question_un_settle)
    private val llQuestionSettle = itemView.findViewById<LinearLayout>(R.id.question_settle)
    private val llServiceSatisfaction = itemView.findViewById<LinearLayout>(R.id.service_satisfaction)

    private val tvServiceComment = itemView.findViewById<TextView>(R.id.comment_text)
    /**
     * Zero-based index of the tapped star, or -1 while none is tapped; bind resets it so a
     * recycled holder does not submit an earlier rating.
     */
    private var selectedStar = -1
    /**
     * Kept so the next bind can dispose a record fetch still running for a previous message.
     */
    private var recordDisposable: Disposable? = null

    override fun bind(message: MessageEntity) {
        this.message = message
        recordDisposable?.dispose()
        questionRecordId = null
        satisfactionRecordId = null
        selectedStar = -1
        // Listeners are cleared before the checks are reset, so the reset neither flips the other
        // button nor fires tracking.
        rbQuestionSettled.setOnCheckedChangeListener(null)
        rbQuestionSettle.setOnCheckedChangeListener(null)
        rbQuestionSettled.isChecked = false
        rbQuestionSettle.isChecked = false
        // Every later step, including the click listeners, reads this config rather than the
        // message itself.
        data =
                (message.meta["CONTENT_DATA"] as EvaluationConfigResponse.Response)
        data?.let {
            if (it.inviteTypeList == null) {
                // Returns from bind itself, leaving both buttons unchecked and without listeners.
                return
            }
            rgQuestionSettle.visibility = View.VISIBLE
            tvSettleResult.visibility = View.GONE
            // keep the two radio buttons mutually exclusive without re-entering each other's listener
            rbQuestionSettled.setOnCheckedChangeListener { buttonView, isChecked ->
                AutoTrackHelper.trackViewOnClick(buttonView)
                if (unsettleUpdating) {
                    return@setOnCheckedChangeListener
                }
                settleUpdating = true
                rbQuestionSettle.isChecked = !isChecked
                settleUpdating = false
            }
            rbQuestionSettle.setOnCheckedChangeListener { buttonView, isChecked ->
                AutoTrackHelper.trackViewOnClick(buttonView)
                if (settleUpdating) {
                    return@setOnCheckedChangeListener
                }
                unsettleUpdating = true
                rbQuestionSettled.isChecked = !isChecked
                unsettleUpdating = false
            }
            // The title resource is a format pattern whose placeholder receives the config's
            // question text.
            tvQuestion.text =
                    itemView.context.getString(R.string.zanim_invite_comment_title).format(it.question)
            val recordIds = ArrayList<Long>()
            it.inviteTypeList!!.forEach {
                // Type 1 drives the radio group section and type 2 the star section; a closed type
                // is hidden, adds no record id and leaves its record id field null.
                if (it.type == 1) {
                    llQuestionSettle.visibility = if (it.isClose) View.GONE else View.VISIBLE
                    if (!it.isClose) {
                        questionRecordId = it.recordId!!
                        questionSettleType = it
                        recordIds.add(questionRecordId!!.toLong())
                    }
                }
                if (it.type == 2) {
                    llServiceSatisfaction.visibility = if (it.isClose) View.GONE else View.VISIBLE
                    if (!it.isClose) {
                        satisfactionRecordId = it.recordId!!
                        starCount = countStars(data!!)
                        recordIds.add(satisfactionRecordId!!.toLong())
                        // Stars beyond the answer count are hidden: with three answers, star1 to
                        // star3 stay visible and star4 and star5 are gone.
                        for (i in 0 until starTotal) {
                            if (i < starCount) {
                                stars[i].visibility = View.VISIBLE
                            } else {
                                stars[i].visibility = View.GONE
                            }
                        }
                        satisfactionType = it
                    }
                }
            }

            // Both open record ids go in one request. Only the first returned record's isReply
            // decides whether the whole item is read-only or an open form. Failures leave the
            // views as bind set them.
            recordDisposable = getRecordList.invoke(recordIds).doOnSubscribe {
            }.subscribe({
                val isReply = it.list[0].isReply!!
                if (isReply) {
                    renderRecords(it.list)
                } else {
                    setupStarRating()
                    tvSubmit.setOnClickListener {
                        AutoTrackHelper.trackViewOnClick(it)
                        var questionEvaluationResult = EvaluationResult()
                        var satisfactionResult = EvaluationResult()
                        val list = ArrayList<EvaluationResult>()
                        // An open part without a choice shows a toast and stops the submit; closed
                        // parts are skipped.
                        if (questionRecordId != null) {
                            if (rbQuestionSettled.isChecked || rbQuestionSettle.isChecked) {
                                questionEvaluationResult.recordId = questionRecordId!!.toLong()
                                // The settled button sends the question invite's first answer and
                                // the other button its second.
                                questionEvaluationResult.replyKindId =
                                        if (rbQuestionSettled.isChecked) questionSettleType!!.answerList[0].replyKindId!!.toLong() else questionSettleType!!.answerList[1].replyKindId!!.toLong()
                                list.add(questionEvaluationResult)
                            } else {
                                Toast.makeText(itemView.context, R.string.zanim_have_not_comment, Toast.LENGTH_LONG)
                                    .show()
                                return@setOnClickListener
                            }
                        }
                        if (satisfactionRecordId != null) {
                            if (selectedStar < 0) {
                                Toast.makeText(itemView.context, R.string.zanim_have_not_comment, Toast.LENGTH_LONG)
                                    .show()
                                return@setOnClickListener
                            } else {
                                // With five answers, tapping the first star (selectedStar 0) sends
                                // answer index 4, and tapping the fifth (4) sends index 0.
                                satisfactionResult.recordId = satisfactionRecordId!!.toLong()
                                // answers are ordered from the highest rating down
                                satisfactionResult.replyKindId =
                                        satisfactionType!!.answerList[satisfactionType!!.answerList.size - 1 - selectedStar].replyKindId!!.toLong()
                                list.add(satisfactionResult)
                            }
                        }
                        // A response whose result is false is dropped by the filter, so the form
                        // stays editable. On success, the same record ids are fetched again and
                        // the fresh records go to renderRecords. An error anywhere in the chain
                        // shows its message in a toast.
                        submitResult.invoke(list).doOnSubscribe {
                        }.filter {
                            it.result
                        }.flatMap { getRecordList.invoke(recordIds) }.subscribe({
                            renderRecords(it.list)
                        }, {
                            Toast.makeText(itemView.context, it.message, Toast.LENGTH_LONG).show()
                        })
                    }
                }
            }, {
            })
        }
    }

    /**
     * Returns the answer count of the first open type 2 invite, or 1 when there is none; bind
     * calls it only after finding an open type 2 invite.
     */
    private fun countStars(response: EvaluationConfigResponse.Response): Int {
        response.inviteTypeList!!.forEach {
            if (it.type == 2 && !it.isClose) {
                return it.answerList.size
            }
        }
        return 1
    }

    /**
     * Puts the item in its read-only state. The radio group gives way to the result text, and the
     * comment, submit button and star clicks are turned off.
     */
    private fun renderRecords(list: List<EvaluationRecordListResponse.Record>) {

        rgQuestionSettle.visibility = View.GONE
        tvSettleResult.visibility = View.VISIBLE
        list.forEach {
            // Record types arrive as strings here but are Ints in the config. The first question
            // answer is shown when rankString equals the literal below, and the second otherwise.
            if (it.type == "1") {
                tvSettleResult.visibility = View.VISIBLE
                val isSolved = it.rankString == "解决"
                // Reads inviteTypeList[0] as the question invite, so it relies on the type 1
                // invite being first in the config.
                tvQuestion.text = data!!.inviteTypeList!![0].answerList[if (isSolved) 0 else 1].answerContent
                tvSettleResult.text = if (isSolved) "解决了" else "未解决"
            }
            if (it.type == "2") {
                // The rank is the first character of rankString read as a digit. For rank 4 with
                // five answers, the answer at index 1 is shown and stars one to four are lit.
                val rankNum = it.rankString!![0].toString().toInt()
                val satisfactionInvite = data!!.inviteTypeList!!.first { invite -> invite.type == 2 }
                tvQuestion.text = satisfactionInvite.answerList[satisfactionInvite.answerList.size - rankNum].answerContent
                for (i in 0 until starTotal) {
                    if (i <= rankNum - 1) {
                        stars[i].setImageResource(R.drawable.zanim_ic_star_selected)
                    } else {
                        stars[i].setImageResource(R.drawable.zanim_ic_star_un_select)
                    }
                }
            }
        }
        tvServiceComment.visibility = View.GONE
        tvSubmit.visibility = View.GONE
        stars.forEach {
            it.isClickable = false
        }
    }

    /**
     * The five star views are indexed 0 to 4 in layout order; starTotal equals this count.
     */
    private val stars = arrayOf(
        itemView.findViewById<ImageView>(R.id.star1),
        itemView.findViewById<ImageView>(R.id.star2),
        itemView.findViewById<ImageView>(R.id.star3),
        itemView.findViewById<ImageView>(R.id.star4),
        itemView.findViewById<ImageView>(R.id.star5)
    )

    /**
     * Prepares the open form. The first starCount stars are reset to unselected, and each gets a
     * click listener that records its index and lights it and every star before it.
     */
    private fun setupStarRating() {
        rgQuestionSettle.visibility = View.VISIBLE
        tvSubmit.visibility = View.VISIBLE
        tvSettleResult.visibility = View.GONE
        tvServiceComment.visibility = View.INVISIBLE
        for (i in 0 until starCount) {
            stars[i].setImageResource(R.drawable.zanim_ic_star_un_select)
        }
        for (i in 0 until starCount) {
            stars[i].setOnClickListener {
                AutoTrackHelper.trackViewOnClick(it)
                selectedStar = i
                for (j in 0 until starTotal) {
                    if (j <= i) {
                        stars[j].setImageResource(R.drawable.zanim_ic_star_selected)
                    } else {
                        stars[j].setImageResource(R.drawable.zanim_ic_star_un_select)
                    }
                }
                // The description is read from inviteTypeList[1], so it appears only when the list
                // has a second entry. The inner loop sets it once, for the tapped index.
                if (data!!.inviteTypeList!!.size > 1) {
                    for (j in 0 until starTotal) {
                        if (j == i) {
                            tvServiceComment.visibility = View.VISIBLE
                            tvServiceComment.text = data!!.inviteTypeList!![1].answerList.let { answers -> answers[answers.size - 1 - i] }.answerDesc
                        }
                    }
                } else {
                    tvServiceComment.visibility = View.INVISIBLE
                }

            }
        }
    }

    /**
     * Selection state has no effect on this item.
     */
    override fun onSelectionChanged(selected: Boolean) {
    }
}
