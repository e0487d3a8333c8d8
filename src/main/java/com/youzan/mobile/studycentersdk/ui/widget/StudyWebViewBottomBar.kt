/*
 * Bottom bar for a web page, showing a comment count, a favorite toggle, and comment and share
 * entries, all tied to one post id in mBBSId. Callers set the id with setBbsId, then call
 * requestData to fetch the count and favorite status. Favor taps send a favor or cancel request
 * through the lazily created StudyBBSService, and each response writes the server's status back
 * into mIsFavored before redrawing the icon. Clicks on the comment and share views are only
 * forwarded to onBottomBarClickListener, which may be null.
 */
package com.youzan.mobile.studycentersdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.StudyBBSService
import com.youzan.mobile.studycentersdk.remote.response.CommentNumResponse
import com.youzan.mobile.studycentersdk.remote.response.FavorCancelResponse
import com.youzan.mobile.studycentersdk.remote.response.FavorResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import kotlinx.android.synthetic.main.study_sdk_view_study_webview_bottom_bar.view.*

class StudyWebViewBottomBar : LinearLayout, View.OnClickListener {

    var onBottomBarClickListener: StudyWebViewBottomBar.OnBottomBarClickListener? = null
    // While null, requestData and both favor paths return without sending anything.
    var mBBSId: Long? = null
    var mIsFavored = false
    // -1 marks a count not yet loaded; showCommentNum renders it, like 0, as an empty label.
    var mCommentNum = -1L
    // Built on first use, so views that never send a request never create the service.
    private val mStudyBBSService: StudyBBSService by lazy {
        CarmenServiceFactory.createService(StudyBBSService::class.java)
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflation must precede bindClickListeners, because the synthetic view references resolve
        // against the inflated children.
        View.inflate(context, R.layout.study_sdk_view_study_webview_bottom_bar, this)
        bindClickListeners()
    }

    // The branch is chosen from the local mIsFavored, but the new state is taken from the
    // response's favorStatus rather than flipped here, so the icon changes only when a response
    // arrives.
    private fun handleFavor() {
        if (mIsFavored) {
            handleUnFavor()
        } else {
            val id = mBBSId
            if (id != null) {
                mStudyBBSService.getFavor(id)
                        .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                        .subscribe(object : ToastObserver<FavorResponse>(StudyCenterConfig.getInstance().application) {
                            override fun onNext(value: FavorResponse) {
                                super.onNext(value)
                                value.response?.apply {
                                    mIsFavored = favorStatus
                                    showFavorState(mIsFavored)
                                }
                            }

                            override fun onError(e: Throwable) {
                                // Failures are only logged; mIsFavored and the icon keep their
                                // previous value.
                                StudyUtils.logMessage("fail to favor")
                            }

                            override fun handleError(e: ErrorResponseException) {
                                StudyUtils.logMessage("fail to favor")
                            }
                        })
            }
        }
    }

    private fun handleUnFavor() {
        val id = mBBSId
        if (id != null) {
            mStudyBBSService.cancelFavor(id)
                    .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                    .subscribe(object : ToastObserver<FavorCancelResponse>(StudyCenterConfig.getInstance().application) {
                        override fun onNext(value: FavorCancelResponse) {
                            super.onNext(value)
                            value.response?.apply {
                                mIsFavored = favorStatus
                                showFavorState(mIsFavored)
                            }
                        }

                        override fun handleError(e: ErrorResponseException) {
                            StudyUtils.logMessage("fail to favor")
                        }
                    })
        }
    }

    private fun bindClickListeners() {
        tv_comment.setOnClickListener(this)
        container_comment.setOnClickListener(this)
        iv_favor.setOnClickListener(this)
        iv_share.setOnClickListener(this)
    }

    // Must be called before requestData or a favor tap for either to do anything.
    fun setBbsId(bbsId: Long?) {
        this.mBBSId = bbsId
    }

    @AutoTrackInstrumented
    override fun onClick(v: View?) {
        AutoTrackHelper.trackViewOnClick(v)
        when (v) {
            tv_comment -> {
                onBottomBarClickListener?.onTextCommentClick()
            }
            container_comment -> {
                onBottomBarClickListener?.onCommentContainerClick()
            }
            iv_favor -> {
                handleFavor()
                // The listener is called right after handleFavor returns, without waiting for the
                // request's result.
                onBottomBarClickListener?.onFavorClick()
            }
            iv_share -> {
                onBottomBarClickListener?.onShareClick()
            }
        }
    }

    // Fetches the comment count and favorite status in one request and updates both fields before
    // redrawing.
    fun requestData() {
        val id = mBBSId
        if (id != null) {
            mStudyBBSService.getCommentNum(id)
                    .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                    .subscribe(object : ToastObserver<CommentNumResponse>(StudyCenterConfig.getInstance().application) {
                        override fun onNext(value: CommentNumResponse) {
                            super.onNext(value)
                            value.response?.apply {
                                mCommentNum = this.commentNum
                                mIsFavored = this.collectionStatus
                                showCommentNum(mCommentNum)
                                showFavorState(mIsFavored)
                            }
                        }

                        override fun handleError(e: ErrorResponseException) {
                            StudyUtils.logMessage("fail to request commentnum and favor status")
                            // On failure the bar is redrawn from the cached fields, so before any
                            // success it shows an empty count and the unfavored icon.
                            showCommentNum(mCommentNum)
                            showFavorState(mIsFavored)
                        }
                    })
        }
    }

    // For example, -1 or 0 leave the label empty, and 12 shows "12".
    fun showCommentNum(commentNum: Long) {
        if (commentNum <= 0) {
            tv_comment_num.text = ""
        } else {
            tv_comment_num.text = commentNum.toString()
        }
    }

    fun showFavorState(isFavored: Boolean) {
        if (isFavored) {
            iv_favor.setImageResource(R.drawable.study_sdk_ic_favor_selected)
        } else {
            iv_favor.setImageResource(R.drawable.study_sdk_ic_favor)
        }
    }

    // Each callback matches one of the four clickable views bound in bindClickListeners.
    interface OnBottomBarClickListener {

        fun onTextCommentClick()

        fun onCommentContainerClick()

        fun onFavorClick()

        fun onShareClick()
    }
}
