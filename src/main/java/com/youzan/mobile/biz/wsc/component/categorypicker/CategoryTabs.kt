/*
 * Draws a row of selectable text tabs above a thin underline, with an optional "more" view pinned
 * to the right, and keeps the row in step with a ViewPager. Each Tab in `tabs` is paired with a
 * TabView child of SlidingTabStrip, which sits inside the horizontal Wrapper; list index, Tab
 * position and strip child index must all agree. Selection runs through selectTab, which scrolls
 * the wrapper, snaps or animates the strip's indicator, switches bold type and notifies listeners
 * from last registered to first. With a ViewPager attached, page scrolls feed setScrollPosition,
 * page selection feeds selectTab, tab selection sets the pager's current item, and adapter changes
 * rebuild every tab through populateFromPagerAdapter, recycling Tab and TabView objects through
 * pools.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pools
import android.support.v4.view.PagerAdapter
import android.support.v4.view.PointerIconCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.TextViewCompat
import android.support.v7.app.ActionBar
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.TooltipCompat
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import com.youzan.wantui.util.DensityUtil
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * 分类标签栏，包括：
 * 自定义指示器样式，背景，颜色等
 * 自定义是否显示指示器
 * 自定义更多标签显示操作
 */
@SuppressLint("WrongConstant", "PrivateResource")
class CategoryTabs @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Heights are in dp and reach pixels through dpToPx in Wrapper.onMeasure;
     * DEFAULT_SCROLL_DURATION is in milliseconds and drives both the scroll animator and the
     * indicator animation started from animateToTab.
     */
    companion object {
        /**
         * Used by defaultHeight when at least one tab has non-empty text; otherwise DEFAULT_HEIGHT
         * (48 dp) applies.
         */
        private var DEFAULT_HEIGHT_WITH_TEXT_ICON = 72
        private const val DEFAULT_GAP_TEXT_ICON = 8
        private const val NO_POSITION = -1
        private var DEFAULT_HEIGHT = 48
        private const val TAB_MIN_WIDTH_MARGIN = 56
        private const val DEFAULT_GAP_BETWEEN_TABS = 16
        private const val INDICATOR_MIN_EXTRA_SIZE = 24
        private var DEFAULT_SCROLL_DURATION = 300
        /**
         * Lives in the companion, so every CategoryTabs instance shares it, which is why the
         * synchronized pool is used. removePlaceholders puts reset tabs back here and createTab
         * takes from it before allocating; once 16 tabs are held, further released tabs are simply
         * not kept.
         */
        private val TAB_POOL = Pools.SynchronizedPool<Tab>(16)

        private fun buildTabTextColors(@ColorInt defaultColor: Int,
                                       @ColorInt selectedColor: Int): ColorStateList {
            // ColorStateList returns the colour of the first state set that matches, and
            // EMPTY_STATE_SET matches every state, so the selected entry must come first or
            // selectedColor would never show.
            return ColorStateList(arrayOf(
                    SELECTED_STATE_SET,
                    EMPTY_STATE_SET),
                    intArrayOf(selectedColor, defaultColor))
        }
    }

    /**
     * Model for one tab: its text, content description, position in the owner's list and the
     * TabView that renders it. Setters that change what is shown call updateView so the bound view
     * refreshes at once, while configureTab keeps position in step with the list. Instances come
     * from createTab, which sets the parent before the view, and return to TAB_POOL after reset;
     * select and isSelectedTab throw IllegalArgumentException when no parent is set.
     */
    class Tab {
        companion object {
            /**
             * Marks a tab that has no place in a list; selectTab and animateToTab treat it as
             * nothing to show or scroll to.
             */
            val INVALID_POSITION = -1
        }

        private var showDot: Boolean = false
        private var tag: Any? = null
        private var text: CharSequence? = null
        private var contentDescription: CharSequence? = null
        private var parent: CategoryTabs? = null
        private var view: TabView? = null
        private var position = INVALID_POSITION

        /**
         * 是否在文字右上角显示小红点
         */
        fun isShowDot() = showDot

        /**
         * Returns the same tab so calls chain, as in createTab().setText(tab) inside addTab; when
         * no view is bound the refresh does nothing.
         */
        fun setText(text: CharSequence?): Tab {
            this.text = text
            updateView()
            return this
        }

        /**
         * The description only becomes a tooltip when the text is empty; see
         * TabView.updateTextAndDescription.
         */
        fun setContentDescription(contentDescription: CharSequence?): Tab {
            this.contentDescription = contentDescription
            updateView()
            return this
        }

        fun getText(): CharSequence? {
            return this.text
        }

        fun getContentDescription(): CharSequence? {
            return this.contentDescription
        }

        fun getPosition(): Int {
            return position
        }

        /**
         * Only stores the index; it does not move the tab in the list. configureTab uses it to
         * renumber the tabs that shift right after an insert.
         */
        fun setPosition(position: Int) {
            this.position = position
        }

        /**
         * Stores one side of the link only; the TabView learns about its tab separately through
         * its tab property in createTabView.
         */
        internal fun setView(view: TabView?) {
            this.view = view
        }

        /**
         * Re-runs TabView.update, which reapplies the text appearance, the current colour list,
         * text, description and selected state.
         */
        fun updateView() {
            this.view?.let {
                it.update()
            }
        }

        /**
         * Compares positions, not identity: the tab counts as selected when its index equals the
         * index of the owner's selectedTab, and -1 never matches while nothing is selected.
         */
        fun isSelectedTab(): Boolean {
            val parent = parent ?: throw IllegalArgumentException("Tab not attached to a Tabs")
            return parent.selectedTabPosition == position
        }

        /**
         * Called by removePlaceholders just before the tab goes back to TAB_POOL, so a reused tab
         * starts with no parent, view, text or position; createTab then attaches a fresh parent
         * and TabView.
         */
        internal fun reset() {
            this.parent = null
            this.view = null
            this.tag = null
            this.text = null
            this.contentDescription = null
            this.position = INVALID_POSITION
        }

        internal fun getParent(): CategoryTabs? {
            return parent
        }

        internal fun setParent(layout: CategoryTabs?) {
            parent = layout
        }

        internal fun getView(): TabView? {
            return view
        }

        /**
         * Delegates to the owner's selectTab with the indicator update on, so listeners and the
         * ViewPager follow.
         */
        fun select() {
            val parent = parent ?: throw IllegalArgumentException("Tab not attached to a Tabs")
            parent.selectTab(this)
        }
    }

    /**
     * Marker for tabMode values: the code treats 0 as scrollable and 1 as fixed; the annotation
     * itself lists no allowed values.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Mode

    @Retention(AnnotationRetention.RUNTIME)
    annotation class TabGravity

    /**
     * Callback interface invoked when a tab's selection state changes.
     */
    interface OnTabSelectedListener {

        /**
         * Called when selectTab receives the tab that is already selected; the strip also
         * re-animates to that tab.
         */
        fun onTabReselected(tab: Tab)

        /**
         * Called after selectedTab has been updated, so selectedTabPosition already reports the
         * new tab inside this callback.
         */
        fun onTabSelected(tab: Tab)

        /**
         * Called before selectedTab changes, so inside this callback selectedTabPosition still
         * reports the tab being left.
         */
        fun onTabUnselected(tab: Tab)
    }

    /**
     * 更多标签的点击监听
     */
    private var moreTabClickListener: View.OnClickListener? = null
    /**
     * Null while nothing is selected, which makes selectedTabPosition return -1; compared by
     * identity in selectTab.
     */
    private var selectedTab: Tab? = null

    /**
     * 多tab里，tab个数达到该值时显示更多标签
     */
    private var tooManyTabThreshold = 7

    /**
     * 更多标签前的分隔线是否显示
     */
    private var moreTabDividerVisible = true

    /**
     * Index i holds the tab whose position is i and whose TabView is strip child i; configureTab
     * and addTabView keep these in step.
     */
    private val tabs = ArrayList<Tab>()
    /**
     * Notified in reverse order, so the most recently added listener hears each event first;
     * addOnTabSelectedListener rejects duplicates.
     */
    private val tabSelectedListeners = ArrayList<OnTabSelectedListener>()
    /**
     * Scratch rectangle reused by calculateTabViewContentBounds so layout and animation set-up
     * allocate nothing; only its left and right are filled.
     */
    private val indicatorBounds = RectF()
    /**
     * Per-instance pool of up to 12 TabViews filled by removeTabViewAt and drained by
     * createTabView; a reused view keeps its inflated text view.
     */
    private val tabViewPool = Pools.SimplePool<TabView>(12)

    /**
     * Layout: this vertical layout holds tabContainer then underline; tabContainer holds
     * scrollWrapper, which wraps tabStrip, and moreTabContainer on its right.
     */
    private var tabContainer: LinearLayout
    private val tabStrip: SlidingTabStrip
    private var scrollWrapper: Wrapper
    private val moreTabContainer: RelativeLayout
    private var moreTabDivider: View
    private var underline: View

    /**
     * 文字大小相关内容
     */
    internal var mTabTextAppearance: Int
    /**
     * Rebuilt by updateTabTextColors whenever the tab count or a colour changes; TabView.update
     * applies it only when it is non-null.
     */
    internal var mTabTextColors: ColorStateList? = null
    /**
     * Pixel size read from the text appearance in init; TabView.onMeasure swaps in
     * mTabTextMultiLineSize when the text wraps onto more than one line.
     */
    internal var mTabTextSize: Float
    internal var mTabTextMultiLineSize: Float

    private var tabTextColor: Int
    private var tabSelectedTextColor: Int

    /**
     * 0 means new TabViews get no background; the resource is applied in each TabView's init, so
     * it affects views as they are created.
     */
    internal val mTabBackgroundResId: Int
    /**
     * 0 is scrollable (children keep their own widths with 32 dp gaps and the strip scrolls), 1 is
     * fixed (the width is split evenly with 16 dp gaps); the XML default is 1.
     */
    internal var mMode: Int
    internal var mTabGravity: Int
    /**
     * Applied as the minimum tab width only in scrollable mode, through tabMinWidth.
     */
    private val scrollableTabMinWidth: Int

    /**
     * 单tab情况下的文字颜色
     */
    var singleTabTextColor: Int = 0
        set(value) {
            // A direct assignment only schedules a redraw; tab views take the new colour once
            // updateTabTextColors runs, as setSingleTextColor does.
            field = value
            postInvalidate()
        }

    /**
     * tabs的背景颜色
     */
    var mTabsBackground: Int = 0
        set(value) {
            field = value
            // The colour goes on the scroll wrapper only; init additionally paints tabContainer,
            // which also spans the more-tab area.
            scrollWrapper.setBackgroundColor(field)
            postInvalidate()
        }

    /**
     * 是否绘制指示器
     */
    var indicatorVisibility: Boolean = true
        set(value) {
            // SlidingTabStrip.draw reads this flag on every pass and skips the indicator when it
            // is false.
            field = value
            postInvalidate()
        }

    /**
     * 指示器样式：0为固定宽度，1为文字宽度，2为包裹文字的矩形
     */
    var indicatorMode: Int = 0
        set(value) {
            // 0 draws a fixed-width bar centred on the tab, 1 a bar as wide as the text (at least
            // 24 dp), 2 a box 12 dp wider than the text on each side; any other value takes the
            // mode 0 path.
            field = value
            postInvalidate()
        }

    /**
     * 固定宽度样式下指示器的宽度
     */
    var indicatorFixedWidth: Float = 0f
        set(value) {
            // Pixel width used only in mode 0; half of it is placed on each side of the tab
            // centre.
            field = value
            postInvalidate()
        }

    /**
     * The listener that turns tab selection into ViewPager.currentItem changes, kept so a later
     * setup can remove it again.
     */
    private var onTabSelectedListenerInternal: OnTabSelectedListener? = null
    private var scrollAnimator: ValueAnimator? = null

    internal var mViewPager: ViewPager? = null
    private var pagerAdapter: PagerAdapter? = null
    private var adapterObserver: DataSetObserver? = null

    private var pageChangeListener: TabsOnPageChangeListener? = null
    private var adapterChangeListener: AdapterChangeListener? = null
    /**
     * True only when onAttachedToWindow found a ViewPager parent and set up by itself;
     * onDetachedFromWindow tears down only in that case.
     */
    private var observingViewPager: Boolean = false

    init {
        // The child views are built before attributes are read, because property setters used
        // below touch scrollWrapper and tabStrip.
        orientation = LinearLayout.VERTICAL
        tabContainer = LinearLayout(context)
        tabContainer.orientation = LinearLayout.HORIZONTAL
        // Zero height with weight 1 lets tabContainer take all height left over after the 0.5 dp
        // underline.
        val containerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
        containerParams.weight = 1.0f
        // Goes through super.addView because this class's own addView overloads accept only
        // TabItem and throw for anything else.
        super.addView(tabContainer, 0, containerParams)

        tabStrip = SlidingTabStrip(context)
        scrollWrapper = Wrapper(context)
        scrollWrapper.isHorizontalScrollBarEnabled = false
        // The strip starts as MATCH_PARENT; Wrapper.onMeasure later re-measures it to fill or to
        // fit the wrapper depending on mMode.
        scrollWrapper.addView(tabStrip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // Zero width with weight 1 gives the wrapper whatever width the more-tab container leaves,
        // so the tabs never run under the more view.
        val wrapperParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        wrapperParams.weight = 1.0f
        tabContainer.addView(scrollWrapper, 0, wrapperParams)

        moreTabContainer = RelativeLayout(context)
        // The whole container is the click target; the click is recorded by the tracking helper
        // and then forwarded to moreTabClickListener when one is set.
        moreTabContainer.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                moreTabClickListener?.onClick(view)
            }
        })
        moreTabDivider = View(context)
        // 0.5 dp by 20 dp divider on the left edge, centred vertically; at density 3, dpToPx(0.5)
        // rounds 1.5 to 2 pixels.
        val dividerParams = RelativeLayout.LayoutParams(dpToPx(0.5), dpToPx(20.0))
        dividerParams.addRule(RelativeLayout.CENTER_VERTICAL)
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        moreTabDivider.setBackgroundColor(context.resources.getColor(R.color.yzwidget_base_n4))
        moreTabContainer.addView(moreTabDivider, dividerParams)
        // Hidden until updateMoreTabVisibility reaches the threshold or moreViewVisible is set to
        // true.
        moreTabContainer.visibility = View.GONE
        tabContainer.addView(moreTabContainer, 1, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))

        underline = View(context)
        val underlineParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(0.5))
        underline.setBackgroundColor(context.resources.getColor(R.color.yzwidget_base_n4))
        // Added at index 1 so the underline sits below tabContainer.
        super.addView(underline, 1, underlineParams)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_Tabs, defStyleAttr,
                R.style.yzwidget_TabsStyle)
        // Every read falls back to the default given here when the attribute is absent from both
        // the XML and the default style.
        moreTabDividerVisible = typedArray.getBoolean(R.styleable.yzwidget_Tabs_yzwidget_tabMoreTabDividerVisibility, true)
        singleTabTextColor = typedArray.getColor(R.styleable.yzwidget_Tabs_yzwidget_tabSingleTabTextColor,
                ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        tabStrip.setSelectedIndicatorColor(typedArray.getColor(R.styleable.yzwidget_Tabs_yzwidget_tabIndicatorColor,
                resources.getColor(R.color.yzwidget_base_mc4)))
        setSelectedTabIndicatorHeight(typedArray.getDimensionPixelOffset(R.styleable.yzwidget_Tabs_yzwidget_tabIndicatorHeight,
                DensityUtil.dipToPx(context, 2.0)))
        indicatorVisibility = typedArray.getBoolean(R.styleable.yzwidget_Tabs_yzwidget_tabIndicatorVisibility, true)
        indicatorMode = typedArray.getInt(R.styleable.yzwidget_Tabs_yzwidget_tabIndicatorMode, 0)
        indicatorFixedWidth = typedArray.getDimension(R.styleable.yzwidget_Tabs_yzwidget_tabIndicatorWidth,
                DensityUtil.dipToPx(context, 32.0).toFloat())
        mTabTextAppearance = typedArray.getResourceId(R.styleable.yzwidget_Tabs_yzwidget_tabTextAppearance, R.style.TextAppearance_Design_Tab)
        // A second lookup into the text appearance resource, used only to read its text size;
        // recycled in finally even if reading throws.
        val appearance = context.obtainStyledAttributes(mTabTextAppearance, R.styleable.yzwidget_TextAppearance)
        try {
            // Becomes 0 when the appearance defines no textSize.
            mTabTextSize = appearance.getDimensionPixelSize(R.styleable.yzwidget_TextAppearance_android_textSize, 0).toFloat()
        } finally {
            appearance.recycle()
        }
        tabTextColor = typedArray.getColor(R.styleable.yzwidget_Tabs_yzwidget_tabTextColor,
                ContextCompat.getColor(context, R.color.yzwidget_base_n6))
        tabSelectedTextColor = typedArray.getColor(R.styleable.yzwidget_Tabs_yzwidget_tabSelectedTextColor,
                ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
        mTabBackgroundResId = typedArray.getResourceId(R.styleable.yzwidget_Tabs_yzwidget_tabBackground, 0)
        // Going through the property setter colours the wrapper; a non-zero colour is also put on
        // tabContainer so the more-tab area matches.
        mTabsBackground = typedArray.getColor(R.styleable.yzwidget_Tabs_yzwidget_tabsBackground, 0)
        if (mTabsBackground != 0) {
            tabContainer.setBackgroundColor(mTabsBackground)
        }
        // Mode defaults to 1 (fixed) and gravity to 0.
        mMode = typedArray.getInt(R.styleable.yzwidget_Tabs_yzwidget_tabMode, 1)
        mTabGravity = typedArray.getInt(R.styleable.yzwidget_Tabs_yzwidget_tabGravity, 0)
        typedArray.recycle()

        val res = resources
        mTabTextMultiLineSize = res.getDimensionPixelSize(R.dimen.design_tab_text_size_2line).toFloat()
        scrollableTabMinWidth = res.getDimensionPixelSize(R.dimen.design_tab_scrollable_min_width)
        // No tabs exist yet during init, so this pass touches no child; the same call reapplies
        // minimum widths when tabMode or tabGravity change later.
        setTabModePlaceholder()
    }

    /**
     * 更多标签是否显示
     */
    var moreViewVisible: Boolean
        get() = moreTabContainer.visibility == View.VISIBLE
        set(visible) {
            // Sets visibility directly, regardless of tooManyTabThreshold; this is the only path
            // here that hides the container again.
            moreTabContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }

    /**
     * 设置更多标签
     */
    fun setMoreTabView(moreTab: View) {
        // The view is centred with 16 dp side margins; each call adds another child, and views
        // added earlier stay in the container.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = DensityUtil.dipToPx(context, 16.0)
        params.rightMargin = DensityUtil.dipToPx(context, 16.0)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        moreTabContainer.addView(moreTab, params)
        // Also reapplies the divider visibility flag.
        updateMoreTabVisibility()
    }

    /**
     * 当tab个数达到阈值显示更多tab
     *
     * @param tooManyTab 达到阈值
     */
    fun setTooManyTab(tooManyTab: Int) {
        // The container becomes visible once tabCount >= threshold; with the default 7 the seventh
        // addTab shows it. Lowering the value below the current count shows it at once, while
        // raising it leaves a visible container as it is.
        tooManyTabThreshold = tooManyTab
        updateMoreTabVisibility()
    }

    /**
     * 直接指定底部横线是否显示
     */
    fun setUnderlineVisible(visible: Boolean) {
        underline.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置选中tab的指示器颜色
     * @param color 颜色
     */
    fun setSelectedTabIndicatorColor(@ColorInt color: Int) {
        // The strip invalidates only when the colour actually changes.
        tabStrip.setSelectedIndicatorColor(color)
    }

    /**
     * 设置选中tab的指示器高度
     *
     * @param height 高度
     */
    fun setSelectedTabIndicatorHeight(height: Int) {
        // Height in pixels of the bottom bar; mode 2 ignores it and uses fixed 8 dp insets
        // instead.
        tabStrip.setSelectedIndicatorHeight(height)
    }

    /**
     * 多tab情况下 选中tab的文字颜色
     * @param color 颜色
     */
    fun setTabSelectedTextColor(@ColorInt color: Int) {
        // Rebuilds the colour list and pushes it to every tab view; with exactly one tab the
        // selected colour has no visible effect because singleTabTextColor is used for both
        // states.
        tabSelectedTextColor = color
        updateTabTextColors()
        postInvalidate()
    }

    /**
     * 单tab情况下 文字颜色
     * @param color 颜色
     */
    fun setSingleTextColor(@ColorInt color: Int) {
        singleTabTextColor = color
        updateTabTextColors()
        postInvalidate()
    }

    /**
     * TAB 的默认文字颜色
     */
    fun setTabTextColor(@ColorInt color: Int) {
        tabTextColor = color
        updateTabTextColors()
        postInvalidate()
    }

    /**
     * Reapplies tabMinWidth to every tab view and asks each for a new layout, so a mode change
     * takes effect on the next measure.
     */
    private fun setTabModePlaceholder() {
        updateTabMinWidths(true)
    }

    /**
     * 设置TAB的排列模式，0为可滚动，1为固定
     */
    @get:Mode
    @setparam:Mode
    var tabMode: Int
        get() = mMode
        set(mode) {
            // Only acts on a real change; calculateScrollXForTab, Wrapper and the strip read mMode
            // on their next pass.
            if (mode != mMode) {
                mMode = mode
                setTabModePlaceholder()
            }
        }

    @get:TabGravity
    @setparam:TabGravity
    var tabGravity: Int
        get() = mTabGravity
        set(gravity) {
            // Stored and followed by a minimum-width pass; the measuring and layout code shown
            // does not read mTabGravity.
            if (mTabGravity != gravity) {
                mTabGravity = gravity
                setTabModePlaceholder()
            }
        }

    /**
     * Indicator position as a fraction of tabs, for example 2.25 while a quarter of the way from
     * tab 2 to tab 3.
     */
    private val scrollPosition: Float
        get() = tabStrip.getIndicatorPosition()

    /**
     * Scrollable mode enforces the design minimum; fixed mode uses 0 so the even split set in the
     * strip's onMeasure is not widened.
     */
    private val tabMinWidth: Int
        get() = if (mMode == 0) scrollableTabMinWidth else 0

    /**
     * How far the strip extends beyond this view's padded width; a 900 px strip in a 720 px view
     * without padding gives 180, and 0 means everything fits.
     */
    private val tabScrollRange: Int
        get() = Math.max(0, tabStrip.width - width - paddingLeft - paddingRight)

    /**
     * 刷新适配器数据的时候
     */
    fun populateFromPagerAdapter() {
        // Rebuilds from scratch: all tabs and views are cleared first, then one tab per page is
        // appended without selection, a null title becoming an empty string. With no adapter or
        // zero pages the row stays empty.
        removePlaceholders()

        if (pagerAdapter != null) {
            val adapterCount = pagerAdapter!!.count
            for (i in 0 until adapterCount) {
                var title = pagerAdapter!!.getPageTitle(i)
                if (title == null) {
                    title = ""
                }
                addTab(title, false)
            }

            // Make sure we reflect the currently set ViewPager item
            if (mViewPager != null && adapterCount > 0) {
                // selectedTab was cleared above, so selectedTabPosition is -1 and any valid
                // current item gets selected; with the pager on item 3 of 5 pages, tab 3 is
                // selected as a first selection and snaps into place without animating.
                val curItem = mViewPager!!.currentItem
                if (curItem != selectedTabPosition && curItem < tabCount) {
                    selectTab(getTabAt(curItem))
                }
            }
        }
    }

    /**
     * Removes views from the last child backwards so each index is still valid when it is used,
     * then resets the tabs and returns them to TAB_POOL. The selection is dropped without telling
     * the listeners.
     */
    fun removePlaceholders() {
        for (i in tabStrip.childCount - 1 downTo 0) {
            removeTabViewAt(i)
        }

        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // emptied.
        val i = tabs.iterator()
        while (i.hasNext()) {
            val tab = i.next()
            i.remove()
            tab.reset()
            TAB_POOL.release(tab)
        }

        selectedTab = null
    }

    /**
     * -1 while nothing is selected.
     */
    val selectedTabPosition: Int
        get() = selectedTab?.getPosition() ?: -1

    /**
     * Appends at the end of the list.
     */
    fun addTab(tab: CharSequence, setSelected: Boolean) {
        addTab(tab, tabs.size, setSelected)
    }

    /**
     * The new tab comes from TAB_POOL or is allocated, then gets its text before insertion.
     */
    fun addTab(tab: CharSequence, position: Int, setSelected: Boolean) {
        addTab(createTab().setText(tab), position, setSelected)
    }

    /**
     * Defaults: append at the end, and select only when the list was empty, i.e. the very first
     * tab. Only tabs made by this instance's createTab pass the parent check.
     */
    @JvmOverloads
    fun addTab(tab: Tab, position: Int = tabs.size, setSelected: Boolean = tabs.isEmpty()) {
        if (tab.getParent() !== this) {
            throw IllegalArgumentException("Tab belongs to a different ")
        }
        // The list insert comes first because addTabView uses the tab's new position as the strip
        // child index.
        configureTab(tab, position)
        addTabView(tab)

        // Selecting after the view is in the strip matters: dispatchTabSelected reads the tab's
        // view and text view and throws if either is null.
        if (setSelected) {
            tab.select()
        }
        // The colours are rebuilt on every add and applied to all tab views.
        updateTabTextColors()
        // Can show the more view once the count reaches tooManyTabThreshold.
        updateMoreTabVisibility()
    }

    /**
     * A single tab uses singleTabTextColor for both states, so it never changes colour on
     * selection. The colours are rebuilt and applied to all tab views.
     */
    private fun updateTabTextColors() {
        // The first addTab gives a count of 1, so both states use singleTabTextColor; the second
        // addTab rebuilds the list with tabTextColor and tabSelectedTextColor and reapplies it to
        // both views.
        if (tabCount == 1) {
            mTabTextColors = buildTabTextColors(singleTabTextColor, singleTabTextColor)
        } else {
            mTabTextColors = buildTabTextColors(tabTextColor, tabSelectedTextColor)
        }
        updateAllTabViews()
    }

    private fun updateAllTabViews() {
        // Each TabView.update call also reapplies the text appearance before the colours.
        for (i in 0 until tabCount) {
            tabs[i].updateView()
        }
    }

    private fun configureTab(tab: Tab, position: Int) {
        // Inserting at 1 into tabs at 0, 1 and 2 gives the new tab position 1 and renumbers the
        // old ones to 2 and 3; a position beyond the size makes ArrayList.add throw
        // IndexOutOfBoundsException.
        tab.setPosition(position)
        tabs.add(position, tab)

        val count = tabs.size
        for (i in position + 1 until count) {
            tabs[i].setPosition(i)
        }
    }

    /**
     * The view takes the current tabMinWidth and goes in at the same index as the tab, keeping
     * list and strip aligned.
     */
    private fun addTabView(tab: Tab) {
        val tabView = tab.getView()
        tabView?.minimumWidth = tabMinWidth
        tabStrip.addView(tabView, tab.getPosition())
    }

    /**
     * Builds a tab from a TabItem added as a child, copying its text and any non-empty
     * description; it is appended and selected only if it is the first tab.
     */
    private fun addTabFromItem(item: TabItem) {
        val tab = createTab()
        tab.setText(item.mText)
        if (!TextUtils.isEmpty(item.contentDescription)) {
            tab.setContentDescription(item.contentDescription)
        }
        addTab(tab)
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        // Equality check keeps one registration per listener, so repeated setup cannot
        // double-notify.
        if (!tabSelectedListeners.contains(listener)) {
            tabSelectedListeners.add(listener)
        }
    }

    fun removeOnTabSelectedListener(listener: OnTabSelectedListener) {
        tabSelectedListeners.remove(listener)
    }

    /**
     * 监听ViewPager的PageChanged Event回调。
     *
     * @param autoRefresh 适配器数据变化时是否自动刷新标签
     */
    @JvmOverloads
    fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean = true) {
        // An explicit setup: it survives detaching from the window, unlike the one made in
        // onAttachedToWindow.
        setupViewPagerListeners(viewPager, autoRefresh, false)
    }

    /**
     * 实现监听和刷新数据集，使 Pager 和 Tab Layout 达到联动的效果
     *
     * @see ViewPager.addOnPageChangeListener
     * @see ViewPager.addOnAdapterChangeListener
     */
    private fun setupViewPagerListeners(viewPager: ViewPager?, autoRefresh: Boolean, implicitSetup: Boolean) {
        // If we already have a ViewPager, remove our listeners from it
        if (this.mViewPager != null) {
            if (pageChangeListener != null) {
                // The listeners are reused across setups, so they must be removed from the old
                // pager before being added to a new one.
                this.mViewPager!!.removeOnPageChangeListener(pageChangeListener!!)
            }
            if (adapterChangeListener != null) {
                this.mViewPager!!.removeOnAdapterChangeListener(adapterChangeListener!!)
            }
        }

        if (onTabSelectedListenerInternal != null) {
            // If we already have a tab selected listener for the ViewPager, remove it
            removeOnTabSelectedListener(onTabSelectedListenerInternal!!)
            onTabSelectedListenerInternal = null
        }
        if (viewPager != null) {
            this.mViewPager = viewPager
            // Add our custom OnPageChangeListener to the ViewPager
            if (pageChangeListener == null) {
                // The same listener object is reused; reset clears both scroll states so a drag
                // left over from the previous pager cannot affect the next callbacks.
                pageChangeListener = TabsOnPageChangeListener(this)
            }
            pageChangeListener!!.reset()
            viewPager.addOnPageChangeListener(pageChangeListener!!)

            // Now we'll add a tab selected listener to set ViewPager's current item
            onTabSelectedListenerInternal = ViewPagerOnTabSelectedListener(viewPager)
            // Added last, so reverse-order dispatch calls it first on every selection, before user
            // listeners.
            addOnTabSelectedListener(onTabSelectedListenerInternal!!)

            val adapter = viewPager.adapter
            if (adapter != null) {
                // Now we'll populate ourselves from the pager adapter, adding an observer if
                // auto-refresh is enabled
                setPagerAdapter(adapter, autoRefresh)
            }

            // Add a listener so that we're notified of any adapter changes
            if (adapterChangeListener == null) {
                adapterChangeListener = AdapterChangeListener()
            }
            // The reused listener gets the new flag, so a later adapter swap on this pager
            // registers the data observer only when auto refresh was requested.
            adapterChangeListener!!.autoRefresh = autoRefresh
            viewPager.addOnAdapterChangeListener(adapterChangeListener!!)

            // Now update the scroll position to match the ViewPager's current item
            setScrollPosition(viewPager.currentItem, 0f, true)
        } else {
            // We've been given a null ViewPager so we need to clear out the internal state,
            // listeners and observers
            this.mViewPager = null
            // Unregisters the observer from the old adapter and, through populateFromPagerAdapter,
            // removes every tab, so clearing the pager also empties the row.
            setPagerAdapter(null, false)
        }

        // Records whether this setup came from onAttachedToWindow, which decides teardown on
        // detach.
        observingViewPager = implicitSetup
    }

    /**
     * Can also be used without a ViewPager, in which case tabs mirror the adapter but no item
     * syncing happens. The observer is unregistered from the old adapter before replacing it; with
     * autoRefresh false, data changes are not picked up until this is called again. The row is
     * always rebuilt, even for the same adapter.
     */
    fun setPagerAdapter(adapter: PagerAdapter?, autoRefresh: Boolean) {
        if (pagerAdapter != null && adapterObserver != null) {
            // Unregister our observer from the old adapter
            pagerAdapter!!.unregisterDataSetObserver(adapterObserver!!)
        }

        // Update the adapter
        pagerAdapter = adapter

        if (autoRefresh && adapter != null) {
            // Register our observer on the new adapter
            if (adapterObserver == null) {
                adapterObserver = PagerAdapterObserver()
            }
            adapter.registerDataSetObserver(adapterObserver!!)
        }

        // Finally make sure we reflect the new adapter
        populateFromPagerAdapter()
    }

    private fun removeTabViewAt(position: Int) {
        // The cast assumes every strip child is a TabView, which holds because tabs are the only
        // children the strip receives.
        val view = tabStrip.getChildAt(position) as TabView
        tabStrip.removeViewAt(position)
        if (view != null) {
            // reset clears the bound tab and selected state before the view is pooled, so a reused
            // view starts blank.
            view.reset()
            tabViewPool.release(view)
        }
        requestLayout()
    }

    fun getTabAt(index: Int): Tab? {
        // Returns null for any index outside 0 until tabCount instead of throwing.
        return if (index >= 0 && index < tabCount) tabs[index] else null
    }

    val tabCount: Int
        get() = tabs.size

    /**
     * 选中指定的tab
     */
    @JvmOverloads
    fun selectTab(tab: Tab?, updateIndicator: Boolean = true) {
        // Same tab: reselect callbacks and a re-animation. Different tab: optionally move the
        // indicator and selected state, then unselect the old tab and select the new one. Passing
        // null clears the selection; only the old tab's unselect fires and the indicator stays
        // where it was, since animateToTab ignores -1.
        val currentTab = selectedTab

        // Tab does not override equals, so this is an identity check.
        if (currentTab == tab) {
            if (currentTab != null) {
                dispatchTabReselected(tab!!)
                animateToTab(tab.getPosition())
            }
        } else {
            val newPosition = tab?.getPosition() ?: Tab.INVALID_POSITION
            if (updateIndicator) {
                // A first selection, for instance right after populateFromPagerAdapter, jumps
                // scroll and indicator at once rather than animating from a missing start point.
                if ((currentTab == null || currentTab.getPosition() == Tab.INVALID_POSITION) && newPosition != Tab.INVALID_POSITION) {
                    // 第一次选中，例如之前的tabs为NULL
                    setScrollPosition(newPosition, 0f, true)
                } else {
                    animateToTab(newPosition)
                }
                // Marks exactly one strip child as selected, which switches its text colour
                // through the colour state list.
                if (newPosition != Tab.INVALID_POSITION) {
                    setSelectedTabView(newPosition)
                }
            }
            //如果之前选中的Tab不为空
            if (currentTab != null) {
                // Unselect goes out before selectedTab changes, so listeners still see the old
                // position.
                dispatchTabUnselected(currentTab)
            }
            selectedTab = tab
            if (tab != null) {
                dispatchTabSelected(tab)
            }
        }
    }

    /**
     * Bolds the new tab's text before the listeners run; the tab must have a view with an inflated
     * text view, which createTabView guarantees by binding the tab and running update.
     */
    private fun dispatchTabSelected(tab: Tab) {
        val tabView = tab.getView()
        tabView!!.mTextView!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        for (i in tabSelectedListeners.size - 1 downTo 0) {
            tabSelectedListeners[i].onTabSelected(tab)
        }
    }

    private fun dispatchTabUnselected(tab: Tab) {
        // Restores the normal typeface; the same view requirement as dispatchTabSelected applies.
        tab.getView()!!.mTextView!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        for (i in tabSelectedListeners.size - 1 downTo 0) {
            tabSelectedListeners[i].onTabUnselected(tab)
        }
    }

    private fun dispatchTabReselected(tab: Tab) {
        for (i in tabSelectedListeners.size - 1 downTo 0) {
            tabSelectedListeners[i].onTabReselected(tab)
        }
    }

    private fun animateToTab(newPosition: Int) {
        // Null selections reach here as -1 and leave scroll and indicator untouched.
        if (newPosition == Tab.INVALID_POSITION) {
            return
        }
        // Animates only when attached, laid out and every tab has a width; before the first layout
        // tab widths are 0, childrenNeedLayout returns true and the call falls through to an
        // immediate jump.
        if (windowToken != null && ViewCompat.isLaidOut(this) && !tabStrip.childrenNeedLayout()) {
            val startScrollX = scrollWrapper.scrollX
            val targetScrollX = calculateScrollXForTab(newPosition, 0f)
            // The wrapper scroll animates only when the target differs; the indicator animation is
            // requested in any case and the strip itself skips it when the bounds already match.
            if (startScrollX != targetScrollX) {
                ensureScrollAnimator()
                scrollAnimator!!.setIntValues(startScrollX, targetScrollX)
                scrollAnimator!!.start()
            }
            tabStrip.animateIndicatorToPosition(newPosition, DEFAULT_SCROLL_DURATION)
            return
        }
        setScrollPosition(newPosition, 0f, true)
    }

    private fun setScrollPosition(position: Int, positionOffset: Float, updateSelectedText: Boolean) {
        // Shorthand that always moves the indicator as well.
        setScrollPosition(position, positionOffset, updateSelectedText, true)
    }

    fun setScrollPosition(position: Int, positionOffset: Float, updateSelectedText: Boolean, updateIndicatorPosition: Boolean) {
        // position 1 with offset 0.6 rounds to 2, so tab 2 gets the selected text while the
        // indicator is 60% of the way there; a rounded value outside the strip's children,
        // including any value on an empty strip, returns without change.
        val roundedPosition = (position + positionOffset).roundToInt()
        if (roundedPosition < 0 || roundedPosition >= tabStrip.childCount) {
            return
        }
        if (updateIndicatorPosition) {
            tabStrip.setIndicatorPositionFromTabPosition(position, positionOffset)
        }
        // A running scroll animation would keep calling scrollTo on later frames and overwrite
        // this jump, so it is cancelled first.
        if (scrollAnimator != null && scrollAnimator!!.isRunning) {
            scrollAnimator!!.cancel()
        }
        scrollWrapper.scrollTo(calculateScrollXForTab(position, positionOffset), 0)
        if (updateSelectedText) {
            setSelectedTabView(roundedPosition)
        }
    }

    private fun calculateScrollXForTab(position: Int, positionOffset: Float): Int {
        // Scrollable mode centres the tab: left 400, width 100 and a 720 px wrapper give 400 + 50
        // - 360 = 90. The drag offset adds (current + next widths + 2 × 32 dp) × 0.5 × offset; at
        // density 1, widths 100 and 120 with offset 0.5 add 71. Right-to-left layouts subtract it.
        // HorizontalScrollView.scrollTo clamps out-of-range values to its scroll range.
        if (mMode == 0) {
            val selectedChild = tabStrip.getChildAt(position)
            val nextChild = if (position + 1 < tabStrip.childCount) tabStrip.getChildAt(position + 1) else null
            val selectedWidth = selectedChild.width
            val nextWidth = nextChild?.width ?: 0
            // 选中tab居中时的滚动位置
            val scrollBase = selectedChild.left + selectedWidth / 2 - scrollWrapper.width / 2
            val scrollOffset = ((selectedWidth + nextWidth + DensityUtil.dipToPx(context, 32.0) * 2).toFloat() * 0.5 * positionOffset).toInt()
            return if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR) scrollBase + scrollOffset else scrollBase - scrollOffset
        }
        // Fixed mode never scrolls, so the target is always 0.
        return 0
    }

    private fun setSelectedTabView(position: Int) {
        val tabCount = tabStrip.childCount
        // A position past the last child leaves every selected state as it was.
        if (position < tabCount) {
            for (i in 0 until tabCount) {
                val child = tabStrip.getChildAt(i)
                child.isSelected = i == position
            }
        }
    }

    fun updateTabMinWidths(requestLayout: Boolean) {
        for (i in 0 until tabStrip.childCount) {
            val child = tabStrip.getChildAt(i)
            // Applied to every child each time, so a mode switch takes effect on all tabs.
            child.minimumWidth = tabMinWidth
            if (requestLayout) {
                child.requestLayout()
            }
        }
    }

    /**
     * Chooses the dp height used by Wrapper: 72 when at least one tab has non-empty text, 48 when
     * none has.
     */
    private val defaultHeight: Int
        get() {
            var hasText = false
            for (i in 0 until tabs.size) {
                val tab = tabs[i]
                if (!TextUtils.isEmpty(tab.getText())) {
                    hasText = true
                    break
                }
            }
            return if (hasText) DEFAULT_HEIGHT_WITH_TEXT_ICON else DEFAULT_HEIGHT
        }

    /**
     * 横向滚动容器，按tab的默认高度测量
     */
    inner class Wrapper(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
        /**
         * EXACTLY height specs are kept; AT_MOST is capped at the default height and UNSPECIFIED
         * becomes it. At density 2 with text tabs and no padding the default is 144 px, so an
         * AT_MOST 120 spec measures at exactly 120.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            var heightMeasureSpec = heightMeasureSpec
            val defaultHeight = dpToPx(this@CategoryTabs.defaultHeight.toDouble()) + paddingTop + paddingBottom
            when (View.MeasureSpec.getMode(heightMeasureSpec)) {
                View.MeasureSpec.AT_MOST -> heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        Math.min(defaultHeight, View.MeasureSpec.getSize(heightMeasureSpec)), View.MeasureSpec.EXACTLY)
                View.MeasureSpec.UNSPECIFIED -> heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(defaultHeight, View.MeasureSpec.EXACTLY)
            }

            val specWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            val specMode = View.MeasureSpec.getMode(widthMeasureSpec)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            // The strip is the wrapper's only child; scrollable mode stretches it to at least the
            // wrapper width, like fillViewport, and fixed mode forces exactly the wrapper width so
            // it cannot scroll.
            if (childCount == 1) {
                var remeasure = false
                val firstChild = getChildAt(0)
                when (mMode) {
                    0 ->
                        // We only need to resize the child if it's smaller than us. This is similar
                        // to fillViewport
                        remeasure = firstChild.measuredWidth < measuredWidth
                    1 ->
                        // Resize the child so that it doesn't scroll
                        remeasure = firstChild.measuredWidth != measuredWidth
                }

                if (remeasure) {
                    // Re-measure the child with a widthSpec set to be exactly our measure width
                    val vertical = paddingTop + paddingBottom
                    val lp = firstChild.getLayoutParams()
                    val childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, vertical, lp.height)
                    val childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY)
                    firstChild.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                }
            }
        }
    }

    fun dpToPx(dp: Double): Int {
        // Rounds to the nearest pixel: 0.5 dp at density 2.75 is 1.375, which becomes 1.
        val scale = resources.displayMetrics.density
        return Math.round(dp * scale).toInt()
    }

    private fun ensureScrollAnimator() {
        // One animator is created lazily and reused; animateToTab sets fresh start and end values
        // before each start, and every frame scrolls the wrapper.
        if (scrollAnimator == null) {
            scrollAnimator = ValueAnimator()
            scrollAnimator!!.interpolator = CategoryAnimationUtils.DEFAULT_INTERPOLATOR
            scrollAnimator!!.duration = DEFAULT_SCROLL_DURATION.toLong()
            scrollAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    scrollWrapper.scrollTo((animator.animatedValue as Int), 0)
                }
            })
        }
    }

    internal fun setScrollAnimatorListener(listener: Animator.AnimatorListener) {
        // Creates the animator if needed so a listener can be attached before the first scroll;
        // listeners accumulate and are not removed here.
        ensureScrollAnimator()
        scrollAnimator!!.addListener(listener)
    }

    override fun addView(child: View) {
        // All four addView forms route to addViewInternal, dropping index and layout params; this
        // is how TabItem children declared in XML become tabs.
        addViewInternal(child)
    }

    override fun addView(child: View, index: Int) {
        addViewInternal(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        addViewInternal(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        addViewInternal(child)
    }

    private fun addViewInternal(child: View) {
        // Any other view type is rejected with IllegalArgumentException, so internal children must
        // go through super.addView as init does.
        if (child is TabItem) {
            addTabFromItem(child)
        } else {
            throw IllegalArgumentException("Only TabItem instances can be added to Tabs")
        }
    }

    private fun createTab(): Tab {
        // Reuses a pooled tab when one is available, otherwise allocates.
        var tab = TAB_POOL.acquire()
        if (tab == null) {
            tab = Tab()
        }
        // The parent must be set before the view is created: binding the tab runs TabView.update,
        // which calls isSelectedTab and throws when no parent is set.
        tab.setParent(this)
        tab.setView(createTabView(tab))
        return tab
    }

    /**
     * Create a [TabView] which represents the given [Tab].
     */
    private fun createTabView(tab: Tab): TabView {
        // A pooled view has its tab cleared by reset, so assigning the new tab always differs from
        // the old value and triggers update.
        var tabView = tabViewPool.acquire()
        if (tabView == null) {
            tabView = TabView(context)
        }
        tabView.tab = tab
        // Focusable so each tab can be reached by keyboard or directional navigation.
        tabView.isFocusable = true
        return tabView
    }

    private fun updateMoreTabVisibility() {
        // Only shows the container once the threshold is reached; nothing here hides it again.
        if (tabCount >= tooManyTabThreshold) {
            moreTabContainer.visibility = View.VISIBLE
        }

        // The divider follows moreTabDividerVisible on every call, independent of the container's
        // own visibility.
        if (moreTabDividerVisible) {
            moreTabDivider.visibility = View.VISIBLE
        } else {
            moreTabDivider.visibility = View.GONE
        }
    }

    fun setOnMoreTabClickListener(listener: View.OnClickListener?) {
        // A null listener leaves the more view clickable but does nothing on click.
        this.moreTabClickListener = listener
    }

    override fun shouldDelayChildPressedState(): Boolean {
        // Press feedback on tabs is delayed only when the strip is wider than the view, so
        // starting a horizontal scroll does not flash a tab as pressed.
        return tabScrollRange > 0
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sets up by itself only when no pager is set and the direct parent is a ViewPager, with
        // auto refresh on and marked as implicit.
        if (mViewPager == null) {
            val vp = parent
            if (vp is ViewPager) {
                // If we're contained inside of a ViewPager, let's use it to setup ourselves
                setupViewPagerListeners(vp, true, true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // An explicit setupWithViewPager survives detaching; only the implicit one is torn down,
        // which also empties the tabs.
        if (observingViewPager) {
            // We're currently observing a ViewPager so we need to remove ourselves
            setupWithViewPager(null)
            observingViewPager = false
        }
    }

    /**
     * Renders one Tab as a centred text view that is inflated on the first update and reused
     * afterwards, with an optional dot at the text's top right. Assigning a different tab reruns
     * update, and the selected state is mirrored onto the text view so the colour state list
     * switches colours. Clicking selects the bound tab through its owner, while onMeasure picks a
     * single-line or multi-line text size.
     */
    inner class TabView(context: Context) : RelativeLayout(context) {
        var tab: Tab? = null
            set(tab) {
                if (tab != field) {
                    field = tab
                    update()
                }
            }
        var mTextView: TextView? = null
        var mDotView: ImageView? = null
        /**
         * Replaced by the inflated layout's max lines on the first update; onMeasure restores this
         * value whenever the text view drifts from it.
         */
        private var defaultMaxLines = 2

        init {
            // The background resource is read once per view at creation.
            if (mTabBackgroundResId != 0) {
                ViewCompat.setBackground(this,
                        AppCompatResources.getDrawable(context, mTabBackgroundResId))
            }
            setGravity(Gravity.CENTER)
            isClickable = true
            // Shows a hand pointer where the platform supports pointer icons.
            ViewCompat.setPointerIcon(this, PointerIconCompat.getSystemIcon(getContext(), PointerIconCompat.TYPE_HAND))
        }

        /**
         * Clearing the tab runs update with no tab, which hides the text and clears the
         * description before the view goes back to the pool.
         */
        fun reset() {
            tab = null
            isSelected = false
        }

        /**
         * The text appearance is applied on every update and can reset the text colour, so the
         * colour list is applied right after it.
         */
        fun update() {
            val tab = tab
            if (mTextView == null) {
                val textView = LayoutInflater.from(context).inflate(R.layout.yzwidget_tab_text, this, false) as TextView
                addView(textView)
                mTextView = textView
                defaultMaxLines = TextViewCompat.getMaxLines(mTextView!!)
            }
            // The dot is placed after the text view is laid out, so its measured width is known;
            // the listener removes itself so the dot is added once per update.
            if (tab != null && tab.isShowDot()) {
                mTextView?.run {
                    // 文字布局完成后在其右上角添加小红点
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            this@run.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            mDotView = ImageView(this@run.context)
                            mDotView?.setImageResource(R.drawable.yzwidget_dot_red)
                            val params = RelativeLayout.LayoutParams(dpToPx(8.0), dpToPx(8.0))
                            // The dot's left margin equals the text view's measured width, and the
                            // top margin is 8 dp.
                            params.leftMargin = this@run.measuredWidth
                            params.topMargin = dpToPx(8.0)
                            mDotView?.layoutParams = params
                            this@TabView.addView(mDotView)
                        }
                    })
                }
            } else {
                // Runs when no tab is bound or its dot is off.
                removeView(mDotView)
            }
            TextViewCompat.setTextAppearance(mTextView!!, mTabTextAppearance)
            if (mTabTextColors != null) {
                mTextView!!.setTextColor(mTabTextColors)
            }
            updateTextAndDescription(mTextView)
            // Selected state comes from comparing positions with the owner's selection.
            isSelected = tab != null && tab.isSelectedTab()
        }

        /**
         * Width of the laid-out text view, 0 before inflation or layout; indicator modes 1 and 2
         * size their bar from it.
         */
        val contentWidth: Int
            get() = mTextView?.let { it.right - it.left } ?: 0

        override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
            super.onInitializeAccessibilityEvent(event)
            // Reports itself to accessibility services as an action bar tab.
            event.className = ActionBar.Tab::class.java.name
        }

        override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(info)
            info.className = ActionBar.Tab::class.java.name
        }

        /**
         * After a normal measure, picks the multi-line size when the text wraps onto more than one
         * line and remeasures only when size or max lines differ from what is set. In fixed mode,
         * growing a single line is skipped if it would not fit: a 100 px line at 12 px scaled to
         * 14 px is about 116.7 px, so with 110 px of inner width the smaller size stays.
         */
        public override fun onMeasure(origWidthMeasureSpec: Int, origHeightMeasureSpec: Int) {
            super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec)
            if (mTextView != null) {
                var textSize = mTabTextSize
                val maxLines = defaultMaxLines
                if (mTextView != null && mTextView!!.lineCount > 1) {
                    textSize = mTabTextMultiLineSize
                }
                val curTextSize = mTextView!!.textSize
                val curLineCount = mTextView!!.lineCount
                val curMaxLines = TextViewCompat.getMaxLines(mTextView!!)
                // A negative value from getMaxLines skips the max-lines comparison, so only the
                // size difference can trigger an update.
                if (textSize != curTextSize || curMaxLines >= 0 && maxLines != curMaxLines) {
                    var updateTextView = true
                    if (mMode == 1 && textSize > curTextSize && curLineCount == 1) {
                        // 放大后单行放不下时不更新文字大小
                        val layout = mTextView!!.layout
                        // With no layout yet the width cannot be estimated, so the larger size is
                        // not applied.
                        if (layout == null
                                || approximateLineWidth(layout, 0, textSize) > measuredWidth - paddingLeft - paddingRight) {
                            updateTextView = false
                        }
                    }
                    if (updateTextView) {
                        mTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                        mTextView!!.maxLines = maxLines
                        // The second measure takes the new text size and line limit into account.
                        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec)
                    }
                }
            }
        }

        override fun performClick(): Boolean {
            // View.performClick plays the click sound itself when a click listener exists, so the
            // sound here plays only when none handled it.
            var handled = super.performClick()
            if (tab != null) {
                if (!handled) {
                    playSoundEffect(SoundEffectConstants.CLICK)
                }
                // Selecting through the tab reaches selectTab and therefore the listeners and the
                // ViewPager; a bound tab always makes the click count as handled.
                tab!!.select()
                handled = true
            }
            return handled
        }

        override fun setSelected(selected: Boolean) {
            val changed = isSelected != selected
            super.setSelected(selected)
            // Newer platforms send the selection event themselves; below API 16 it is sent here
            // when the view becomes selected.
            if (changed && selected && Build.VERSION.SDK_INT < 16) {
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            }
            if (mTextView != null) {
                // The text view's own selected state is what picks the selected colour from the
                // colour state list.
                mTextView!!.isSelected = selected
            }
        }

        private fun updateTextAndDescription(textView: TextView?) {
            val text = tab?.getText()
            val contentDesc = tab?.getContentDescription()
            val hasText = !TextUtils.isEmpty(text)
            if (textView != null) {
                // Non-empty text shows the text view and the tab view itself; empty text hides the
                // text view but leaves the tab view's visibility unchanged.
                if (hasText) {
                    textView.text = text
                    textView.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                } else {
                    textView.visibility = View.GONE
                    textView.text = null
                }
                textView.contentDescription = contentDesc
            }
            // The description becomes a tooltip only when there is no text, since a visible label
            // already says the same.
            TooltipCompat.setTooltipText(this, if (hasText) null else contentDesc)
        }

        private fun approximateLineWidth(layout: Layout, line: Int, textSize: Float): Float {
            // Scales the measured width by the ratio of sizes, treating text width as proportional
            // to size.
            return layout.getLineWidth(line) * (textSize / layout.paint.textSize)
        }
    }

    /**
     * Horizontal row of TabViews that measures and places them with its own gaps and paints the
     * selection indicator from indicatorLeft and indicatorRight. The indicator follows either a
     * position plus offset set during paging or an animator that moves both edges toward a target
     * tab and commits the position when it ends. It is painted before the children, so tab views
     * draw over it, and a left edge below 0 or a right edge not past the left hides it.
     */
    private inner class SlidingTabStrip(context: Context) : LinearLayout(context) {
        /**
         * Fraction from 0 to 1 of the way from selectedPosition toward the next tab.
         */
        var selectionOffset = 0f
        private var indicatorAnimator: ValueAnimator? = null
        private var selectedIndicatorHeight: Int
        var selectedPosition: Int
        private var lastLayoutDirection: Int
        /**
         * -1 stands for no indicator; draw needs left >= 0 and right > left.
         */
        private var indicatorLeft: Int
        private var indicatorRight: Int
        private val selectedIndicatorPaint: Paint

        init {
            selectedIndicatorHeight = DensityUtil.dipToPx(context, 2.0)
            selectedPosition = -1
            lastLayoutDirection = -1
            indicatorLeft = -1
            indicatorRight = -1
            orientation = LinearLayout.HORIZONTAL
            // Without this a LinearLayout with no background skips draw, and the indicator would
            // never be painted.
            setWillNotDraw(false)
            selectedIndicatorPaint = Paint()
        }

        fun setSelectedIndicatorColor(color: Int) {
            // Invalidates only when the colour really changes.
            if (selectedIndicatorPaint.color != color) {
                selectedIndicatorPaint.color = color
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }

        fun setSelectedIndicatorHeight(height: Int) {
            if (selectedIndicatorHeight != height) {
                selectedIndicatorHeight = height
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }

        fun childrenNeedLayout(): Boolean {
            // Any child with zero or negative width is taken as not yet laid out.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.width <= 0) {
                    return true
                }
            }
            return false
        }

        fun setIndicatorPositionFromTabPosition(position: Int, positionOffset: Float) {
            // Cancelling runs the animation's end listener, which writes selectedPosition and
            // selectionOffset, so the new values are assigned after the cancel to win.
            if (indicatorAnimator != null && indicatorAnimator!!.isRunning) {
                indicatorAnimator!!.cancel()
            }
            selectedPosition = position
            selectionOffset = positionOffset
            updateIndicatorPosition()
        }

        fun getIndicatorPosition(): Float {
            // Position plus fraction, read through scrollPosition.
            return selectedPosition + selectionOffset
        }

        override fun onRtlPropertiesChanged(layoutDirection: Int) {
            super.onRtlPropertiesChanged(layoutDirection)
            // Below API 23 a change of layout direction requests a new layout here.
            if (Build.VERSION.SDK_INT < 23 && lastLayoutDirection != layoutDirection) {
                requestLayout()
                lastLayoutDirection = layoutDirection
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The first pass measures the children; the branches then adjust the strip's own width
            // or the children's widths.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            when (mMode) {
                // Scrollable: at least the children's total plus (n + 1) gaps of 32 dp; three 100
                // px tabs at density 1 give 300 + 4 × 32 = 428.
                0 -> setMeasuredDimension(Math.max(totalChildWidth() + (childCount + 1) * DensityUtil.dipToPx(context, 32.0), measuredWidth), measuredHeight)
                1 -> {
                    // 固定模式下平分剩余宽度
                    val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - (childCount + 1) * DensityUtil.dipToPx(context, 16.0)
                    if (childCount > 0) {
                        val childWidth = availableWidth / childCount
                        for (i in 0 until childCount) {
                            getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec)
                        }
                    }
                }
            }
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // Children are placed here instead of by LinearLayout: gaps are 32 dp when scrollable
            // and 16 dp when fixed, with one gap before the first tab, and gone children take no
            // space.
            val gap = when (mMode) {
                0 -> DensityUtil.dipToPx(context, 32.0)
                1 -> DensityUtil.dipToPx(context, 16.0)
                else -> 0
            }
            var childLeft = gap
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility != View.GONE) {
                    val childWidth = child.measuredWidth
                    child.layout(childLeft, t, childLeft + childWidth, b)
                    childLeft += childWidth + gap
                }
            }
            // Cancelling runs the end listener, which sets selectedPosition to the animation's
            // target, so the restart continues toward the same tab with the remaining time: a 300
            // ms animation at fraction 0.4 resumes for 180 ms.
            if (indicatorAnimator != null && indicatorAnimator!!.isRunning) {
                // 布局变化后从当前进度继续指示器动画
                indicatorAnimator!!.cancel()
                val duration = indicatorAnimator!!.duration
                animateIndicatorToPosition(selectedPosition, Math.round((1.0f - indicatorAnimator!!.animatedFraction) * duration))
                return
            }
            // Without a running animation the indicator is recomputed from the new child bounds.
            updateIndicatorPosition()
        }

        private fun totalChildWidth(): Int {
            // Sums measured widths only; the gaps are added by onMeasure.
            var width = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                width += child.measuredWidth
            }
            return width
        }

        private fun updateIndicatorPosition() {
            // ViewGroup.getChildAt returns null for an index out of range, such as -1 before any
            // selection, which leads to right = -1 and a hidden indicator.
            val selectedTitle = getChildAt(selectedPosition)
            var left = -1
            var right: Int
            when (indicatorMode) {
                1 -> {
                    if (selectedTitle == null || selectedTitle.width <= 0) {
                        right = -1
                    } else {
                        left = selectedTitle.left
                        right = selectedTitle.right
                        if (selectedTitle is TabView) {
                            calculateTabViewContentBounds(selectedTitle, indicatorBounds)
                            left = indicatorBounds.left.toInt()
                            right = indicatorBounds.right.toInt()
                        }
                        // Blends toward the next tab only while moving forward and when a next tab
                        // exists.
                        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                            val nextTitle = getChildAt(selectedPosition + 1)
                            var nextLeft = nextTitle.left
                            var nextRight = nextTitle.right
                            if (nextTitle is TabView) {
                                calculateTabViewContentBounds(nextTitle, indicatorBounds)
                                nextLeft = indicatorBounds.left.toInt()
                                nextRight = indicatorBounds.right.toInt()
                            }
                            // Linear blend toward the next tab's content edges as
                            // the page offset grows from 0 to 1.
                            left = (selectionOffset * nextLeft + (1.0f - selectionOffset) * left).toInt()
                            right = (selectionOffset * nextRight + (1.0f - selectionOffset) * right).toInt()
                        }
                    }
                }
                // Same as mode 1 but padded by 12 dp on each side, and draw paints it as a box
                // instead of a bottom bar.
                2 -> {
                    if (selectedTitle == null || selectedTitle.width <= 0) {
                        right = -1
                    } else {
                        left = selectedTitle.left
                        right = selectedTitle.right
                        if (selectedTitle is TabView) {
                            calculateTabViewContentBounds(selectedTitle, indicatorBounds)
                            left = indicatorBounds.left.toInt() - DensityUtil.dipToPx(context, 12.0)
                            right = indicatorBounds.right.toInt() + DensityUtil.dipToPx(context, 12.0)
                        }
                        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                            val nextTitle = getChildAt(selectedPosition + 1)
                            var nextLeft = nextTitle.left
                            var nextRight = nextTitle.right
                            if (nextTitle is TabView) {
                                calculateTabViewContentBounds(nextTitle, indicatorBounds)
                                nextLeft = indicatorBounds.left.toInt() - DensityUtil.dipToPx(context, 12.0)
                                nextRight = indicatorBounds.right.toInt() + DensityUtil.dipToPx(context, 12.0)
                            }
                            left = (selectionOffset * nextLeft + (1.0f - selectionOffset) * left).toInt()
                            right = (selectionOffset * nextRight + (1.0f - selectionOffset) * right).toInt()
                        }
                    }
                }
                else -> {
                    // Mode 0 example: centres at 100 and 300 with a 32 px fixed width give 84 and
                    // 284 as left edges; offset 0.25 yields 84 × 0.75 + 284 × 0.25 = 134.
                    if (selectedTitle != null && selectedTitle.width > 0) {
                        val center = ((selectedTitle.right + selectedTitle.left) / 2).toFloat()
                        val halfWidth = indicatorFixedWidth / 2
                        left = (center - halfWidth).toInt()
                        right = (center + halfWidth).toInt()
                        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                            val nextTitle = getChildAt(selectedPosition + 1)
                            val nextCenter = ((nextTitle.right + nextTitle.left) / 2).toFloat()
                            left = ((nextCenter - halfWidth).toInt() * selectionOffset + (1.0f - selectionOffset) * left).toInt()
                            right = ((nextCenter + halfWidth).toInt() * selectionOffset + (1.0f - selectionOffset) * right).toInt()
                        }
                    } else {
                        right = -1
                    }
                }
            }
            // Left stays -1 whenever the selected child is missing or has no width, which hides
            // the indicator.
            setIndicatorPosition(left, right)
        }

        fun setIndicatorPosition(left: Int, right: Int) {
            // Invalidates only when an edge moves, so repeated scroll callbacks at the same spot
            // cause no redraw.
            if (left != indicatorLeft || right != indicatorRight) {
                indicatorLeft = left
                indicatorRight = right
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }

        /**
         * 以tab中心计算文字内容的横向范围，最小宽度为24dp
         */
        private fun calculateTabViewContentBounds(tabView: TabView, contentBounds: RectF) {
            // A tab spanning 200 to 320 has centre 260; with 30 px of text at density 2 the 24 dp
            // minimum of 48 px wins, giving 236 to 284.
            var tabViewContentWidth = tabView.contentWidth
            if (tabViewContentWidth < dpToPx(24.0)) {
                tabViewContentWidth = dpToPx(24.0)
            }
            val tabViewCenter = (tabView.left + tabView.right) / 2
            val halfWidth = tabViewContentWidth / 2
            contentBounds.set((tabViewCenter - halfWidth).toFloat(), 0.0f, (tabViewCenter + halfWidth).toFloat(), 0.0f)
        }

        /**
         * Computes the target edges the same way as updateIndicatorPosition with no offset, then
         * animates both edges from where the indicator is now. A missing target view just
         * recomputes in place; equal start and target edges start no animation.
         */
        fun animateIndicatorToPosition(position: Int, duration: Int) {
            if (indicatorAnimator != null && indicatorAnimator!!.isRunning) {
                indicatorAnimator!!.cancel()
            }
            val targetView = getChildAt(position)
            if (targetView == null) {
                updateIndicatorPosition()
                return
            }
            var targetLeft = 0
            var targetRight = 0
            when (indicatorMode) {
                1 -> {
                    if (targetView.width > 0) {
                        targetLeft = targetView.left
                        targetRight = targetView.right
                        if (targetView is TabView) {
                            calculateTabViewContentBounds(targetView, indicatorBounds)
                            targetLeft = indicatorBounds.left.toInt()
                            targetRight = indicatorBounds.right.toInt()
                        }
                    } else {
                        // A target with no width hides the indicator at the end of the animation.
                        targetRight = -1
                        targetLeft = targetRight
                    }
                }
                2 -> {
                    if (targetView.width > 0) {
                        targetLeft = targetView.left
                        targetRight = targetView.right
                        if (targetView is TabView) {
                            calculateTabViewContentBounds(targetView, indicatorBounds)
                            targetLeft = indicatorBounds.left.toInt() - DensityUtil.dipToPx(context, 12.0)
                            targetRight = indicatorBounds.right.toInt() + DensityUtil.dipToPx(context, 12.0)
                        }
                    } else {
                        targetLeft = -1
                        targetRight = targetLeft
                    }
                }
                else -> {
                    if (targetView.width > 0) {
                        val center = ((targetView.right + targetView.left) / 2).toFloat()
                        val halfWidth = indicatorFixedWidth / 2
                        targetLeft = (center - halfWidth).toInt()
                        targetRight = (center + halfWidth).toInt()
                    } else {
                        targetRight = -1
                        targetLeft = targetRight
                    }
                }
            }
            val startLeft = indicatorLeft
            val startRight = indicatorRight
            if (startLeft != targetLeft || startRight != targetRight) {
                // A fresh animator per call, unlike the reused scroll animator in the outer class.
                indicatorAnimator = ValueAnimator()
                indicatorAnimator?.run {
                    interpolator = CategoryAnimationUtils.DEFAULT_INTERPOLATOR
                    setDuration(duration.toLong())
                    setFloatValues(0.0f, 1.0f)
                    addUpdateListener { animator ->
                        val fraction = animator.animatedFraction
                        // Each frame passes the animated fraction to CategoryAnimationUtils.lerp
                        // for both edges.
                        setIndicatorPosition(CategoryAnimationUtils.lerp(startLeft, targetLeft, fraction),
                                CategoryAnimationUtils.lerp(startRight, targetRight, fraction))
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animator: Animator) {
                            // The position is committed only at the end, so getIndicatorPosition
                            // still reports the old tab while the animation runs.
                            selectedPosition = position
                            selectionOffset = 0.0f
                        }
                    })
                    start()
                }
            }
        }

        override fun draw(canvas: Canvas) {
            // Mode 2 draws a box inset 8 dp from top and bottom, rounded with 2 dp corners on API
            // 21 and up and square below; other modes draw a bar selectedIndicatorHeight pixels
            // tall at the bottom.
            if (indicatorVisibility) {
                val right = indicatorRight
                val left = indicatorLeft
                if (left >= 0 && right > left) {
                    if (indicatorMode == 2) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            canvas.drawRoundRect(indicatorLeft.toFloat(), DensityUtil.dipToPx(context, 8.0).toFloat(),
                                    indicatorRight.toFloat(), height.toFloat() - DensityUtil.dipToPx(context, 8.0),
                                    DensityUtil.dipToPx(context, 2.0).toFloat(), DensityUtil.dipToPx(context, 2.0).toFloat(),
                                    selectedIndicatorPaint)
                        } else {
                            canvas.drawRect(indicatorLeft.toFloat(), DensityUtil.dipToPx(context, 8.0).toFloat(),
                                    indicatorRight.toFloat(), height.toFloat() - DensityUtil.dipToPx(context, 8.0),
                                    selectedIndicatorPaint)
                        }
                    } else {
                        canvas.drawRect(indicatorLeft.toFloat(), (height - selectedIndicatorHeight).toFloat(),
                                indicatorRight.toFloat(), height.toFloat(), selectedIndicatorPaint)
                    }
                }
            }
            // Drawing the indicator before super.draw puts it under the tab views.
            super.draw(canvas)
        }
    }

    /**
     * Turns ViewPager callbacks into tab scroll and selection updates, remembering the last two
     * scroll states to tell a user drag from a programmatic page change. The tabs are held through
     * a WeakReference, and onPageSelected reads selection and count from the enclosing instance.
     */
    inner class TabsOnPageChangeListener(tabs: CategoryTabs) : ViewPager.OnPageChangeListener {
        private var previousScrollState = 0
        private var scrollState = 0
        private val tabsRef = WeakReference(tabs)

        fun reset() {
            // Both states start idle so the first callbacks after a setup are read as a fresh
            // gesture.
            scrollState = ViewPager.SCROLL_STATE_IDLE
            previousScrollState = scrollState
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Keeps the previous state so onPageScrolled and onPageSelected can see how settling
            // began.
            previousScrollState = scrollState
            scrollState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val tabs = tabsRef.get()
            if (tabs != null) {
                // 只在用户拖动引起的滚动时更新文字选中状态
                val updateText = scrollState != ViewPager.SCROLL_STATE_SETTLING || previousScrollState == ViewPager.SCROLL_STATE_DRAGGING
                val updateIndicator = scrollState != ViewPager.SCROLL_STATE_SETTLING || previousScrollState != ViewPager.SCROLL_STATE_IDLE
                tabs.setScrollPosition(position, positionOffset, updateText, updateIndicator)
            }
        }

        override fun onPageSelected(position: Int) {
            val tabs = tabsRef.get()
            // Skips when the page is already the selected tab or lies beyond the tab count.
            if (tabs != null && selectedTabPosition != position && position < tabCount) {
                // The indicator is moved by selectTab only for idle or programmatic changes;
                // during a drag the scroll callbacks have already placed it.
                val updateIndicator = scrollState == ViewPager.SCROLL_STATE_IDLE
                        || scrollState == ViewPager.SCROLL_STATE_SETTLING && previousScrollState == ViewPager.SCROLL_STATE_IDLE
                tabs.selectTab(getTabAt(position), updateIndicator)
            }
        }
    }

    /**
     * Sets the pager's current item to the selected tab's position; reselect and unselect are
     * ignored.
     */
    class ViewPagerOnTabSelectedListener(private val viewPager: ViewPager) : OnTabSelectedListener {

        override fun onTabSelected(tab: Tab) {
            viewPager.currentItem = tab.getPosition()
        }

        override fun onTabReselected(tab: Tab) {
        }

        override fun onTabUnselected(tab: Tab) {
        }
    }

    /**
     * Both a change and an invalidation rebuild every tab from the adapter; it is registered only
     * when auto refresh is on.
     */
    private inner class PagerAdapterObserver : DataSetObserver() {
        override fun onChanged() {
            populateFromPagerAdapter()
        }

        override fun onInvalidated() {
            populateFromPagerAdapter()
        }
    }

    /**
     * Reacts only for the pager currently attached and applies the autoRefresh flag stored at
     * setup to the new adapter.
     */
    private inner class AdapterChangeListener : ViewPager.OnAdapterChangeListener {
        var autoRefresh: Boolean = false

        override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
            if (mViewPager === viewPager) {
                setPagerAdapter(newAdapter, autoRefresh)
            }
        }
    }
}
