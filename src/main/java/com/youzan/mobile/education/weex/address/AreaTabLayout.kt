/*
 * Shows a horizontally scrolling row of tab titles with a sliding indicator under the selected
 * one. setTabs replaces the tab list, and refreshTabContent reuses, creates or removes TextViews
 * in tab_wrapper so that child index matches tab index; the last tab is then selected. selectTab
 * posts its work so it runs after layout: it stores selectedIndex, animates tab_indicator to the
 * centre of that tab and scrolls tab_scrollview until the tab fits within the screen width. The
 * first indicator move has zero duration. Tapping a tab tells the listener first and then selects
 * that tab.
 */
package com.youzan.mobile.education.weex.address

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.education.R
import com.youzan.wantui.util.interpolator.BezierInterpolator
import kotlinx.android.synthetic.main.edu_sdk_yzwidget_area_tab.view.*

class AreaTabLayout : LinearLayout {

    private var selectedIndex = 0
    private var tabClickListener: OnTabClickListener? = null
    // Screen width in pixels, read once from the default display. It is the right-hand bound used
    // when scrolling.
    private val mScreenWidth: Int by lazy {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        outMetrics.widthPixels
    }
    private val animDuration = 200L
    private var tabs: MutableList<AreaTab> = mutableListOf()
    // Cleared by the first moveIndicator call, so the indicator jumps into place on the first move
    // and animates after that.
    private var firstLayout: Boolean = true

    constructor(context: Context?): super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    // Inflating creates tab_wrapper, tab_scrollview and tab_indicator. tabs is still empty here,
    // so the refresh adds no views, and the posted call places the indicator at index 0 with no
    // animation.
    private fun init() {
        View.inflate(context, R.layout.edu_sdk_yzwidget_area_tab, this)
        refreshTabContent()

        post {
            selectTab(0, 0)
        }
    }

    private fun refreshTabContent() {
        val count = tabs.size

        tabs.forEachIndexed { index, tab ->
            var view = tab_wrapper.getChildAt(index) as? TextView
            // Null for the last tab.
            val nextTab = if (index >= 0 && index < count - 1) tabs[index + 1] else null

            if (view == null) {
                view = createTabView(tab.tabTitle)
                tab_wrapper.addView(view)
            } else if (index == count -2 && TextUtils.equals(hintTab.tabTitle, tab.tabTitle)
                    && TextUtils.equals(hintTab.tabTitle, nextTab?.tabTitle)) {
                val newTabView = createTabView(tab.tabTitle)
                val textWidth = newTabView.paint.measureText(newTabView.text.toString())
                val animAtStart = textWidth.toInt() + tab_wrapper.dividerPadding
                animateTabTo(animDuration, view, at = animAtStart)
                tab_wrapper.addView(newTabView, index)
                view = newTabView
            } else {
                view.text = tab.tabTitle
                view.requestLayout()
            }

            // The two states share a colour. Only HINT tabs are drawn with fake bold text.
            if (tab.tabState == TabState.HINT) {
                view.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                view.paint?.isFakeBoldText = true
            } else if (tab.tabState == TabState.SELECTED) {
                view.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                view.paint?.isFakeBoldText = false
            } else {
                throw IllegalStateException("tab state error!")
            }

            // index is fixed when the views are rebuilt. A later setTabs call rebinds it.
            view.setOnClickListener {
                tabClickListener?.onTabClick(it, tab, index)
                selectTab(index)
            }
        }

        if (count < tab_wrapper.childCount) {
            // remove surplus tab views from the end so indices stay valid
            for (i in (tab_wrapper.childCount - 1 downTo count)) {
                tab_wrapper.removeViewAt(i)
            }
        }
    }

    // After any content change, the last tab becomes the selected one.
    private fun refreshAndSelectLast() {
        refreshTabContent()
        selectTab(tabs.size - 1)
    }

    interface OnTabClickListener {
        fun onTabClick(tabView: View, tabData: AreaTab, index: Int)
    }

    @Keep
    data class AreaTab(var tabState: TabState, var tabTitle: String) {

        override fun hashCode(): Int {
            return tabTitle.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (javaClass != other?.javaClass)
                return false
            other as AreaTab
            return tabTitle == other.tabTitle
        }
    }

    enum class TabState {
        HINT, SELECTED
    }

    fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
        this.tabClickListener = onTabClickListener
    }

    fun setTabs(tabs: MutableList<AreaTab>?) {
        // A null list becomes empty, and the refresh then removes every tab view.
        this.tabs = tabs ?: mutableListOf()
        refreshAndSelectLast()
    }

    private fun moveIndicatorToSelected(duration: Long) {
        // An index with no matching tab view leaves the indicator where it is.
        if (selectedIndex >= 0 && selectedIndex < tab_wrapper.childCount) {
            moveIndicator(duration)
        }
    }

    // Uses the tab's x position on screen. If the tab starts left of 0, the row scrolls back by
    // that amount plus the divider. If it ends past the screen width, the row scrolls forward; for
    // example, an end of 1100 on a 1080 screen with a divider of 10 scrolls by 30. With no tab
    // view, location stays zero and nothing scrolls.
    private fun scrollToSelectedTab() {
        val tabView = getTabViewAt(selectedIndex)
        val location = IntArray(2)
        tabView?.getLocationOnScreen(location)

        val lastScroll = tab_scrollview.scrollX
        val tabStart = location[0]
        val tabEnd = tabStart + (tabView?.measuredWidth ?: 0)
        val divider = resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider)

        if (tabStart < 0) {
            // scroll back
            val currScroll = tabStart - divider
            tab_scrollview.smoothScrollBy(currScroll, 0)
        } else if (tabEnd > mScreenWidth) {
            // scroll front
            val currScroll = tabEnd - mScreenWidth + divider
            tab_scrollview.smoothScrollBy(currScroll, 0)
        }
    }

    // Posting lets views added by a refresh be laid out before their positions are read.
    fun selectTab(index: Int, duration: Long = animDuration) {
        post {
            selectedIndex = index
            moveIndicatorToSelected(duration)
            scrollToSelectedTab()
        }
    }

    // When at is null, the target works out to tabView.left, because the width term is zero.
    private fun animateTabTo(duration: Long, view: View?, at: Int?) {
        view?.let { tabView ->
            val location = IntArray(2)
            tabView.getLocationOnScreen(location)
            val realAt = at ?: (tabView.left + (tabView.measuredWidth - tabView.measuredWidth) / 2)

            val translate = ObjectAnimator.ofFloat(view, "translationX",
                    tabView.translationX, realAt.toFloat())
            translate.interpolator = BezierInterpolator(0.0f, 0.0f, 0.58f, 1.0f)
            translate.duration = duration
            translate.start()
        }
    }

    private fun getTabViewAt(index: Int): View? {
        return if (index >= 0 && index < tab_wrapper.childCount) {
            tab_wrapper.getChildAt(index)
        } else {
            null
        }
    }

    // Centres the indicator under the tab: left + (tabWidth - indicatorWidth) / 2. For example,
    // left 200, width 120 and indicator 40 give 240.
    private fun moveIndicator(duration: Long) {
        val tabView = getTabViewAt(selectedIndex)
        val location = IntArray(2)
        tabView?.getLocationOnScreen(location)
        val pos = (tabView?.left ?: 0) + ((tabView?.measuredWidth ?: 0) - tab_indicator.measuredWidth) / 2

        val translate = ObjectAnimator.ofFloat(tab_indicator, "translationX",
                tab_indicator.translationX, pos.toFloat())
        translate.interpolator = BezierInterpolator(0.0f, 0.0f, 0.58f, 1.0f)
        if (firstLayout) {
            firstLayout = false
            translate.duration = 0L
        } else {
            translate.duration = duration
        }
        translate.start()
    }

    @Suppress("DEPRECATION")
    private fun createTabView(sequence: CharSequence): TextView {
        val tv = TextView(context)
        tv.setTextColor(resources.getColor(R.color.yzwidget_base_n8))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_15))
        tv.text = sequence
        tv.gravity = Gravity.CENTER
        tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return tv
    }

    companion object {
        /**
         * Title that marks the placeholder tab. refreshTabContent compares against it to decide
         * when to insert a new view with an animation.
         */
        val hintTab = AreaTab(TabState.HINT, "请选择")
    }
}
