/*
 * Inflates its arrow, progress and title views once in init, then changes them only from the
 * refresh layout's callbacks. onStateChanged sets the arrow's rotation and visibility and the
 * title for each pull state, and onFinish writes the outcome text. onFinish records the time of a
 * successful refresh in lastUpdate, and title reads it back, adding it to the state text only
 * after setEnableUpdateTime(true). The setters return the header, so their calls can be chained.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalClassics
import com.youzan.wantui.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Pull-to-refresh header of [YzRefreshLayout]: an arrow that turns when a release would refresh,
 * a spinner while refreshing, a title following the state and, when enabled, the time of the last
 * refresh after it.
 */
class YzClassicHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : InternalClassics<YzClassicHeader>(context, attrs, 0), RefreshHeader {

    /**
     * Off by default, so titles carry no time until setEnableUpdateTime(true) is called.
     */
    private var enableUpdateTime = false
    /**
     * Null until the first successful onFinish; a failed refresh leaves the previous value in
     * place.
     */
    private var lastUpdate: Date? = null
    /**
     * Month-day and 24-hour time in the default locale, e.g. a refresh at 14:07 on 5 March formats
     * as 03-05 14:07.
     */
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    init {
        View.inflate(context, R.layout.yzwidget_header, this)
        mArrowView = findViewById(R.id.srl_classics_arrow)
        mProgressView = findViewById(R.id.srl_classics_progress)
        mTitleText = findViewById(R.id.srl_classics_title)
        mProgressView.animate().interpolator = null
        mProgressView.visibility = View.GONE
        mTitleText.text = "下拉刷新"
    }

    fun setEnableUpdateTime(enable: Boolean): YzClassicHeader {
        enableUpdateTime = enable
        return this
    }

    /** Background colour of the header. */
    fun setColor(@ColorInt color: Int): YzClassicHeader = setPrimaryColor(color)

    fun setForegroundColor(@ColorInt color: Int): YzClassicHeader {
        mTitleText.setTextColor(color)
        return this
    }

    /**
     * With the time enabled and a last refresh at 03-05 14:07, the state text is followed by two
     * spaces, the label and 03-05 14:07; while lastUpdate is null, or the time is disabled, the
     * text comes back unchanged.
     */
    private fun title(text: String): String {
        val time = lastUpdate
        return if (enableUpdateTime && time != null) "$text  最后更新 ${timeFormat.format(time)}" else text
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // Idle and pulling both bring the arrow back unrotated and hide the progress view, so
            // a new pull after a finished refresh starts from the same look.
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                mArrowView.visibility = View.VISIBLE
                mProgressView.visibility = View.GONE
                mArrowView.animate().rotation(0f)
                mTitleText.text = title("下拉刷新")
            }
            RefreshState.ReleaseToRefresh -> {
                // Half turn while a release would refresh; going back to PullDownToRefresh
                // animates it back to 0.
                mArrowView.animate().rotation(180f)
                mTitleText.text = title("释放立即刷新")
            }
            RefreshState.Refreshing, RefreshState.RefreshReleased -> {
                // Only the arrow is hidden here; states not listed fall to the empty else branch
                // and keep whatever title onFinish wrote.
                mArrowView.visibility = View.GONE
                mTitleText.text = title("正在刷新…")
            }
            else -> {
            }
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The time is stored before the title changes, so the next idle or pull state already
        // shows this refresh.
        if (success) lastUpdate = Date()
        mTitleText.text = if (success) "刷新完成" else "刷新失败"
        return super.onFinish(refreshLayout, success)
    }
}
