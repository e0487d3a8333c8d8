/*
 * A horizontal row of category-level tabs, with an underline that slides to the last tab.
 * addSection appends a selected tab titled by its level and stores the caller's key at that tab's
 * index. removeSections drops tabs from the end, always keeping at least one, then selects the new
 * last tab and reports its key to sectionChangedListener. Clicking a tab removes every tab after
 * it. After each layout the underline moves to the last tab's centre: directly the first time, and
 * animated through the Scroller afterwards, with computeScroll copying its position into
 * indicatorX for onDraw.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import com.youzan.mobile.zanim.R

class SectionTabLayout : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
        // A LinearLayout skips onDraw unless this is cleared, and the underline is painted there.
        setWillNotDraw(false)
        val scale = resources.displayMetrics.scaledDensity
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZanIM_SectionTabLayout)
        textColors = typedArray.getColorStateList(R.styleable.ZanIM_SectionTabLayout_android_textColor)
        // Property initializers run before this constructor body, so maxTextWidth and the other
        // defaults are already set. The default maximum width is 100 times scaledDensity.
        textMaxWidth = typedArray.getDimension(R.styleable.ZanIM_SectionTabLayout_zanim_textMaxWidth, scale * maxTextWidth)
        maxSectionCount = typedArray.getInt(R.styleable.ZanIM_SectionTabLayout_zanim_maxSectionCount, defaultMaxSectionCount)
        stripPaint.color =
            typedArray.getColor(R.styleable.ZanIM_SectionTabLayout_zanim_stripColor, defaultStripColor)
        typedArray.recycle()
    }

    private val maxTextWidth = 100
    private val defaultMaxSectionCount = 3
    private val defaultStripColor = Color.parseColor("#3388FF")
    private val sectionBackgroundAttrs = intArrayOf(R.attr.selectableItemBackground)
    /**
     * Indexed by childCount in addSection, so only five levels have a name.
     */
    private val sectionNames = arrayOf("一", "二", "三", "四", "五")
    private val indicatorBounds = Rect()
    private val scroller = Scroller(context)

    private val textColors: ColorStateList?
    private val textMaxWidth: Float
    /**
     * Centre X of the underline in pixels. It is -1 until the first layout.
     */
    private var indicatorX = -1
    private var firstLayout = true
    private val maxSectionCount: Int

    /**
     * Maps a tab index to the key passed to addSection for that tab.
     */
    private val sectionValues = ArrayMap<Int, Any?>()
    private val highlightClickListener = HighlightClickListener()
    private val stripPaint = Paint()

    override fun computeScroll() {
        super.computeScroll()
        // While the animation runs, indicatorX follows the scroller and each step schedules
        // another draw.
        if (scroller.computeScrollOffset()) {
            indicatorX = scroller.currX
            postInvalidate()
        }
    }

    fun addSection(key: Any?) {
        // Adding a tab past the limit is silently ignored.
        if (childCount >= maxSectionCount) {
            return
        }
        val scale = resources.displayMetrics.scaledDensity
        val section = TextView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        val typedArray = context.obtainStyledAttributes(sectionBackgroundAttrs)
        val sectionBackground = typedArray.getDrawable(0)
        typedArray.recycle()

        val padding = (15 * scale).toInt()
        val maxTextWidth = textMaxWidth.toInt()
        // The title uses the level name at the new tab's index, for example sectionNames[0] for
        // the first tab.
        section.text = String.format("%s级分类", sectionNames[childCount])
        section.ellipsize = TextUtils.TruncateAt.END
        section.maxWidth = maxTextWidth
        section.gravity = Gravity.CENTER
        // View.setForeground exists only from API 23, so older devices show no ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            section.foreground = sectionBackground
        }
        section.setTextColor(textColors)
        section.setLines(1)
        section.setOnClickListener(highlightClickListener)
        section.setPadding(padding, padding, padding, padding)

        //如果滚动没有完成，则强制完成
        if (!scroller.isFinished) {
            // Stopping the scroller leaves indicatorX where the animation reached, and the next
            // layout starts a new slide from there.
            scroller.forceFinished(true)
        }

        //其它sectionTab取消选中
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = false
        }
        section.isSelected = true
        // childCount has not yet grown here, so it equals the new tab's index.
        sectionValues[childCount] = key
        addView(section, lp)
    }

    interface SectionChangedListener {
        fun onChanged(current: Any?)
    }

    var sectionChangedListener: SectionChangedListener? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (childCount == 0) {
            return
        }
        val scale = resources.displayMetrics.scaledDensity
        val centerX = indicatorX
        // Draws a 24sp-wide, 2sp-tall bar on the bottom edge. Example: at scaledDensity 2 the bar
        // is 48 px wide and 4 px tall, centred on indicatorX.
        val midWidth = (24 * scale).toInt() / 2
        val bottom = height
        indicatorBounds.set(
            centerX - midWidth,
            bottom - (2 * scale).toInt(),
            centerX + midWidth,
            bottom
        )
        canvas.drawRect(indicatorBounds, stripPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (childCount == 0) {
            return
        }
        val childView = getChildAt(childCount - 1)
        // Horizontal centre of the last tab in this layout's coordinates, which is where the
        // underline goes.
        val newScrollX = (childView.left + childView.right) / 2
        if (firstLayout) {
            firstLayout = false
            indicatorX = newScrollX
        } else {
            // The third argument is the distance to travel, so the slide runs from the current
            // indicatorX to the new centre.
            scroller.startScroll(indicatorX, 0, newScrollX - indicatorX, 0)
        }
    }

    /**
     * Requires at least one tab. Otherwise getChildAt returns null and the cast fails.
     */
    fun setLastSectionTitle(title: CharSequence) {
        (getChildAt(childCount - 1) as TextView).text = title
    }

    /**
     * A count of 0, or an empty layout, returns with no selection change and no listener call.
     */
    fun removeSections(count: Int = 1) {
        if (childCount == 0 || count == 0) {
            return
        }

        if (!scroller.isFinished) {
            scroller.forceFinished(true)
        }

        var i = 0
        //注：至少保留一层（即一级分类）
        while (i < count && childCount != 1) {
            val removePosition = childCount - 1
            removeViewAt(removePosition)
            // The key is removed at the same index, so sectionValues stays in step with the
            // children.
            sectionValues.remove(removePosition)
            i++
        }

        val lastChild = getChildAt(childCount - 1)
        lastChild.isSelected = true
        // Called even when no tab could be removed because only one was left.
        sectionChangedListener?.onChanged(sectionValues[childCount - 1])
    }

    inner class HighlightClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val index = indexOfChild(v)
            // Example: with three tabs, clicking the first gives count 2, so only it remains.
            // Clicking the last gives 0, which does nothing.
            val count = childCount - index - 1
            removeSections(count)
        }
    }
}
