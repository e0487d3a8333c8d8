/*
 * Footer for SmartRefreshLayout built on InternalClassics. It inflates its own layout into the
 * inherited arrow, progress and title views, then switches the title text and arrow as the refresh
 * layout reports load states. While the noMoreData flag is set, onStateChanged and onStartAnimator
 * do nothing and the title stays on the nothing text. Primary colours are passed to the superclass
 * only when the spinner style is FixedBehind.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.internal.InternalClassics
import com.youzan.wantui.R

class YzClassicFooter : InternalClassics<YzClassicFooter>, RefreshFooter {

    /**
     * Delegates to the two-argument constructor, which does all inflation and field setup.
     */
    constructor(context: Context) : this(context, null)

    private lateinit var pullingText: String
    private lateinit var releaseText: String
    private lateinit var loadingText: String
    private lateinit var refreshingText: String
    private lateinit var finishText: String
    private lateinit var failedText: String
    private lateinit var nothingText: String

    /**
     * Changed only through setNoMoreData.
     */
    private var noMoreData: Boolean = false

    /** {@inheritDoc} */
    override fun onStartAnimator(refreshLayout: RefreshLayout, rate: Int, offset: Int) {
        // Skips the inherited start animation while there is no more data.
        if (!noMoreData) {
            super.onStartAnimator(refreshLayout, rate, offset)
        }
    }

    fun setForegroundColor(@ColorInt color: Int) {
        this.mTitleText.setTextColor(color)
    }

    /** Background colour of the footer. */
    fun setColor(@ColorInt color: Int) {
        setPrimaryColor(color)
    }

    override fun setPrimaryColors(@ColorInt vararg primaryColors: Int) {
        // With any other spinner style, primary colour changes are dropped.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(*primaryColors)//变色
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Inflation must come before the inherited view fields are looked up by id.
        View.inflate(context, R.layout.yzwidget_footer, this)

        this.mArrowView = findViewById(R.id.srl_classics_arrow)
        this.mProgressView = findViewById(R.id.srl_classics_progress)
        this.mTitleText = findViewById(R.id.srl_classics_title)

        this@YzClassicFooter.pullingText = context.getString(R.string.srl_footer_pulling)
        this@YzClassicFooter.releaseText = context.getString(R.string.srl_footer_release)
        this@YzClassicFooter.loadingText = context.getString(R.string.srl_footer_loading)
        this@YzClassicFooter.refreshingText = context.getString(R.string.srl_footer_refreshing)
        this@YzClassicFooter.finishText = context.getString(R.string.srl_footer_finish)
        this@YzClassicFooter.failedText = context.getString(R.string.srl_footer_failed)
        this@YzClassicFooter.nothingText = context.getString(R.string.srl_footer_nothing)

        this.mProgressView.animate().interpolator = null
        // The editor preview shows the loading text with the arrow hidden. At run time the footer
        // starts on the pulling text with the progress view hidden.
        this.mTitleText.text = if(isInEditMode) {
            this@YzClassicFooter.loadingText
        } else {
            this@YzClassicFooter.pullingText
        }
        if (isInEditMode) {
            this.mArrowView.visibility = View.GONE
        } else {
            this.mProgressView.visibility = View.GONE
        }
    }

    /** {@inheritDoc}  */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Acts only on a real change, so repeated calls with the same value keep the current text;
        // it always returns true.
        if (this@YzClassicFooter.noMoreData != noMoreData) {
            this@YzClassicFooter.noMoreData = noMoreData
            val arrowView = this@YzClassicFooter.mArrowView
            if (noMoreData) {
                this@YzClassicFooter.mTitleText.text = nothingText
                arrowView.visibility = View.GONE
            } else {
                this@YzClassicFooter.mTitleText.text = pullingText
                arrowView.visibility = View.VISIBLE
            }
        }
        return true
    }

    /** {@inheritDoc}  */
    override fun onStateChanged(refreshLayout: RefreshLayout , oldState: RefreshState, newState: RefreshState) {
        val arrowView = this@YzClassicFooter.mArrowView
        // While noMoreData is set, state changes leave the title and arrow as they are.
        if (!noMoreData) {
            when (newState) {
            RefreshState.None -> {
                arrowView.visibility = View.VISIBLE
                this@YzClassicFooter.mTitleText.text = pullingText
                // The arrow turns to 180 degrees while pulling and back to 0 for release-to-load.
                arrowView.animate().rotation(180f)
            }
            RefreshState.PullUpToLoad -> {
                this@YzClassicFooter.mTitleText.text = pullingText
                arrowView.animate().rotation(180f)
            }

            RefreshState.Loading, RefreshState.LoadReleased -> {
                // Loading hides the arrow, and returning to None makes it visible again.
                arrowView.visibility = View.GONE
                this@YzClassicFooter.mTitleText.text = loadingText
            }
            RefreshState.ReleaseToLoad -> {
                this@YzClassicFooter.mTitleText.text = releaseText
                arrowView.animate().rotation(0f)
            }
            RefreshState.Refreshing -> {
                this@YzClassicFooter.mTitleText.text = refreshingText
                arrowView.visibility = View.GONE
            }
            else -> {
            }
            }
        }
    }

    /** {@inheritDoc}  */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Returns 0 and leaves the title and views as they are.
        return 0
    }
}
