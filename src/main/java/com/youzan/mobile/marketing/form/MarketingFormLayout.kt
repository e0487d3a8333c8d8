/*
 * Stacks its children vertically as a form, with an optional title above them and divider
 * drawables between rows. onMeasure and onLayout walk the children in order, skip GONE ones and
 * start at contentTop. They add one divider height wherever hasDividerAfter places a divider above
 * a child. onDraw paints those dividers just above each child's top, plus one below the last
 * child. The title baseline and contentTop are derived inside setDividerDrawable, so they depend
 * on the title and title size known at that moment. Children implementing IFormItemView can have
 * their title widths aligned to the widest one and their clickability set together.
 */
package com.youzan.mobile.marketing.form

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.marketing.form.utils.dpToPx
import kotlin.math.ceil

/**
 * The four-argument ViewGroup constructor exists only from Lollipop, hence the API target.
 */
class MarketingFormLayout @TargetApi(Build.VERSION_CODES.LOLLIPOP) @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#FFFFFF")

        private val DEFAULT_TITLE_COLOR = Color.parseColor("#666666")
    }

    private var backgroundColor = DEFAULT_BACKGROUND_COLOR

    private val titleSize: Int

    private val titleColor: Int

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Y offset where children begin, leaving room for the title; set by setDividerDrawable.
     */
    private var contentTop: Int = 0

    private var title: String? = ""

    /**
     * Y of the title baseline, equal to one line of text height at titleSize.
     */
    private var titleBaseline: Int = 0

    private var divider: Drawable? = null

    private var dividerHeight: Int = 0

    private var itemPadding : Int = 0

    /**
     * When false, only the first visible child gets a divider above it, plus the bottom line.
     */
    private var showDivider = true

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MarketingFormLayout, defStyleAttr, defStyleRes)
        title = a.getString(R.styleable.MarketingFormLayout_mk_form_title)
        titleSize = a.getDimensionPixelOffset(R.styleable.MarketingFormLayout_mk_form_title_size, 12.dpToPx())
        titleColor = DEFAULT_TITLE_COLOR
        backgroundColor = a.getColor(R.styleable.MarketingFormLayout_mk_form_background, Color.parseColor("#FFFFFF"))
        itemPadding = a.getDimensionPixelSize(R.styleable.MarketingFormLayout_mk_form_padding, 16.dpToPx())
        // Called after title and titleSize are read, because it derives the title baseline and
        // contentTop from them.
        setDividerDrawable(a.getDrawable(R.styleable.MarketingFormLayout_mk_form_divider))
        showDivider = a.getBoolean(R.styleable.MarketingFormLayout_mk_form_show_divider, true)
        a.recycle()
    }


    private fun drawDividerAt(canvas: Canvas, divTop: Int) {
        // Full-width divider, used for the top-most line and the bottom line.
        divider?.setBounds(0, divTop, width, dividerHeight + divTop)
        divider?.draw(canvas)
    }

    private fun drawDivider(canvas: Canvas, divTop: Int) {
        // Starts itemPadding from the left, so inner dividers line up with the padded content.
        divider?.setBounds(itemPadding, divTop, width, dividerHeight + divTop)
        divider?.draw(canvas)
    }

    /**
     * True when no non-GONE child comes before index; for example, children [GONE, VISIBLE] make
     * index 1 the first.
     */
    private fun isFirstVisibleChildAt(index: Int): Boolean {
        for (i in index - 1 downTo 0) {
            val child = getChildAt(i)
            if (child != null && child.visibility != View.GONE) {
                return false
            }
        }
        return true
    }

    private fun hasDividerAfter(index: Int): Boolean {
        val count = childCount
        // index == count stands for the line under the last child, which is always drawn.
        return if (index == count) {
            // after last child
            true
        } else {
            // Otherwise the divider sits above child index: always for the first visible child,
            // and for the others only if showDivider is true.
            isFirstVisibleChildAt(index) || showDivider
        }
    }

    private fun getLastNonGoneChild(): View? {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child != null && child.visibility != View.GONE) {
                return child
            }
        }
        return null
    }

    fun setItemsTitleWidth(width: Int) {
        val count = childCount
        // A maximum of 0, meaning no form items or no title widths, leaves every child unchanged.
        if (width > 0) {
            for (i in 0 until count) {
                val view = getChildAt(i)
                if (view is IFormItemView) {
                    view.titleWidth = width
                }
            }
        }
    }

    fun updateTitleWidth(){
        // Aligns every item's title column to the widest one.
        setItemsTitleWidth(getLayoutTitleMaxWidth())
    }

    fun getLayoutTitleMaxWidth(): Int {
        val count = childCount
        var maxWidth = 0
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view is IFormItemView) {
                val titleWidth = view.titleWidth
                if (maxWidth < titleWidth) {
                    maxWidth = titleWidth
                }
            }
        }
        return maxWidth
    }


    /**
     * Runs only while a divider is set, because setDividerDrawable calls setWillNotDraw(divider ==
     * null); without a divider, the title and background are not painted either.
     */
    override fun onDraw(canvas: Canvas) {
        titlePaint.textSize = titleSize.toFloat()
        titlePaint.color = titleColor
        // The title and the background below contentTop are painted only when a title is set.
        if(!title.isNullOrEmpty()){
            canvas.drawText(title!!, itemPadding.toFloat(), titleBaseline.toFloat(), titlePaint)
            backgroundPaint.color = backgroundColor
            canvas.drawRect(0F, contentTop.toFloat(), width.toFloat(), height.toFloat(), backgroundPaint)
        }

        val count = childCount
        var top: Int
        var first = true
        for (i in 0 until count) {
            val child: View? = getChildAt(i)
            if (child != null && child.visibility != View.GONE) {
                if (hasDividerAfter(i)) {
                    // The divider fills the dividerHeight pixels directly above the child, the gap
                    // that onLayout left.
                    top = child.top - dividerHeight
                    // The top-most divider spans the full width; later ones are inset.
                    if (first) {
                        drawDividerAt(canvas, top)
                        first = false
                    } else {
                        drawDivider(canvas, top)
                    }
                }
            }
        }
        // Always true, so a bottom line is drawn under the last non-GONE child, or at the bottom
        // edge when every child is GONE.
        if (hasDividerAfter(count)) {
            val lastChild = getLastNonGoneChild()
            if (lastChild == null) {
                top = height - dividerHeight
            } else {
                top = lastChild.bottom
            }
            drawDividerAt(canvas, top)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        // Children are placed one after another, starting below the title.
        var curTop = contentTop
        for (i in 0 until count) {
            val curChild = getChildAt(i)
            // Equivalent to skipping GONE children, as onMeasure does.
            if (curChild.visibility == View.VISIBLE || curChild.visibility == View.INVISIBLE) {
                var childTop = curTop
                // Shifts the child down to leave the divider gap above it.
                if (hasDividerAfter(i)) {
                    childTop += dividerHeight
                }
                val childWidth = curChild.measuredWidth - 0
                val childHeight = curChild.measuredHeight

                curChild.layout(0, childTop, childWidth, curTop + childHeight)

                // The cursor advances by the child's height plus one divider height.
                curTop += childHeight + dividerHeight
                // Only full-width form items, and views that are not form items, get itemPadding
                // on both sides.
                if (curChild is IFormItemView) {
                    if (curChild.isFullWidth()) {
                        curChild.setPadding(itemPadding, 0, itemPadding, 0)
                    }
                } else {
                    curChild.setPadding(itemPadding, 0, itemPadding, 0)
                }
            }
        }
        // The layout's own padding is cleared on every layout pass.
        setPadding(0, 0, 0, 0)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = childCount
        var maxWidth = 0
        // Height is contentTop plus each non-GONE child's height plus dividerHeight for each child
        // with a divider above it; for example, contentTop 0, a 1px divider, showDivider true and
        // two 48px children give 1+48+1+48 = 98.
        var curHeight = contentTop

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child == null || child.visibility == View.GONE) {
                continue
            }
            if (hasDividerAfter(i)) {
                curHeight += dividerHeight
            }

            // Children get the parent's specs unchanged, and the reported width is the widest
            // child whatever the spec mode.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            curHeight += child.measuredHeight
            if (child.measuredWidth > maxWidth) {
                maxWidth = child.measuredWidth
            }
        }
        setMeasuredDimension(maxWidth, curHeight)
    }

    private fun measureTextHeight(textSize: Float): Int {
        val paint = Paint()
        paint.textSize = textSize
        val fontMetrics = paint.fontMetrics
        // Full line height from ascent to descent, rounded up; for example, 16.2px becomes 17.
        return ceil((fontMetrics.descent - fontMetrics.ascent).toDouble()).toInt()
    }

    fun setDividerDrawable(divider: Drawable?) {
        // The same drawable, or null again, returns early, so the title metrics below are not
        // recomputed.
        if (divider == this.divider) {
            return
        }

        this.divider = divider
        // A null drawable leaves no gap between rows.
        dividerHeight = divider?.intrinsicHeight ?: 0

        // With no title, only the baseline is reset; contentTop keeps its current value.
        if (title.isNullOrEmpty()) {
            titleBaseline = 0
        } else {
            titleBaseline = measureTextHeight(titleSize.toFloat())
            // Children start 8dp below the title baseline.
            contentTop = titleBaseline + 8.dpToPx()
        }

        setWillNotDraw(this.divider == null)
    }

    fun setItemPaddingDP(padding: Int) {
        // Values of 0 or less fall back to 16dp; the new value is used on the next layout and
        // draw, since nothing is invalidated here.
        val itemPadding = if (padding <= 0) 16 else padding
        this.itemPadding = itemPadding.dpToPx()
    }

    fun setItemsClickable(clickable: Boolean) {
        val count = childCount
        for (i in 0 until count) {
            (getChildAt(i) as? IFormItemView)?.setItemClickable(clickable)
        }
    }

    fun setLayoutTitle(title: String) {
        // Only the text changes; baseline and contentTop are recomputed only in
        // setDividerDrawable, and no redraw is requested.
        this.title = title
    }

    fun setLayoutTitle(@StringRes titleResId: Int) {
        // Resolves the string at once, with the same limits as the String overload.
        title = context.resources.getString(titleResId)
    }
}
