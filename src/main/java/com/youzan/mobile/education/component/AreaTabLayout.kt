/*
 * A horizontally scrolling row of area tabs with an animated indicator under the selected tab.
 * setTabs replaces the list, then refreshTabContent matches the TextViews in tab_wrapper to the
 * tabs by index, creating, inserting, updating or trimming children, and selection moves to the
 * last tab. selectTab posts its work, so selectedIndex, the indicator move and the scroll
 * correction run after queued work. The indicator's first move is instant; later moves ease out
 * over 200 ms by default.
 */
package com.youzan.mobile.education.component

import android.animation.ObjectAnimator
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
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.util.interpolator.BezierInterpolator

import kotlinx.android.synthetic.main.edu_sdk_yzwidget_area_tab.view.*

class AreaTabLayout: LinearLayout {

    // Screen width in pixels, read once on first use, to detect tabs overflowing the right edge.
    private val mScreenWidth:Int by lazy {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        outMetrics.widthPixels
    }
    private val animDuration = 200L
    // Current model; the tab_wrapper child at each index shows the tab at that index.
    private var tabs:List<AreaTab> = mutableListOf()
    // Written only inside selectTab's posted block, so it changes once that runnable runs.
    private var selectedIndex = 0
    private var tabClickListener: OnTabClickListener? = null
    // Cleared by moveIndicator and never set back, so only the very first indicator move has zero
    // duration.
    private var firstLayout = true

    // Only attribute-taking constructors exist; each inflates the layout through initView.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    // 相等性只比较 tabTitle
    @Keep
    data class AreaTab(var tabState: TabState, var tabTitle: String) {
        /**
         * So two tabs with the same title but different states are equal and hash alike, e.g. in
         * list contains or set lookups.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AreaTab

            if (tabTitle != other.tabTitle) return false

            return true
        }

        override fun hashCode(): Int {
            return tabTitle.hashCode()
        }
    }

    interface OnTabClickListener{
        fun onTabClick(v: View, tab: AreaTab, index: Int)
    }

    enum class TabState{
        HINT, SELECTED
    }

    private fun refreshTabContent() {
        val tabSize = tabs.size
        tabs.forEachIndexed { index, tab ->
            var view = tab_wrapper.getChildAt(index) as? TextView
            val nextTab = tabs.getOrNull(index + 1)
            when{
                view == null -> {
                    // 创建新的tab
                    view = createTabView(tab.tabTitle)
                    tab_wrapper.addView(view)
                }
                // Example: tabs [X, hint, hint] with children [X, hint]; at index 1 a new view is
                // inserted before the old hint view, which slides right by the new text width plus
                // dividerPadding and is then reused at index 2.
                index == tabSize - 2 && TextUtils.equals(hintTab.tabTitle, tab.tabTitle) && TextUtils.equals(hintTab.tabTitle, nextTab?.tabTitle) -> {
                    /**
                     * 当前是hint item，并且下一个也是hint item，则在该位置插入新的tab
                     * 原来的tab做平移动画
                     */
                    val newTabView = createTabView(tab.tabTitle)
                    // Measures only the text, since the freshly created view has not been laid out
                    // yet.
                    val measuredWidth = newTabView.paint.measureText(newTabView.text.toString()).toInt()
                    animateTabTranslation(view = view,
                            offset = measuredWidth + tab_wrapper.dividerPadding)
                    tab_wrapper.addView(newTabView, index)
                    view = newTabView
                }
                else -> {
                    // 更新tab
                    view.text = tab.tabTitle
                    view.requestLayout()
                }
            }

            // 更新UI
            when(tab.tabState){
                TabState.HINT -> {
                    view.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    view.paint?.isFakeBoldText = true
                }
                TabState.SELECTED -> {
                    view.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    view.paint?.isFakeBoldText = false
                }
                else -> throw IllegalStateException("tab state error!")
            }

            // The listener captures this pass's tab and index and is replaced on each refresh; the
            // outside listener is told before the tab is selected.
            view.setOnClickListener(object:View.OnClickListener{
                @AutoTrackInstrumented
                override fun onClick(v: View) {
                    AutoTrackHelper.trackViewOnClick(v)
                    tabClickListener?.onTabClick(v, tab, index)
                    selectTab(index)
                }
            })
        }

        // Removes surplus children from the end backwards so lower indices stay valid; e.g. 5
        // children and 3 tabs removes indices 4, then 3.
        if(tabSize < tab_wrapper.childCount){
            for (index in tab_wrapper.childCount - 1 downTo tabSize){
                tab_wrapper.removeViewAt(index)
            }
        }
    }

    // Each new list selects its last tab; an empty list gives index -1, which moves nothing and
    // scrolls nothing.
    private fun refresh(){
        refreshTabContent()
        selectTab(tabs.size - 1)
    }

    fun setOnTabClickListener(onTabClickListener:OnTabClickListener?){
        tabClickListener = onTabClickListener
    }

    fun setTabs(tabs:List<AreaTab>?){
        // Null is treated as an empty list, which removes every tab view.
        this.tabs = tabs ?: mutableListOf()
        refresh()
    }

    private fun initView() {
        // Children must be inflated before refreshTabContent touches tab_wrapper.
        View.inflate(context, R.layout.edu_sdk_yzwidget_area_tab, this)
        refreshTabContent()
        // Posted, and selectTab posts again, so the first selection of index 0 runs without
        // animation after queued work such as the first layout.
        post { selectTab(0, 0) }
    }

    /**
     * 移动indicator
     */
    private fun moveIndicatorIfVisible(duration: Long) {
        // An index with no matching tab view leaves the indicator where it is.
        if (selectedIndex < 0 || selectedIndex >= tab_wrapper.childCount) {
            return
        }
        moveIndicator(duration)
    }

    /**
     * 选中tab
     */
    fun selectTab(index:Int, duration: Long = animDuration){
        post {
            selectedIndex = index
            moveIndicatorIfVisible(duration)
            scrollToSelectedTab()
        }
    }

    private fun animateTabTranslation(duration: Long = animDuration,
                                      view: View?, offset: Int?) {
        // Animates from the current translationX to the target, so repeated calls move to a fixed
        // position rather than accumulating.
        view?.apply {
            // 保证每次获取的都是相对于屏幕左上角的位移
            val positions = IntArray(2)
            getLocationOnScreen(positions)
            // tab最终停留的x坐标
            val finalX = offset ?: (left + (measuredWidth - measuredWidth) / 2)

            // 偏移x轴动画
            // 偏移x轴动画数值设置
            ObjectAnimator.ofFloat(view, "translationX", translationX, finalX.toFloat()).apply {
                // Control points (0,0) and (0.58,1) give a standard ease-out curve.
                interpolator = BezierInterpolator(0f, 0f, 0.58f, 1f)
                this.duration = duration
            }.start()
        }
    }

    private fun getTabView(index: Int): View? {
        return if (index < 0 || index >= tab_wrapper.childCount) {
            null
        } else {
            tab_wrapper.getChildAt(index)
        }
    }

    // Centers the indicator under the selected tab: x = tab left + (tab width − indicator width) /
    // 2; e.g. left 120, width 80, indicator 20 gives 150. A missing tab counts as left 0 and width
    // 0.
    private fun moveIndicator(duration: Long) {
        // 保证每次获取的都是相对于屏幕左上角的位移
        val positions = IntArray(2)
        getTabView(selectedIndex)?.getLocationOnScreen(positions)

        // 指针最终停留的x坐标
        val finalX = (getTabView(selectedIndex)?.left ?: 0) + ((getTabView(selectedIndex)?.measuredWidth ?: 0) - tab_indicator.measuredWidth) / 2

        // 偏移x轴动画
        // 偏移x轴动画数值设置
        ObjectAnimator.ofFloat(tab_indicator, "translationX", tab_indicator.translationX, finalX.toFloat()).apply {
            interpolator = BezierInterpolator(0f, 0f, 0.58f, 1f)

            // 首次移动indicator时不播放动画
            if (firstLayout) {
                firstLayout = false
                this.duration = 0
            } else {
                this.duration = duration
            }
            start()
        }
    }

    private fun scrollToSelectedTab() {
        // 保证每次获取的都是相对于屏幕左上角的位移
        val positions = IntArray(2)
        getTabView(selectedIndex)?.getLocationOnScreen(positions)

        // Bring the selected tab fully on screen with one divider dimension of margin. Example:
        // screen 1080, tab at x 1000 with width 120 overflows by 40, so it scrolls right by 40
        // plus the divider. A missing tab leaves x and width at 0, so nothing scrolls.
        val previousScrollX = tab_scrollview.scrollX
        val left = positions[0]
        val elementWidth = getTabView(selectedIndex)?.measuredWidth ?: 0
        if (left < 0) { // 该tab左侧超出了屏幕，需要向左滚动
            tab_scrollview.smoothScrollBy(left - resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider), 0)
        } else if (left + elementWidth > mScreenWidth) {
            tab_scrollview.smoothScrollBy(left + elementWidth - mScreenWidth + resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider), 0)
        }
    }

    // Text size is read from a dimension resource already converted to pixels, hence
    // COMPLEX_UNIT_PX; the view fills the width of its parent.
    private fun createTabView(tabTitle: CharSequence): TextView {
        val tabView = TextView(context)
        tabView.apply {
            setTextColor(resources.getColor(R.color.yzwidget_base_n8))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_15))
            text = tabTitle
            gravity = Gravity.CENTER
        }

        tabView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return tabView
    }

    companion object {

        /**
         * Placeholder tab; refreshTabContent compares titles with it to spot two consecutive hint
         * tabs.
         */
        private val hintTab = AreaTab(TabState.HINT, "请选择")
    }
}
