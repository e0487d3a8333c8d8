/*
 * Load-more footer for SmartRefreshLayout, inflated from yzwidget_footer, whose inherited arrow,
 * progress and title views are bound in the constructor. The refresh layout drives it through
 * onStateChanged, which swaps the title text and the arrow's visibility and rotation for each
 * state. setNoMoreData switches it into a fixed "nothing" state; while that flag is set, state
 * changes and releases are ignored, so the text stays until the flag is cleared.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.internal.InternalClassics
import com.youzan.retail.ui.R

/**
 * 经典刷新
 */

class YzClassicFooter : InternalClassics<YzClassicFooter>, RefreshFooter {

    /**
     * While true, onStateChanged and onReleased do nothing, so the "nothing" text and hidden arrow
     * stay put.
     */
    private var mNoMoreData = false

    // Get string
    private var mTextPulling: String? = null
    private var mTextRelease: String? = null
    private var mTextLoading: String? = null
    private var mTextRefreshing: String? = null
    private var mTextFinish: String? = null
    private var mTextFailed: String? = null
    private var mTextNothing: String? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        // The inherited view fields are bound from the inflated layout; the ids must exist there,
        // or the !! dereferences below throw.
        inflate(context, R.layout.yzwidget_footer, this)
        mArrowView = findViewById(R.id.srl_classics_arrow)
        mProgressView = findViewById(R.id.srl_classics_progress)
        mTitleText = findViewById(R.id.srl_classics_title)
        mTextPulling = context.getString(R.string.srl_footer_pulling)
        mTextRelease = context.getString(R.string.srl_footer_release)
        mTextLoading = context.getString(R.string.srl_footer_loading)
        mTextRefreshing = context.getString(R.string.srl_footer_refreshing)
        mTextFinish = context.getString(R.string.srl_footer_finish)
        mTextFailed = context.getString(R.string.srl_footer_failed)
        mTextNothing = context.getString(R.string.srl_footer_nothing)
        val animator = mProgressView!!.animate()
        // A null interpolator gives the progress view's animations linear timing.
        animator.setInterpolator(null)
        // In edit mode (the layout preview), the loading state with its progress view is shown; at
        // runtime the footer starts with the pulling text and a hidden progress view.
        mTitleText!!.text = if (isInEditMode()) mTextLoading else mTextPulling
        if (isInEditMode()) {
            mArrowView!!.visibility = View.GONE
        } else {
            mProgressView!!.visibility = View.GONE
        }
    }

    /**
     * 设置前景色
     *
     * @param color 颜色值
     */
    fun setForegroundColor(@ColorInt color: Int) {
        mTitleText!!.setTextColor(color)
    }

    /**
     * 设置主题颜色
     *
     * @param colors 颜色值
     */
    override fun setPrimaryColors(@ColorInt vararg colors: Int) {
        // Colors reach the base class only in the FixedBehind spinner style; in any other style
        // they are ignored.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(*colors)
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
        if (!mNoMoreData) {
            super.onReleased(refreshLayout, height, extendHeight)
        }
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Returns 0 and changes no views, so the finish and failed strings are never displayed
        // from here.
        return 0
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Views are touched only when the flag changes; the result is true either way.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData
            val arrowView = mArrowView
            if (noMoreData) {
                // Clearing the flag restores the pulling text and the arrow, the same as the None
                // state.
                mTitleText!!.text = mTextNothing
                arrowView!!.visibility = View.GONE
            } else {
                mTitleText!!.text = mTextPulling
                arrowView!!.visibility = View.VISIBLE
            }
        }
        return true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        val arrowView = mArrowView
        if (!mNoMoreData) {
            when (newState) {
                RefreshState.None -> {
                    arrowView!!.visibility = View.VISIBLE
                    mTitleText!!.text = mTextPulling
                    // Rotation 180 in pulling states and 0 in ReleaseToLoad means crossing the
                    // release threshold turns the arrow around.
                    arrowView.animate().rotation(180f)
                }
            RefreshState.PullUpToLoad -> {
                mTitleText!!.text = mTextPulling
                arrowView!!.animate().rotation(180f)
            }
            RefreshState.Loading, RefreshState.LoadReleased -> {
                // The arrow is hidden once loading begins; None shows it again.
                arrowView!!.visibility = View.GONE
                mTitleText!!.text = mTextLoading
            }
            RefreshState.ReleaseToLoad -> {
                mTitleText!!.text = mTextRelease
                arrowView!!.animate().rotation(0f)
            }
            RefreshState.Refreshing -> {
                mTitleText!!.text = mTextRefreshing
                arrowView!!.visibility = View.GONE
            }
            else -> {
            }
        }
        }
    }
}
