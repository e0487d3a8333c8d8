/*
 * A full-size ViewGroup that draws the dimmed backdrop with a transparent cut-out over the target.
 * At creation it allocates a screen-sized offscreen bitmap. Each draw fills that bitmap with the
 * background paint's colour, clears a circle or rounded rectangle at targetRect, and copies the
 * bitmap onto the view's canvas. setTarget and setHighTargetCorner only store the shape; the
 * caller must invalidate for the change to show. Children are measured but not placed.
 */
package com.youzan.wantui.guideview.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import kotlin.math.hypot

/**
 *
 *  1.绘制引导视图的阴影区域
 *  2.测量子 View
 *
 */
class MaskCoverView : ViewGroup {

    /**
     * Only this paint's colour is used; its alpha is set by setFullingAlpha.
     */
    private var backgroundPaint: Paint? = null//背景画笔
    /**
     * With the CLEAR transfer mode, anything drawn with this paint wipes bitmap pixels to
     * transparent, which makes the hole.
     */
    private var clearPaint: Paint? = null//镂空画笔
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    private var screenHeight = 0
    private var screenWidth = 0
    private val targetRect = RectF()
    private val screenRect = RectF()
    private var cornerRadius: Int = 0
    /**
     * A value of 1 selects a circular hole; every other value selects a rounded rectangle.
     */
    private var shape: Int = 0

    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // A ViewGroup skips onDraw by default; this turns drawing back on so the mask is painted.
        this.setWillNotDraw(false)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Real metrics cover the whole display, including system bars, so the bitmap can cover
            // the full screen.
            wm.defaultDisplay.getRealMetrics(dm)
        }
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        screenRect.set(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
        // The bitmap is created once per view at screen size and is not resized when the view is
        // measured.
        bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap)

        backgroundPaint = Paint()

        clearPaint = Paint()
        clearPaint?.setColor(-0x0001) //不透明的白色
        clearPaint?.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        clearPaint?.setFlags(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Return a set of default layout parameters
     */
    override fun generateDefaultLayoutParams(): LayoutParams? {
        return ViewGroup.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Override of Android Views calls to clear necessary resources.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        try {
            this.clearFocus()
            // Detaches the bitmap from the offscreen canvas and drops the reference when the view
            // leaves the window.
            canvas?.setBitmap(null)
            bitmap = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Part of Android Views
     * Draws the visible background
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //clear the previous drawing
        bitmap?.eraseColor(Color.TRANSPARENT)
        // drawColor uses the paint's colour, including its alpha, to fill the whole offscreen
        // bitmap.
        this.canvas?.drawColor(backgroundPaint!!.color)

        // shape 为 1 时镂空圆形，否则镂空圆角矩形
        if (shape != 1) {
            // 镂空目标区域
            this.canvas?.drawRoundRect(
                targetRect,
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                clearPaint
            )
        } else {
            // 计算镂空圆的半径
            val radius = hypot(
                targetRect.width().toDouble() / 2,
                targetRect.height().toDouble() / 2
            ).toFloat()
            // The radius is half the rect's diagonal, so the circle passes through the rect's
            // corners: a 60 by 80 rect gives hypot(30, 40) = 50.
            this.canvas?.drawCircle(
                targetRect.centerX(),
                targetRect.centerY(),
                radius,
                clearPaint
            )

        }

        //将遮罩绘制到画布
        if (canvas != null) {
            // screenRect's left and top are always 0, so the mask is drawn from the view's
            // top-left corner.
            canvas.drawBitmap(bitmap, screenRect.left, screenRect.top, null)
        }
    }

    /**
     * Part of Android Views
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //Measure the whole view to fill the parent (as we have no idea how big the
        //actual target view is
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        // The view takes the full size offered by the parent, whatever mode the specs use.
        setMeasuredDimension(parentWidth, parentHeight)
        // screenRect follows the measured size.
        screenRect.set(0f, 0f, parentWidth.toFloat(), parentHeight.toFloat())

        //Go through and measure the size of each of the child views
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child != null) {
                // Each child is measured, but onLayout positions none of them.
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * Part of Android Views
     */
    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        //子 View 不在这里布局
    }

    /***
     * Set fullscreen alpha，透明度与不透明度
     * @param alpha
     */
    fun setFullingAlpha(alpha: Int) {
        // The value is an alpha from 0 to 255 and changes the opacity of the fill drawn in onDraw.
        backgroundPaint?.setAlpha(alpha)
    }

    fun setHighTargetCorner(corner: Int) {
        // A radius of 0 makes the non-circular hole a plain rectangle.
        cornerRadius = corner
    }

    /***
     * 设置绘制区域
     * @param targetRect Rect
     * @param shape Int
     */
    fun setTarget(
        targetRect: Rect?,
        shape: Int
    ) {
        this.shape = shape
        // The values are copied into the view's own RectF. A null target empties the rect, so the
        // clear draw covers no area and the whole view stays dimmed.
        if (targetRect != null) this.targetRect.set(targetRect) else this.targetRect.setEmpty()
    }
}
