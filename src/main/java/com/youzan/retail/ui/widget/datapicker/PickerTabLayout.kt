/*
 * Shows a horizontally scrolling row of picker tabs with a sliding indicator under the selected
 * one. setTabs replaces the tab data, rebuilds one TextView per entry styled by its state, and
 * selects the last tab. Each selection is posted to the view's queue; it clamps the index to the
 * existing children, animates the indicator's translationX to centre it under that tab, then
 * scrolls the strip if the tab crosses either screen edge. A tab click notifies the listener first
 * and then selects that tab.
 */
package com.youzan.retail.ui.widget.datapicker

import android.animation.ObjectAnimator
import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.retail.ui.R
import kotlinx.android.synthetic.main.yzwidget_data_picker_tab.view.*

class PickerTabLayout : LinearLayout {

    // Can briefly hold an out-of-range value; getTab clamps it before any view lookup.
    private var selectedIndex = 0
    private var tabClickListener: OnTabClickListener? = null
    // Computed once, on first use, and compared with the tab's on-screen right edge in
    // scrollToSelectedTab.
    private val mScreenWidth by lazy { val manager = context.getSystemService(
            Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                manager.defaultDisplay.getMetrics(dm)
                dm.widthPixels }
    private val animationDuration = 300L
    private var tabs = mutableListOf<TabData>()
    // Consumed by whichever indicator move runs first, usually the one posted from initView.
    private var firstSelect = true

    fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
        this.tabClickListener = onTabClickListener
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun setTabs(tabs: MutableList<TabData>?) {
        // A null list clears all tabs.
        this.tabs = tabs ?: mutableListOf()
        rebuildTabs()
    }

    private fun initView() {
        inflate(context, R.layout.yzwidget_data_picker_tab, this)
        // Tabs is still empty here, so no tab views are added yet.
        refreshTabContent()
        // selectTab posts again, so the first move runs after the inflated children are laid out.
        post {
            selectTab(0, 0L)
        }
    }

    private fun createTabView(): View {
        // Inflated without attaching so the item's layout params come from tab_wrapper; it is then
        // added explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_data_picker_tab_item, tab_wrapper, false)
        tab_wrapper.addView(view)

        return view
    }

    private fun refreshTabContent() {
        tabs.forEachIndexed { index, data ->
            val tab = createTabView() as TextView
            tab.text = data.tabTitle
            when (data.tabState) {
                TabState.SELECTED -> {
                    tab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    tab.paint.isFakeBoldText = false
                }
                TabState.HINT -> {
                    tab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    tab.paint.isFakeBoldText = true
                }
                else -> {
                    throw IllegalStateException("tab state error!")
                }
            }

            // Each listener captures its own index and data, so later list changes do not affect
            // tabs already built.
            tab.setOnClickListener {
                tabClickListener?.onTabClick(it, data, index)
                selectTab(index)
            }
        }
    }

    private fun rebuildTabs() {
        // Without clearing first, rebuilding would append duplicate tabs.
        tab_wrapper.removeAllViews()
        refreshTabContent()

        // 选中最后一个 tab
        selectTab(tabs.size - 1)
    }

    private fun getTab(): View? {
        if (selectedIndex < 0) {
            selectedIndex = 0
        }

        // With no children this yields -1; getChildAt then returns null, which the callers handle.
        if (selectedIndex >= tab_wrapper.childCount) {
            selectedIndex = tab_wrapper.childCount - 1
        }

        return tab_wrapper.getChildAt(selectedIndex)
    }

    /**
     * 选中指定 tab 项
     */
    fun selectTab(index: Int, duration: Long = animationDuration) {
        // Posted so that widths and positions come from the latest layout pass.
        post {
            Log.i("PickerTabLayout", "select index = $index")
            selectedIndex = index
            animateIndicator(duration)
            scrollToSelectedTab()
        }
    }

    private fun animateIndicator(duration: Long) {
        moveIndicator(duration)
    }

    private fun moveIndicator(duration: Long) {
        val tab = getTab()
        val location = IntArray(2)
        tab?.getLocationOnScreen(location)
        val left: Int = tab?.left ?: 0
        val width: Int = tab?.measuredWidth ?: 0
        // Centres the indicator: a tab at left 100 with width 80 and an indicator of width 40
        // gives 100 + (80 - 40) / 2 = 120.
        val tabIndicatorLeft = left + (width - tab_indicator.measuredWidth) / 2

        // 偏移指示对象
        val animator = ObjectAnimator.ofFloat(tab_indicator,
                "translationX", tab_indicator.translationX, tabIndicatorLeft.toFloat())
        if (firstSelect) {
            // 滑动指示器在第一次进来的时候,不做动画
            firstSelect = false
            animator.duration = 0
        } else {
            animator.duration = duration
        }
        animator.start()
    }

    private fun scrollToSelectedTab() {
        val tab = getTab()

        val location = IntArray(2)
        tab?.getLocationOnScreen(location)
        // Screen x coordinate; with no tab the array stays zero, so neither scroll branch runs.
        val left = location[0]
        val width = tab?.measuredWidth ?: 0
        val right = left + width
        val tabDividerWidth = resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider)
        // Scrolls past the edge by one divider width. For example, left -30 with a divider of 10
        // scrolls by -40; right 1100 on a 1080 screen scrolls by 30.
        if (left < 0) {
            tab_scrollview.smoothScrollBy(left - tabDividerWidth, 0)
        } else if (right > mScreenWidth) {
            tab_scrollview.smoothScrollBy(right - mScreenWidth + tabDividerWidth, 0)
        }
    }

    enum class TabState {
        HINT, SELECTED
    }

    // Kept so that code shrinking does not strip or rename this class.
    @Keep
    data class TabData(var tabState: TabState, var tabTitle: String)

    interface OnTabClickListener {
        fun onTabClick(view: View, tabData: TabData, index: Int)
    }
}
