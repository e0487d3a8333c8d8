/*
 * Draws a full-screen guide overlay: a dimmed mask with a see-through hole over a target
 * rectangle, an arrow bitmap and a content bitmap placed next to that hole, and any child views
 * laid out around it. setTarget must run before the first draw, because it fixes targetRect, picks
 * a placement through chooseLocation (which decodes the arrow and sets the text alignment), turns
 * the text view into a bitmap and computes the arrow and content positions. onMeasure records how
 * far the measured height has moved from the first measured height, and onDraw shifts the target
 * by that amount before it repaints the mask. onLayout places each child relative to targetRect
 * using this class's LayoutParams.
 */
package com.youzan.wantui.guideview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.youzan.wantui.guideview.R
import com.youzan.wantui.guideview.utils.DimenUtil
import com.youzan.wantui.guideview.utils.TargetLocation
import com.youzan.wantui.guideview.utils.TextLocation

/**
 * ViewGroup whose drawing and child placement are all keyed to targetRect, in this view's own
 * coordinates. Every child must carry MaskDefaultView.LayoutParams, because onLayout casts to that
 * type.
 */
class MaskDefaultView (context: Context, attrs: AttributeSet?, defStyle: Int) :
        ViewGroup(context, attrs, defStyle) {

    /**
     * Corner radius for the rounded-rect hole. At 0 the hole is a sharp rectangle.
     */
    private var cornerRadius = 0
    /**
     * SHAPE_CIRCLE gives a circular hole, and any other value gives a rounded rectangle. It is
     * also read by setTarget to pick arrow margins.
     */
    private var shapeType = 0

    private var arrowBitmap: Bitmap? = null
    private var contentBitmap: Bitmap? = null

    /**
     * baseHeight is the height taken as the reference, first set by the first onMeasure and then
     * moved forward in onDraw. heightDelta is a shift that onMeasure has computed but onDraw has
     * not yet applied.
     */
    private var baseHeight = 0
    private var heightDelta = 0

    /**
     * Positions are in view coordinates and are set by setTarget. contentTop and contentLeft are
     * public, so callers can read where the content bitmap landed.
     */
    private var arrowTop = 0F
    private var arrowLeft = 0F
    var contentTop = 0F

    var contentLeft = 0F

    /**
     * Throws if called before setTarget has produced contentBitmap.
     */
    val contentBottom: Float
        get() = contentTop + contentBitmap!!.height

    private val targetRect = RectF()
    private  val screenRect = RectF()
    private  val layoutRect = RectF()

    /**
     * fullingPaint supplies only the mask colour. A new Paint is opaque black, so setFullingAlpha
     * in effect sets how dark the overlay is.
     */
    private val fullingPaint : Paint
    private val clearPaint: Paint
    private val arrowPaint : Paint
    /**
     * Set so that only the first onMeasure fixes baseHeight.
     */
    private var firstMeasure = true

    /**
     * Starting values only. setTarget overwrites both from the dp_16 dimension before using them.
     */
    private var arrowMargin = 8.toFloat()
    private var arrowGap = 16.toFloat()

    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * Full-screen ARGB_8888 buffer at 4 bytes per pixel, so a 1080x2340 display needs 10,108,800
     * bytes. It is released on detach and recreated on attach.
     */
    private var maskBitmap: Bitmap? = null
    private val maskCanvas:Canvas

    /**
     * setWillNotDraw(false) is required because a ViewGroup skips onDraw by default, and the mask,
     * arrow and content are all painted there.
     */
    init {
        setWillNotDraw(false)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Real metrics include the system bars, so the mask bitmap spans the whole physical
            // display. Below API 17 the plain display metrics are used instead.
            wm.defaultDisplay.getRealMetrics(displayMetrics)
        } else {
            wm.defaultDisplay.getMetrics(displayMetrics)
        }
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        screenRect.set(0F,0F, screenWidth.toFloat(), screenHeight.toFloat())

        // maskCanvas is final and bound to this bitmap. Later code only rebinds it with setBitmap.
        maskBitmap = Bitmap.createBitmap(screenWidth,screenHeight,Bitmap.Config.ARGB_8888)
        maskCanvas = Canvas(this.maskBitmap!!)
        fullingPaint = Paint()
        clearPaint = Paint()
        clearPaint.color = Color.WHITE
        // CLEAR sets the covered pixels to fully transparent whatever the paint colour, which is
        // how the hole is cut into the mask.
        clearPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG)
        arrowPaint = Paint()
        arrowPaint.setAntiAlias(true)
    }

    /**
     * Sets only rect.left and rect.right against targetRect. Top and bottom are left to the
     * caller. For ALIGN_CENTER with a target at left 100 and width 200, and a child 80 wide, the
     * rect becomes 60..140 and then 160..240 after the offset.
     */
    private fun alignHorizontal(view: View, rect: RectF, gravity: Int) {
        when (gravity) {
            LayoutParams.ALIGN_END -> {
                rect.right = targetRect.right
                rect.left = rect.right - view.measuredWidth
            }
            LayoutParams.ALIGN_START -> {
                rect.left = targetRect.left
                rect.right = rect.left + view.measuredWidth
            }
            LayoutParams.ALIGN_CENTER -> {
                rect.left = (targetRect.width() - view.measuredWidth) / 2
                rect.right = (targetRect.width() + view.measuredWidth) / 2
                rect.offset(targetRect.left, 0F)
            }
        }
    }

    /**
     * Vertical counterpart of alignHorizontal. It sets only rect.top and rect.bottom, and
     * ALIGN_CENTER centres the child on the target's vertical middle.
     */
    private fun alignVertical(view: View, rect: RectF, gravity: Int) {
        when (gravity) {
            LayoutParams.ALIGN_END -> {
                rect.bottom = targetRect.bottom
                rect.top = rect.bottom - view.measuredHeight
            }
            LayoutParams.ALIGN_START -> {
                rect.top = targetRect.top
                rect.bottom = rect.top + view.measuredHeight
            }
            LayoutParams.ALIGN_CENTER -> {
                rect.top = (targetRect.height() - view.measuredHeight) / 2
                rect.bottom = (targetRect.height() + view.measuredHeight) / 2
                rect.offset(0F, targetRect.top)
            }
        }
    }

    /**
     * Draws the children in index order. A NullPointerException from any child ends the loop
     * silently, so later children are not drawn in that pass.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val drawingTime = drawingTime
        try {
            val count = childCount
            for (i in 0 until count) {
                drawChild(canvas, getChildAt(i), drawingTime)
            }
        } catch (e: NullPointerException) {
            // empty
        }
    }

    /**
     * Children added without params get WRAP_CONTENT, which places them below the target, centred,
     * with no offset.
     */
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The init block already made a bitmap for the first attach, so this only recreates the one
     * dropped by onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
            maskCanvas.setBitmap(maskBitmap)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            this.clearFocus()
            // Dropping the bitmap frees the full-screen ARGB buffer. onAttachedToWindow creates
            // it again.
            maskCanvas.setBitmap(null)
            maskBitmap = null
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Applies the height shift once and then folds it into baseHeight. For example, with a first
     * height of 2000 and a new height of 1900, the target moves up by 100 and baseHeight becomes
     * 1900, so the next frame does not shift it again.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // shift the target by the height change seen in onMeasure
        if (heightDelta != 0) {
            targetRect.offset(0F, heightDelta.toFloat())
            baseHeight += heightDelta
            heightDelta = 0
        }
        // The mask is cleared before it is filled, because drawColor blends over existing pixels.
        // Without the erase, a translucent fill would build up darker on every frame.
        maskBitmap!!.eraseColor(Color.TRANSPARENT)
        maskCanvas.drawColor(fullingPaint.color)
        if (shapeType != SHAPE_CIRCLE) {
            maskCanvas.drawRoundRect(targetRect, cornerRadius.toFloat(), cornerRadius.toFloat(), clearPaint)
        } else {
            // The radius is half the rect's diagonal, so the circle passes through the rect's
            // corners. A 200x100 target gives hypot(100, 50), about 111.8.
            val radius = Math.hypot(
                    (targetRect.width() / 2).toDouble(), (targetRect.height() / 2).toDouble())
            maskCanvas.drawCircle(targetRect.centerX(), targetRect.centerY(), radius.toFloat(), clearPaint)
        }
        // The mask is drawn at 0,0, so it lines up with the screen-sized bitmap only when this
        // view starts at the screen origin. arrowBitmap and contentBitmap must already be set by
        // setTarget.
        canvas.drawBitmap(maskBitmap!!, 0F, 0F, null)
        canvas.drawBitmap(arrowBitmap!!, arrowLeft, arrowTop, arrowPaint)

        canvas.drawBitmap(contentBitmap!!, contentLeft, contentTop, arrowPaint)

    }

    /**
     * Each child first gets an edge from its location, then its position along that edge from its
     * gravity, then its dp offsets. Location values outside the five constants leave layoutRect as
     * it was before.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        val density = resources.displayMetrics.density
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child != null) {
                val lp = child.layoutParams as LayoutParams
                when (lp.location) {
                    LayoutParams.LOCATION_LEFT -> {
                        layoutRect.right = targetRect.left
                        layoutRect.left = layoutRect.right - child.measuredWidth
                        alignVertical(child, layoutRect, lp.gravity)
                    }
                    LayoutParams.LOCATION_TOP -> {
                        layoutRect.bottom = targetRect.top
                        layoutRect.top = layoutRect.bottom - child.measuredHeight
                        alignHorizontal(child, layoutRect, lp.gravity)
                    }
                    LayoutParams.LOCATION_RIGHT -> {
                        layoutRect.left = targetRect.right
                        layoutRect.right = layoutRect.left + child.measuredWidth
                        alignVertical(child, layoutRect, lp.gravity)
                    }
                    LayoutParams.LOCATION_BOTTOM -> {
                        layoutRect.top = targetRect.bottom
                        layoutRect.bottom = layoutRect.top + child.measuredHeight
                        alignHorizontal(child, layoutRect, lp.gravity)
                    }
                    LayoutParams.LOCATION_CENTER -> {
                        // The target size is truncated to Int before halving with shr 1. A width
                        // of 201.6 with an 80-wide child gives (201 - 80) shr 1 = 60 before the
                        // offset.
                        layoutRect.left = ((targetRect.width().toInt() - child.measuredWidth) shr 1).toFloat()
                        layoutRect.top = ((targetRect.height().toInt() - child.measuredHeight) shr 1).toFloat()
                        layoutRect.right = ((targetRect.width().toInt() + child.measuredWidth) shr 1).toFloat()
                        layoutRect.bottom = ((targetRect.height().toInt() + child.measuredHeight) shr 1).toFloat()
                        layoutRect.offset(targetRect.left, targetRect.top)
                    }
                }
                // Offsets are in dp. The +0.5f, together with the toInt below, rounds the result:
                // offsetX 10 at density 3 adds 30.5, and a left edge of 100 becomes 130.5 and then
                // 130.
                layoutRect.offset(
                        lp.offsetX * density + 0.5f,
                        lp.offsetY * density + 0.5f)
                child.layout(
                        layoutRect.left.toInt(), layoutRect.top.toInt(),
                        layoutRect.right.toInt(), layoutRect.bottom.toInt())
            }
        }
    }

    /**
     * Uses the spec sizes as given, whatever the mode. heightDelta is always measured from the
     * same baseHeight until onDraw runs, so several measures between draws keep only the latest
     * difference.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (firstMeasure) {
            baseHeight = height
            firstMeasure = false
        }
        // The two comparisons together amount to baseHeight != height.
        if (baseHeight > height || baseHeight < height) {
            heightDelta = height - baseHeight
        } else {
            heightDelta = 0
        }
        setMeasuredDimension(width, height)
        screenRect.set(0F,0F, width.toFloat(), height.toFloat())
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child != null) {
                // Children are measured with this view's own specs, so the padding and child
                // LayoutParams decide their size.
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * Takes 0..255 and changes only the fill alpha. This method does not invalidate, so the new
     * value appears on the next draw.
     */
    fun setFullingAlpha(alpha: Int) {
        fullingPaint.setAlpha(alpha)
    }

    /**
     * The target is expected in this view's coordinates, which onDraw treats as screen
     * coordinates. This call sets up everything onDraw dereferences: targetRect, arrowBitmap,
     * contentBitmap and their positions.
     */
    fun setTarget(target: Rect?, textContentView: TextContentView, shape: Int, fit: Boolean) {
        shapeType = shape
        targetRect.set(target)
        val x = targetRect.centerX()
        val y = targetRect.centerY()
        var radius = targetRect.right-targetRect.left.toFloat()
        if (shapeType == SHAPE_CIRCLE) {
            radius = Math.hypot(
                    (targetRect.width() / 2).toDouble(), (targetRect.height() / 2).toDouble()).toFloat()
        }

        val options = BitmapFactory.Options()
        options.inTargetDensity = TypedValue().density
        // With inScaled false, the arrow drawables are decoded at their stored pixel size, without
        // density scaling.
        options.inScaled = false
        // chooseLocation must run before viewToBitmap, because it sets the text alignment on
        // textContentView, and the bitmap is made from the view in that state.
        var location = chooseLocation(options, textContentView)
        arrowMargin = context.resources.getDimensionPixelSize(R.dimen.dp_16).toFloat()
        arrowGap = context.resources.getDimensionPixelSize(R.dimen.dp_16).toFloat()
        val arrowMargin4 = context.resources.getDimension(R.dimen.dp_11)
        val contentWidth = context.resources.getDimension(R.dimen.dp_128) / 2
        val contentMargin = context.resources.getDimension(R.dimen.dp_7)

        contentBitmap = DimenUtil.viewToBitmap(textContentView, screenWidth, screenHeight)
        Log.e("MaskDefaultView"," targetLocation : "+location)
        // height is the arrow bitmap's height, which exists only after chooseLocation has decoded
        // it.
        val height = arrowBitmap!!.height
        when (location) {
            // The target is tall and on the left half. The arrow sits right of the target at its
            // vertical centre, and the content starts directly below the arrow, with the same left
            // edge.
            TargetLocation.LEFT_CENTER -> {
                arrowTop = y
                arrowLeft = targetRect.right + arrowMargin
                contentTop = arrowTop + arrowBitmap!!.height
                contentLeft = arrowLeft
            }
            // The target is tall and on the right half. The arrow and content are placed left of
            // the target, with the content's right edge at targetRect.left minus arrowMargin.
            TargetLocation.RIGHT_CENTER -> {
                arrowTop = y
                arrowLeft = targetRect.left - arrowMargin - arrowBitmap!!.width
                contentTop = arrowTop + arrowBitmap!!.height
                contentLeft = targetRect.left - arrowMargin - contentBitmap!!.width
            }
            // The target is wide and in the upper half. Everything goes below it. With a target
            // bottom of 300, arrowMargin 48, an arrow 60 high and arrowGap 48, the arrow top is
            // 348 and the content top is 456, both centred on the target's x.
            TargetLocation.TOP_CENTER -> {
                arrowTop = targetRect.bottom + arrowMargin
                arrowLeft = x - arrowBitmap!!.width / 2f
                contentLeft = x - contentBitmap!!.width/ 2f
                contentTop = arrowTop + height + arrowGap
            }
            // The target is wide and in the lower half. This is the mirror of TOP_CENTER: the
            // arrow ends arrowMargin above the target, and the content ends arrowGap above the
            // arrow.
            TargetLocation.BUTTON_CENTER -> {
                arrowTop = targetRect.top - arrowMargin - height
                arrowLeft = x - arrowBitmap!!.width / 2f
                contentLeft = x - contentBitmap!!.width / 2f
                contentTop = arrowTop - arrowGap - contentBitmap!!.height
            }
            // The target corner is in the lower left. The arrow goes above and right of the
            // target, with a gap of arrowMargin4 for circles (whose hole reaches past the rect's
            // corners) or contentMargin otherwise.
            TargetLocation.BUTTON_LEFT -> {
                if (shapeType == SHAPE_CIRCLE) {
                    arrowTop = targetRect.top - arrowMargin4 - arrowBitmap!!.height
                    arrowLeft = targetRect.right + arrowMargin4
                } else {
                    arrowTop = targetRect.top - contentMargin - arrowBitmap!!.height
                    arrowLeft = targetRect.right + contentMargin
                }
                contentTop = arrowTop - contentBitmap!!.height - arrowGap
                // The point contentWidth in from the content's left edge sits under the arrow's
                // centre. With arrowLeft 500, an arrow 60 wide and contentWidth 192, contentLeft
                // is 500 + 30 - 192 = 338. The width / 2 here is integer division.
                contentLeft = arrowLeft + arrowBitmap!!.width / 2 - contentWidth
            }
            // The target corner is in the lower right. The arrow goes above and left of the
            // target, and the content goes above the arrow, spaced by arrowMargin rather than
            // arrowGap.
            TargetLocation.BUTTON_RIGHT -> {
                if (shapeType == SHAPE_CIRCLE) {
                    arrowTop = targetRect.top - arrowMargin4 - arrowBitmap!!.height
                    arrowLeft = targetRect.left - arrowMargin4 - arrowBitmap!!.width
                } else {
                    arrowTop = targetRect.top - contentMargin - arrowBitmap!!.height
                    arrowLeft = targetRect.left - contentMargin - arrowBitmap!!.width
                }
                contentTop = arrowTop - arrowMargin - contentBitmap!!.height
                // The point contentWidth in from the content's right edge sits under the arrow's
                // centre. With arrowLeft 500, an arrow 60 wide, content 600 wide and contentWidth
                // 192, contentLeft is 530 - 408 = 122.
                contentLeft = arrowLeft + arrowBitmap!!.width / 2 - (contentBitmap!!.width - contentWidth)
            }
            // The target corner is in the upper left. The arrow goes below and right of the
            // target, and the content goes arrowGap below the arrow, anchored as in BUTTON_LEFT.
            TargetLocation.TOP_LEFT -> {
                if (shapeType == SHAPE_CIRCLE) {
                    arrowTop = targetRect.bottom + arrowMargin4
                    arrowLeft = targetRect.right + arrowMargin4
                } else {
                    arrowTop = targetRect.bottom + contentMargin
                    arrowLeft = targetRect.right + contentMargin
                }
                contentLeft = arrowLeft + arrowBitmap!!.width / 2 - contentWidth
                contentTop = arrowTop +height + arrowGap
            }
            // The target corner is in the upper right. The arrow goes below and left of the
            // target, and the content goes below the arrow, anchored from its right edge as in
            // BUTTON_RIGHT.
            TargetLocation.TOP_RIGHT -> {
                if (shapeType == SHAPE_CIRCLE) {
                    arrowTop = targetRect.bottom + arrowMargin4
                    arrowLeft = targetRect.left - arrowMargin4 - arrowBitmap!!.width
                } else {
                    arrowTop = targetRect.bottom + contentMargin
                    arrowLeft = targetRect.left - contentMargin - arrowBitmap!!.width
                }
                contentTop = arrowTop + arrowBitmap!!.height +  arrowGap
                contentLeft = arrowLeft + arrowBitmap!!.width / 2 - (contentBitmap!!.width - contentWidth)
            }
            else -> {
            }
        }

        // Runs after every case, so it can override the horizontal position computed above.
        clampContentLeft()
    }

    // recenters the content horizontally when it would leave the screen
    private fun clampContentLeft() {
        // Touching an edge exactly also counts. With screenWidth 1080, content 600 wide at
        // contentLeft 0 is moved to 540 - 300 = 240.
        if (contentLeft <= 0 || contentLeft + contentBitmap!!.width >= screenWidth) {
            contentLeft = screenWidth / 2f - contentBitmap!!.width / 2f
        }
    }

    /**
     * Tests run in a fixed order. First come wide targets (at least half the screen width), split
     * by the target's centre y. Next come tall targets (at least half the screen height), split by
     * centre x. Last come quadrants, judged by the target's top-left corner against the screen
     * centre. Each branch also decodes the matching arrow drawable and sets the text alignment.
     */
    private fun chooseLocation(options: BitmapFactory.Options, textContentView: TextContentView): TargetLocation {
        var location = TargetLocation.OTHER
        val targeLeft = targetRect.left
        val tartetTop = targetRect.top
        val centerX = screenWidth / 2
        val centerY = screenHeight / 2
        // Compares against the display size taken in init, not the measured view size. Because
        // screenWidth / 2 is integer division, on a 1081-pixel screen a target 540 wide already
        // counts as wide.
        if (targetRect.right - targeLeft >= screenWidth / 2 && targetRect.centerY() <= centerY) {
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_top_left, options)
            location = TargetLocation.TOP_CENTER
            textContentView.setTextLocation(TextLocation.CENTER)
        } else if (targetRect.right - targeLeft >= screenWidth / 2 && targetRect.centerY() > centerY) {
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_bottom_left, options)
            location = TargetLocation.BUTTON_CENTER
            textContentView.setTextLocation(TextLocation.CENTER)
        } else if (targetRect.bottom - tartetTop >= centerY && targetRect.centerX() <= centerX) {
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_top_left, options)
            location = TargetLocation.LEFT_CENTER
            textContentView.setTextLocation(TextLocation.CENTER)
        } else if (targetRect.bottom - tartetTop >= centerY && targetRect.centerX() > centerX) {
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_top_right, options)
            location = TargetLocation.RIGHT_CENTER
            textContentView.setTextLocation(TextLocation.CENTER)
        } else if (targeLeft <= centerX && tartetTop <= centerY) {
            textContentView.setTextLocation(TextLocation.LEFT)
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_top_left, options)
            location = TargetLocation.TOP_LEFT
        } else if (targeLeft <= centerX && tartetTop > centerY) {
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_bottom_left, options)
            textContentView.setTextLocation(TextLocation.LEFT)
            location = TargetLocation.BUTTON_LEFT
        } else if (targeLeft > centerX && tartetTop <= centerY) {
            textContentView.setTextLocation(TextLocation.RIGHT)
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_top_right, options)
            location = TargetLocation.TOP_RIGHT
        } else if (targeLeft > centerX && tartetTop > centerY) {
            textContentView.setTextLocation(TextLocation.RIGHT)
            arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.guide_arrow_bottom_right, options)
            location = TargetLocation.BUTTON_RIGHT
        }

        return location
    }

    /**
     * Setters are private, and this class assigns nothing beyond the initializers. So every
     * instance keeps LOCATION_BOTTOM, ALIGN_CENTER and zero offsets, whichever constructor made
     * it.
     */
    class LayoutParams : ViewGroup.LayoutParams {
        var location = LOCATION_BOTTOM
            private set

        var gravity = ALIGN_CENTER
            private set

        /**
         * Offsets are in dp. onLayout multiplies them by the display density and rounds.
         */
        var offsetX = 0
            private set

        var offsetY = 0
            private set

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

        constructor(width: Int, height: Int) : super(width, height)

        companion object {
            // side of the target the child is placed on
            const val LOCATION_LEFT = 1
            const val LOCATION_TOP = 2
            const val LOCATION_RIGHT = 3
            const val LOCATION_BOTTOM = 4
            const val LOCATION_CENTER = 5

            // alignment of the child along the target's edge
            const val ALIGN_START = 16
            const val ALIGN_CENTER = 32
            const val ALIGN_END = 48
        }
    }

    companion object {
        /**
         * The only shape value tested. Any other value passed to setTarget draws a rounded
         * rectangle.
         */
        private const val SHAPE_CIRCLE = 1
    }
}
