/*
 * Draws a speech-bubble background behind a FrameLayout's children: a rounded rectangle with a
 * small arrow on one side, filled with a shadowed paint. Padding equal to the arrow length is set
 * on every side, so children sit inside the body and the arrow fits in the padding. onSizeChanged
 * turns the view size minus padding into the body rect. updateTrianglePosition then places the
 * arrow base on the chosen edge, and onDraw rebuilds the path from both on each pass. Setters for
 * direction, color, offsets and arrow length change this shared state and request a redraw.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.youzan.wantui.R

class BubbleLayout : FrameLayout {

    companion object {
        private const val TAG = "BubbleLayout"
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 3
        const val BOTTOM = 4
    }

    @Retention(AnnotationRetention.RUNTIME)
    private annotation class Direction

    // 气泡类型
    private var direction: Int = 0
    /**
     * Reused for every draw; onDraw resets it before the body and arrow are added again.
     */
    private var path: Path? = null
    /**
     * Body of the bubble in view coordinates, the view bounds inset by padding; for a 200x100 view
     * with 12 padding it is (12, 12, 188, 88).
     */
    private var rect: RectF? = null
    // 气泡 path 路径绘制
    private var paint: Paint? = null
    // 气泡背景颜色
    private var bubbleColor: Int? = null
    // 气泡的顶点偏移量
    private var offsetX: Float = 0.toFloat()
    /**
     * offsetX shifts the arrow in x for LEFT, TOP and BOTTOM bubbles, and offsetY shifts it in y
     * for LEFT and RIGHT; neither is clamped to the body.
     */
    private var offsetY: Float = 0.toFloat()
    // 箭头宽度
    private var triangleHalfWidth: Int = 3
    // 箭头的长度
    private var triangleHeight: Int = 0
    // 箭头的坐标位置
    private var trianglePoint: Point? = null
    // 可绘制的范围
    private var width: Int = 0
    /**
     * Last size passed to onSizeChanged, kept so setTriangleHeight can rebuild the rect without a
     * new layout; both stay 0 until the first size change.
     */
    private var height: Int = 0

    // 圆角半径
    private var radius = 12f

    /**
     * The arrow point is recomputed from the current rect, so before the first layout it keeps an
     * x or y of 0 and onDraw draws nothing; values other than the four constants leave the point
     * unchanged.
     */
    fun setDirection(direction: Int) {
        this.direction = direction
        updateTrianglePosition()
        invalidate()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Reads direction (default 2, TOP), color and offsets from XML, then takes the arrow length
     * and corner radius from dimension resources. The transparent background leaves only the drawn
     * bubble visible, and setWillNotDraw(false) is needed because a ViewGroup otherwise skips
     * onDraw.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        Log.i(TAG, "init: ")
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_BubbleLayout)
        direction = typedArray.getInt(R.styleable.yzwidget_BubbleLayout_yzwidget_direction, 2)

        bubbleColor = typedArray.getColor(R.styleable.yzwidget_BubbleLayout_yzwidget_bubble_color,
            ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        offsetX = typedArray.getDimension(R.styleable.yzwidget_BubbleLayout_yzwidget_offsetx, 0f)
        offsetY = typedArray.getDimension(R.styleable.yzwidget_BubbleLayout_yzwidget_offsety, 0f)
        typedArray.recycle()

        triangleHeight = resources.getDimension(R.dimen.dp_12).toInt()
        radius = resources.getDimension(R.dimen.dp_4)
        setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_transparent))
        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.color = bubbleColor as Int
        // 绘制阴影
        paint!!.setShadowLayer(resources.getDimension(R.dimen.dp_10), 0f, 0f,
            ContextCompat.getColor(context, R.color.yzwidget_alpha_10_black))
        path = Path()
        rect = RectF()
        trianglePoint = Point()
        setWillNotDraw(false)
        // 使用软件层以绘制阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Equal padding on all four sides reserves room for the arrow whichever edge it is on and
        // keeps children out of the arrow area.
        setPadding(triangleHeight, triangleHeight, triangleHeight, triangleHeight)
    }

    override fun invalidate() {
        Log.i(TAG, "invalidate: ")
        super.invalidate()
    }

    override fun postInvalidate() {
        Log.i(TAG, "postInvalidate: ")
        super.postInvalidate()
    }

    /**
     * 根据箭头位置更新 path
     */
    override fun onDraw(canvas: Canvas) {
        Log.i(TAG, "onDraw: ")
        super.onDraw(canvas)
        // The arrow point stays at 0 until a size is known, so this skips drawing before the first
        // layout.
        if (trianglePoint!!.x <= 0 || trianglePoint!!.y <= 0) {
            return
        }
        // The path is shared, so it must be cleared or the previous body and arrow would be added
        // again.
        path!!.reset()
        when (direction) {
            LEFT -> drawLeftTriangle(canvas)
            TOP -> drawTopTriangle(canvas)
            RIGHT -> drawRightTriangle(canvas)
            BOTTOM -> drawBottomTriangle(canvas)
        }
    }


    /**
     * The body rect is the view bounds minus padding and is recomputed here and when the arrow
     * length changes, so other padding changes take effect on the next size change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        Log.i(TAG, "onSizeChanged: w:$w h: $h paddingLeft: $paddingLeft")
        super.onSizeChanged(w, h, oldw, oldh)
        height = h
        width = w
        rect!!.left = paddingLeft.toFloat()
        rect!!.top = paddingTop.toFloat()
        rect!!.right = (w - paddingRight).toFloat()
        rect!!.bottom = (h - paddingBottom).toFloat()
        // Must follow the rect update because every arrow position is taken from the rect.
        updateTrianglePosition()
    }

    /**
     * The paint's color is set here too, since init copied bubbleColor into the paint only once.
     */
    fun setBubbleColor(@ColorInt color: Int) {
        this.bubbleColor = color
        paint?.color = color
        invalidate()
    }

    fun setOffsetX(offsetX: Float) {
        Log.i(TAG, "setOffsetX: $offsetX")
        this.offsetX = offsetX
        // postInvalidate lets the offset setters be called off the UI thread; the arrow point
        // itself does not change, only where onDraw adds the offset.
        postInvalidate()
    }

    fun setOffsetY(offsetY: Float) {
        Log.i(TAG, "setOffsetY: $offsetY")
        this.offsetY = offsetY
        postInvalidate()
    }

    /**
     * Changes the padding on every side, so child content moves inward as the arrow grows.
     */
    fun setTriangleHeight(triangleHeight: Int) {
        Log.i(TAG, "setTriangleHeight $triangleHeight")
        this.triangleHeight = triangleHeight
        // Padding changes the content area, so the rect and arrow point are recomputed from the
        // current size.
        setPadding(this.triangleHeight, this.triangleHeight, this.triangleHeight, this.triangleHeight)
        rect!!.left = paddingLeft.toFloat()
        rect!!.top = paddingTop.toFloat()
        rect!!.right = (width - paddingRight).toFloat()
        rect!!.bottom = (height - paddingBottom).toFloat()
        updateTrianglePosition()
        invalidate()
    }

    /**
     * For triangleHeight 12, a rect spanning y 12 to 88 and no offsets, the base runs from (12,
     * 38) to (12, 62) and the tip is at (0, 50). The sides stop 3 px short at (3, 47) and (3, 53),
     * and a quadratic curve with the tip as control point rounds the tip.
     */
    private fun drawLeftTriangle(canvas: Canvas) {
        var startPoint = Point((trianglePoint!!.x + offsetX - triangleHeight).toInt(), (trianglePoint!!.y + offsetY).toInt())
        var leftPoint = Point(startPoint.x + triangleHalfWidth, startPoint.y - triangleHalfWidth)
        var rightPoint = Point(startPoint.x + triangleHalfWidth, startPoint.y + triangleHalfWidth)

        path!!.addRoundRect(rect, radius, radius, Path.Direction.CCW)

        path!!.moveTo(trianglePoint!!.x + offsetX, trianglePoint!!.y - triangleHeight + offsetY)
        path!!.lineTo(leftPoint.x.toFloat(), leftPoint.y.toFloat())
        path!!.quadTo(startPoint.x.toFloat(), startPoint.y.toFloat(), rightPoint.x.toFloat(), rightPoint.y.toFloat())
        path!!.lineTo(trianglePoint!!.x + offsetX, trianglePoint!!.y + triangleHeight + offsetY)

        path!!.close()
        canvas.drawPath(path!!, paint!!)
    }

    /**
     * Mirror of the left arrow on the right edge: the tip lies triangleHeight past rect.right, at
     * x 200 for a right edge of 188, and only offsetY moves it.
     */
    private fun drawRightTriangle(canvas: Canvas) {
        var startPoint = Point(trianglePoint!!.x + triangleHeight, (trianglePoint!!.y + offsetY).toInt())
        var leftPoint = Point(startPoint.x - triangleHalfWidth, startPoint.y + triangleHalfWidth)
        var rightPoint = Point(startPoint.x - triangleHalfWidth, startPoint.y - triangleHalfWidth)

        path!!.addRoundRect(rect, radius, radius, Path.Direction.CCW)

        path!!.moveTo(trianglePoint!!.x.toFloat(), trianglePoint!!.y - triangleHeight + offsetY)
        path!!.lineTo(rightPoint.x.toFloat(), rightPoint.y.toFloat())
        path!!.quadTo(startPoint.x.toFloat(), startPoint.y.toFloat(), leftPoint.x.toFloat(), leftPoint.y.toFloat())
        path!!.lineTo(trianglePoint!!.x.toFloat(), trianglePoint!!.y + triangleHeight + offsetY)
        path!!.close()
        canvas.drawPath(path!!, paint!!)
    }

    /**
     * The tip points up to y = trianglePoint.y - triangleHeight, which is 0 with the default
     * padding; for a 200-wide view the base spans x 88 to 112 at y 12 before offsetX is added.
     */
    private fun drawTopTriangle(canvas: Canvas) {
        Log.i(TAG, "drawTopTriangle: $rect Point: $trianglePoint mOffsetX: $offsetX")
        var startPoint = Point((trianglePoint!!.x + offsetX).toInt(), trianglePoint!!.y - triangleHeight)
        var leftPoint = Point(startPoint.x - triangleHalfWidth, startPoint.y + triangleHalfWidth)

        path!!.addRoundRect(rect, radius, radius, Path.Direction.CCW)
        path!!.moveTo(trianglePoint!!.x + triangleHeight + offsetX, trianglePoint!!.y.toFloat())
        path!!.lineTo((startPoint.x + triangleHalfWidth).toFloat(), (startPoint.y + triangleHalfWidth).toFloat())
        path!!.quadTo(startPoint.x.toFloat(), startPoint.y.toFloat(), leftPoint.x.toFloat(), leftPoint.y.toFloat())
        path!!.lineTo(trianglePoint!!.x - triangleHeight + offsetX, trianglePoint!!.y.toFloat())
        path!!.close()
        canvas.drawPath(path!!, paint!!)
    }


    /**
     * The tip lies triangleHeight below the bottom edge. Here leftPoint is the right-hand shoulder
     * at +triangleHalfWidth, so the path runs from the right end of the base around the tip to the
     * left end.
     */
    private fun drawBottomTriangle(canvas: Canvas) {
        var startPoint = Point((trianglePoint!!.x + offsetX).toInt(), trianglePoint!!.y + triangleHeight)
        var leftPoint = Point(startPoint.x + triangleHalfWidth, startPoint.y - triangleHalfWidth)
        var rightPoint = Point(startPoint.x - triangleHalfWidth, startPoint.y - triangleHalfWidth)

        Log.i(TAG, "drawBottomTriangle: ")
        path!!.addRoundRect(rect, radius, radius, Path.Direction.CCW)
        path!!.moveTo(trianglePoint!!.x + triangleHeight + offsetX, trianglePoint!!.y.toFloat())
        path!!.lineTo(leftPoint.x.toFloat(), leftPoint.y.toFloat())
        path!!.quadTo(startPoint.x.toFloat(), startPoint.y.toFloat(), rightPoint.x.toFloat(), rightPoint.y.toFloat())
        path!!.lineTo(trianglePoint!!.x - triangleHeight + offsetX, trianglePoint!!.y.toFloat())
        path!!.close()
        canvas.drawPath(path!!, paint!!)
    }

    /**
     * Puts the middle of the arrow base on the chosen edge of the rect, centered along that edge.
     */
    private fun updateTrianglePosition() {
        when (direction) {
            LEFT -> {
                trianglePoint!!.x = triangleHeight
                trianglePoint!!.y = ((rect!!.bottom + rect!!.top) / 2).toInt()
            }
            TOP -> {
                trianglePoint!!.x = ((rect!!.right + rect!!.left) / 2).toInt()
                trianglePoint!!.y = triangleHeight
            }
            RIGHT -> {
                trianglePoint!!.x = rect!!.right.toInt()
                trianglePoint!!.y = ((rect!!.bottom + rect!!.top) / 2).toInt()
            }
            BOTTOM -> {
                trianglePoint!!.x = ((rect!!.right + rect!!.left) / 2).toInt()
                // Rect height plus bottom padding, which equals rect.bottom when top and bottom
                // padding match: 76 + 12 = 88 for a 100-high view with 12 padding.
                trianglePoint!!.y = (rect!!.bottom - rect!!.top).toInt() + paddingBottom
            }
        }
    }
}
