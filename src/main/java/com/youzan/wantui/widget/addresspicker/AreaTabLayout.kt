/*
 * Renders the tab strip of an address picker, with one TextView per AreaTab inside tab_wrapper, a
 * tab_indicator under the selected tab and tab_scrollview for horizontal scrolling. setTabs stores
 * the list, and refreshTabContent reuses, creates or removes child views to match it, styles each
 * one by TabState and wires its click handler. selectTab posts work that records selectedIndex,
 * slides the indicator under that tab and scrolls the strip so the tab fits on screen. A click
 * notifies the listener, swaps colours between the old and the clicked tab, then selects it. After
 * every setTabs the last tab is selected.
 */
package com.youzan.wantui.widget.addresspicker

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.wantui.R
import com.youzan.wantui.util.interpolator.BezierInterpolator
import kotlinx.android.synthetic.main.yzwidget_data_picker_tab.view.*

class AreaTabLayout : LinearLayout {

    companion object {
        /**
         * Placeholder title that refreshTabContent checks for to detect that the last two tabs are
         * both unselected placeholders.
         */
        val defaultTab = AreaTab(TabState.HINT, "请选择")
    }

    // Every constructor ends in initView, so the layout is inflated whichever constructor the
    // framework calls.
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * 最大文字数量，超出隐藏
     */
    private val maxEms = 7

    // Slide duration in milliseconds, the default for selectTab and animateTabView.
    private val animDuration: Long = 200

    /**
     * 当前选中index
     */
    private var selectedIndex = 0

    /**
     * tab点击事件
     */
    private var tabClickListener: OnTabClickListener? = null

    /**
     * 标签数据
     */
    private var tabs: List<AreaTab> = mutableListOf()


    /**
     * tab颜色状态
     */
    enum class TabState {
        HINT, SELECTED
    }

    @Keep
    data class AreaTab(var tabState: TabState, var tabTitle: String) {
        // 只比较标题
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares exact classes rather than using is, so an instance of a subclass never
            // equals an AreaTab.
            if (javaClass != other?.javaClass) return false
            other as AreaTab
            // tabState is ignored, so a tab moving from HINT to SELECTED still equals its old
            // value; hashCode also uses only the title, which keeps it consistent with equals.
            if (tabTitle != other.tabTitle) return false
            return true
        }

        override fun hashCode(): Int {
            return tabTitle.hashCode()
        }
    }

    interface OnTabClickListener {
        fun onTabClick(v: View, benchMark: AreaTab, index: Int)
    }

    /**
     * 屏幕宽度
     */
    private val mScreenWidth: Int by lazy {
        // The screen width in pixels becomes the right edge that scrollTabIntoView compares screen
        // coordinates against.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        outMetrics.widthPixels
    }

    private fun initView() {
        // Inflating with this as the root attaches the layout's children, which tab_wrapper,
        // tab_indicator and tab_scrollview then resolve to.
        inflate(context, R.layout.yzwidget_data_picker_tab, this)
        refreshTabContent()
        // 异步加载，方便后期拿到布局以后重新布局
        post {
            // Uses a zero duration, and firstLayout makes the first indicator move instant anyway.
            selectTab(0, 0)
        }
    }

    /**
     * 更新tab颜色和字体粗细
     */
    private fun updateTabColors(selectedIndex: Int, index: Int) {
        // Here selectedIndex is the previously selected tab. It goes back to n8 at normal weight,
        // while the clicked tab gets mc4 in bold.
        val selectedTab = tab_wrapper.getChildAt(selectedIndex) as TextView
        val currentTab = tab_wrapper.getChildAt(index) as TextView
        selectedTab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        selectedTab.paint?.isFakeBoldText = false
        currentTab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
        currentTab.paint?.isFakeBoldText = true
    }


    private fun getTabView(index: Int): View? {
        // Out-of-range indexes return null, so callers fall back to their ?. defaults instead of
        // reading a missing child.
        if (index < 0 || index >= tab_wrapper.childCount) {
            return null
        }
        return tab_wrapper.getChildAt(index)
    }

    /**
     * 选中tab: 移动指示器, 并滚动使选中的tab可见
     */

    fun selectTab(index: Int, duration: Long = animDuration) {
        // Deferring the work until after pending layout makes left and measuredWidth valid, but
        // selectedIndex only changes when the runnable runs.
        post {
            selectedIndex = index
            moveIndicatorIfVisible(duration)
            scrollTabIntoView()
        }
    }

    // Cleared by the first animateIndicator call, so only the initial placement skips the
    // animation.
    private var firstLayout: Boolean = true

    /**
     * 选中index在范围内时移动指示器
     * [duration] duration for animation
     */
    private fun moveIndicatorIfVisible(duration: Long) {
        // An index with no matching tab view leaves the indicator where it is.
        if (selectedIndex in 0 until tab_wrapper.childCount) {
            animateIndicator(duration)
        }
    }

    /**
     * 调整滚动条, 保证被点击的tab可见
     */
    private fun scrollTabIntoView() {
        val tabView = getTabView(selectedIndex)
        val location = IntArray(2)
        tabView?.getLocationOnScreen(location)
        val scrollX = tab_scrollview.scrollX
        // Screen x of the tab. When tabView is null, location stays 0 and offsetRight stays 0, so
        // no scroll happens.
        val offsetLeft = location[0]
        val offsetRight = offsetLeft + (tabView?.measuredWidth ?: 0)
        val divider = resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider)
        if (offsetLeft < 0) {
            // If the tab starts 30px off the left edge and divider is 10, this scrolls by -40,
            // leaving a 10px gap.
            tab_scrollview.smoothScrollBy(offsetLeft - divider, 0)
        } else if (offsetRight > mScreenWidth) {
            // With mScreenWidth 1080, offsetRight 1150 and divider 10, this scrolls right by 80.
            tab_scrollview.smoothScrollBy(offsetRight - mScreenWidth + divider, 0)
        }
    }

    /**
     * 设置tab点击事件
     */
    fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
        tabClickListener = onTabClickListener
    }

    /**
     * 设置tab数据, tab内容也由这个决定
     */
    fun setTabs(tabs: List<AreaTab>?) {
        // A null list counts as empty, so refreshTabs removes every tab view.
        this.tabs = tabs ?: mutableListOf()
        refreshTabs()
    }

    /**
     * 移动tab选中指示标
     */
    private fun animateIndicator(duration: Long) {
        val selectedTab = getTabView(selectedIndex)
        val location = IntArray(2)
        selectedTab?.getLocationOnScreen(location)
        val left = selectedTab?.left ?: 0
        val right = selectedTab?.measuredWidth ?: 0
        // Centres the indicator under the tab. With left 200, tab width 120 and indicator 40, the
        // result is 200 + 40 = 240.
        val translationX = left + (right - tab_indicator.measuredWidth) / 2
        // Starts from the current translationX, so a new selection continues from wherever the
        // indicator is now.
        val indicatorAnim = ObjectAnimator.ofFloat(tab_indicator, "translationX", tab_indicator.translationX, translationX.toFloat())
        indicatorAnim.interpolator = BezierInterpolator(0f, 0f, 0.58f, 1f)
        if (firstLayout) {
            firstLayout = false
            indicatorAnim.duration = 0
        } else {
            indicatorAnim.duration = duration
        }
        indicatorAnim.start()
    }

    private fun animateTabView(duration: Long = animDuration, tabView: View?, scrollX: Int?) {
        if (tabView != null) {
            val location = IntArray(2)
            tabView.getLocationOnScreen(location)
            val x = scrollX ?: run {
                val left = tabView.left
                left + (tabView.measuredWidth - tabView.measuredWidth) / 2
            }
            // Slides tabView to x. refreshTabContent always passes scrollX, shifting the old view
            // by the width of the inserted tab.
            val indicatorAnim = ObjectAnimator.ofFloat(tabView, "translationX", tabView.translationX, x.toFloat())
            indicatorAnim.interpolator = BezierInterpolator(0f, 0f, 0.58f, 1f)
            indicatorAnim.duration = duration
            indicatorAnim.start()
        }
    }

    /**
     * 创建tab view
     */
    private fun createTabView(text: CharSequence): TextView {
        val textView = LayoutInflater.from(context).inflate(R.layout.yzwidget_data_picker_tab_item, tab_wrapper, false) as TextView
        textView.text = text
        // Caps tab width at maxEms, 7 ems.
        textView.maxEms = maxEms
        return textView
    }

    /**
     * 重新刷新tab内容, 绑定数据到tab上
     */
    private fun refreshTabContent() {
        val size = tabs.size
        tabs.forEachIndexed { index, tab ->
            var tabTitle: TextView? = tab_wrapper.getChildAt(index) as? TextView
            // Null for the last tab. The range is empty when size is below 2.
            val nextTab: AreaTab? = if (index in 0..(size - 2)) tabs[index + 1] else null
            // 没有对应的tab view时新建
            if (tabTitle == null) {
                tabTitle = createTabView(tab.tabTitle)
                tab_wrapper.addView(tabTitle)
                // 在倒数第二位插入新tab
            } else if (index == size - 2 && TextUtils.equals(defaultTab.tabTitle, tab.tabTitle)
                    && TextUtils.equals(defaultTab.tabTitle, nextTab?.tabTitle)) {
                val newTabView = createTabView(tab.tabTitle)
                val measureText = newTabView.paint.measureText(newTabView.text.toString()).toInt()
                val scrollTo = measureText + tab_wrapper.dividerPadding
                // fake scroll
                animateTabView(tabView = tabTitle, scrollX = scrollTo)
                tab_wrapper.addView(newTabView, index)
                tabTitle = newTabView
                // 普通tab
            } else {
                tabTitle.text = tab.tabTitle
                tabTitle.requestLayout()
            }
            // 设置tab基本样式
            when (tab.tabState) {
                TabState.HINT -> {
                    tabTitle.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                    tabTitle.paint?.isFakeBoldText = true
                }
                TabState.SELECTED -> {
                    tabTitle.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    tabTitle.paint?.isFakeBoldText = false
                }
                else -> throw IllegalStateException("tab state error!")
            }
            // The handler captures the tab and index from this refresh. The order matters:
            // updateTabColors must still see the old selectedIndex before selectTab's posted
            // update.
            tabTitle.setOnClickListener { tabView ->
                //增加埋点
                AutoTrackHelper.trackViewOnClick(tabView)
                tabClickListener?.onTabClick(tabView, tab, index)
                updateTabColors(selectedIndex, index)
                selectTab(index)
            }
        }
        // 移除多余的tab view
        val childCount = tab_wrapper.childCount
        if (size < childCount) {
            // Removes from the end downward so the remaining indexes stay valid. With childCount 5
            // and size 3, children 4 and then 3 are removed.
            for (i in (childCount - 1) downTo size) {
                tab_wrapper.removeViewAt(i)
            }
        }
    }

    /**
     * 重新刷新tab view
     */
    private fun refreshTabs() {
        refreshTabContent()
        // An empty list gives -1, so the indicator stays where it is and no scroll happens.
        selectTab(tabs.size - 1)
    }
}
