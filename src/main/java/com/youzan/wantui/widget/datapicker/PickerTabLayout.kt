/*
 * Builds a scrollable row of tab labels for a data picker from a list of TabData, with an
 * indicator view that slides under the chosen tab. setTabs clears the tab_wrapper container,
 * inflates one TextView per entry in list order and selects the last one. A click on another tab
 * notifies the listener, swaps the two tabs' color and boldness, and selects it. Selection is
 * posted to the view's message queue, so the indicator slide and the scroll both read
 * selectedIndex through getTab, which clamps it to the existing children.
 */
package com.youzan.wantui.widget.datapicker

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
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.wantui.R
import java.util.ArrayList

/** Tab strip [LinearLayout] for a data picker that reacts to tab clicks and slides the
 * selection indicator to the selected tab. */
class PickerTabLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts empty, so the tab refresh during init adds no tab views; setTabs replaces it, turning
     * null into an empty list.
     */
    private var tabs: List<TabData> = ArrayList()

    private val animationDuration = 300L
    /**
     * Read only when a tab view is created, so a new value affects tabs from the next setTabs call
     * on.
     */
    private var maxEms = 7


    /**
     * Full display width in pixels, measured once; scrollToSelectedTab compares each tab's
     * on-screen right edge against it.
     */
    private val mScreenWidth: Int by lazy {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        outMetrics.widthPixels
    }

    /**
     * Written only inside the posted selectTab block and clamped by getTab, so it can briefly be
     * out of range.
     */
    private var selectedIndex = 0

    private var tabClickListener: OnTabClickListener? = null

    init {
        initView()
    }

    fun setMaxEms(maxEms: Int) {
        this.maxEms = maxEms
    }

    fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
        tabClickListener = onTabClickListener
    }

    /**
     * Child index equals list index, since views are appended in list order; the last tab ends up
     * selected.
     */
    fun setTabs(tabs: List<TabData>?) {
        this.tabs = tabs ?: ArrayList()
        rebuildTabs()
    }

    private fun initView() {
        View.inflate(context, R.layout.yzwidget_data_picker_tab, this)
        refreshTabContent()

        selectTab(0, 0)
    }

    private fun rebuildTabs() {
        findViewById<LinearLayout>(R.id.tab_wrapper).removeAllViews()
        refreshTabContent()
        selectTab(tabs.size - 1)
    }

    /**
     * HINT tabs get color mc4 and bold text, SELECTED tabs get n8 and normal weight, which is also
     * the pair updateTabStyles uses for the newly chosen and the previous tab.
     */
    private fun refreshTabContent() {
        tabs.forEachIndexed { index, data ->
            val tv = createTabView().apply {
                text = data.tabTitle
                when (data.tabState) {
                    TabState.HINT -> {
                        setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                        paint.isFakeBoldText = true
                    }
                    TabState.SELECTED -> {
                        setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                        paint.isFakeBoldText = false
                    }
                    else -> throw IllegalStateException("tab state error!")
                }

                setOnClickListener { tabView ->
                    AutoTrackHelper.trackViewOnClick(tabView)
                    // A click on the tab already selected does nothing; otherwise the listener
                    // hears of it before the styles change.
                    if (selectedIndex != index) {
                        tabClickListener?.onTabClick(tabView, data, index)
                        updateTabStyles(selectedIndex, index)
                        selectTab(index)
                    }
                }
            }
        }
    }

    private fun createTabView(): TextView {
        // The parent supplies layout params only, since attachToRoot is false; the explicit
        // addView then appends the view.
        val v = LayoutInflater.from(context).inflate(
                R.layout.yzwidget_data_picker_tab_item,
                findViewById<LinearLayout>(R.id.tab_wrapper),
                false) as TextView
        v.maxEms = maxEms
        findViewById<LinearLayout>(R.id.tab_wrapper).addView(v)
        return v
    }

    /** Clamps the selected index to the existing tabs and returns that tab. */
    private fun getTab(): View? {
        if (selectedIndex < 0) {
            selectedIndex = 0
        }
        if (selectedIndex >= findViewById<LinearLayout>(R.id.tab_wrapper).childCount) {
            selectedIndex = findViewById<LinearLayout>(R.id.tab_wrapper).childCount - 1
        }
        return findViewById<LinearLayout>(R.id.tab_wrapper).getChildAt(selectedIndex)
    }

    private fun updateTabStyles(oldIndex: Int, newIndex: Int) {
        // Both indices must name existing TextView children, otherwise the casts fail.
        val oldTab = findViewById<LinearLayout>(R.id.tab_wrapper).getChildAt(oldIndex) as TextView
        val newTab = findViewById<LinearLayout>(R.id.tab_wrapper).getChildAt(newIndex) as TextView
        oldTab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        oldTab.paint?.isFakeBoldText = false

        newTab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
        newTab.paint?.isFakeBoldText = true
    }

    private fun moveIndicator(duration: Long) {
        animateIndicator(duration)
    }

    fun selectTab(index: Int, duration: Long = animationDuration) {
        // Posting defers the work until layout has run, so left and measuredWidth are set.
        post {
            Log.i("PickerTabLayout", "select index = $index")
            selectedIndex = index
            moveIndicator(duration)
            scrollToSelectedTab()
        }
    }

    /**
     * The very first slide always runs with zero duration, whatever duration is passed, so the
     * indicator jumps into place.
     */
    private var firstAnimation = true
    private fun animateIndicator(duration: Long) {
        val tab = getTab()
        val location = intArrayOf(0, 0)
        tab?.getLocationOnScreen(location)
        // Centers the indicator under the tab: a tab at left 200 with width 120 and an indicator
        // 40 wide gives 200 + (120 - 40) / 2 = 240.
        val targetX = (tab?.left ?: 0) + ((tab?.measuredWidth ?: 0) - findViewById<View>(R.id.tab_indicator).measuredWidth) / 2
        val slideAnimator = ObjectAnimator.ofFloat(
                findViewById<View>(R.id.tab_indicator),
                "translationX",
                findViewById<View>(R.id.tab_indicator).translationX,
                targetX.toFloat())

        if (firstAnimation) {
            firstAnimation = false
            slideAnimator.duration = 0L
        } else {
            slideAnimator.duration = duration
        }
        slideAnimator.start()
    }

    private fun scrollToSelectedTab() {
        val tab = getTab()
        val location = intArrayOf(0, 0)
        tab?.getLocationOnScreen(location)
        val d = resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider)
        // Scrolls so the tab gains a divider-width margin: a tab at x -50 with divider 10 scrolls
        // by -60, and a tab at x 1000, width 150, on a 1080-pixel screen scrolls by 1150 - 1080 +
        // 10 = 80.
        if (location[0] < 0) {
            findViewById<HorizontalScrollView>(R.id.tab_scrollview).smoothScrollBy(location[0] - d, 0)
        } else if (location[0] + (tab?.measuredWidth ?: 0) > mScreenWidth) {
            findViewById<HorizontalScrollView>(R.id.tab_scrollview).smoothScrollBy(location[0] + (tab?.measuredWidth ?: 0) - mScreenWidth + d, 0)
        }
    }

    /**
     * Called only for clicks on a tab other than the selected one.
     */
    interface OnTabClickListener {
        fun onTabClick(view: View, data: TabData, index: Int)
    }

    @Keep
    data class TabData(var tabState: TabState, var tabTitle: String)

    enum class TabState {
        HINT, SELECTED
    }
}
