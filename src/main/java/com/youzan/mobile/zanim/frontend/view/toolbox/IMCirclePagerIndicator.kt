/*
 * Draws its dots straight onto the canvas. It reads the page count from the attached pager's
 * adapter on every draw and tracks the current page through the pager's onPageSelected callback.
 * setViewPager must be called before any dot appears; until then, or with one page or fewer,
 * nothing is drawn.
 */
package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * Dots under the toolbox pager: one per page of the pager's adapter, the current page filled.
 */
class IMCirclePagerIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF969799.toInt() }
    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFDCDEE0.toInt() }
    private var viewPager: ViewPager? = null
    private var currentPage = 0

    fun setViewPager(pager: ViewPager) {
        // Unregisters from any previously attached pager, so only the newest one moves the dots.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        invalidate()
    }

    private fun pageCount(): Int = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is two dot diameters plus vertical padding; with the 3dp radius that is 12dp
        // plus padding.
        val height = (radius() * 2 + paddingTop + paddingBottom + radius() * 2).toInt()
        setMeasuredDimension(View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                View.resolveSize(height, heightMeasureSpec))
    }

    private fun radius(): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount()
        if (count <= 1) {
            return
        }
        val radius = radius()
        val gap = radius * 4
        // Centres the row: dots sit 4 radii apart, so with 3 pages the first is 4 radii left of
        // centre and the last 4 radii right.
        val startX = width / 2f - gap * (count - 1) / 2f
        val cy = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * gap, cy, radius, if (i == currentPage) fillPaint else pagePaint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
