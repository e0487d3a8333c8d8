/*
 * Shows a bitmap loaded by Picasso, scaled to the view and clipped to the shape of a nine-patch
 * mask. Picasso delivers the bitmap through the Target callbacks. Once the view has a size,
 * scaleBitmap draws it into a new ARGB bitmap with a shared Canvas and Matrix, then draws the mask
 * over it in DST_IN mode so only pixels under the mask's opaque areas survive. onLayout re-scales
 * the stored source whenever the bounds change, and onDraw places the result with the gravity
 * attribute. The mask attribute must be a NinePatchDrawable or construction throws.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.youzan.mobile.zanim.R

class ScaleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), Target {
    /**
     * Scaled and masked output, drawn by onDraw. It is null until the first scaling and after
     * onPrepareLoad.
     */
    private var result: Bitmap? = null
    /**
     * A width/height ratio between SCALE_MIN and SCALE_MAX is fitted to the view. Any other ratio
     * is scaled to the fixed default size instead.
     */
    private val SCALE_MAX = 2.0
    private val SCALE_MIN = 0.5
    private val scaleCanvas = Canvas()
    private val matrix = Matrix()
    private val matrixValues = FloatArray(9)
    private val layoutBounds = Rect()

    var source: Bitmap? = null
    private val mask: NinePatchDrawable
    private val gravity: Int
    private val defaultWidth: Int
    private val defaultHeight: Int
    /**
     * Filled by Gravity.apply on each draw with the bitmap's position inside layoutBounds.
     */
    val drawFrame = Rect()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ZanIM_ScaleView, defStyleAttr, 0)
        gravity = a.getInt(R.styleable.ZanIM_ScaleView_android_gravity, Gravity.START or Gravity.CENTER_VERTICAL)
        val drawable = a.getDrawable(R.styleable.ZanIM_ScaleView_zanim_mask)
        // The TypedArray is recycled on the error path as well, before the exception is thrown.
        if (drawable is NinePatchDrawable) {
            mask = drawable as NinePatchDrawable
        } else {
            a.recycle()
            throw IllegalArgumentException("You should use NinePatchDrawable for mask")
        }
        a.recycle()
        // Example: at density 3 the default size is 300 by 300 px.
        val d = getResources().getDisplayMetrics().density
        defaultWidth = Math.round(100f * d)
        defaultHeight = Math.round(100f * d)

        val paint = mask.getPaint()
        // DST_IN keeps the pixels already on the canvas only where the mask is opaque. This is why
        // the mask is always drawn after the image.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
    }

    private fun scaleBitmap(src: Bitmap, mask: Drawable): Bitmap? {
        matrix.reset()
        val dw = getWidth()
        val dh = getHeight()

        val sw = src.width
        val sh = src.height

        val scale: Float
        val dx: Float
        val dy: Float
        val result: Bitmap

        // Example: a 400x300 source (ratio 1.33) in a 200x200 view gives a START fit with scale
        // min(0.5, 0.67) = 0.5, so the result is 200x150 with no translation and the mask covers
        // 0,0 to 200,150.
        if (!(sw * 1.0 / sh < SCALE_MIN || sw * 1.0 / sh > SCALE_MAX)) {
            matrix.reset()
            val srcRect = RectF(0f, 0f, sw.toFloat(), sh.toFloat())
            val dstRect = RectF(0f, 0f, dw.toFloat(), dh.toFloat())
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.START)
            matrix.getValues(matrixValues)

            result = Bitmap.createBitmap(Math.round(sw * matrixValues[Matrix.MSCALE_X]), Math.round(sh * matrixValues[Matrix.MSCALE_Y]), Bitmap.Config.ARGB_8888)
            scaleCanvas.setBitmap(result)
            scaleCanvas.save()
            scaleCanvas.setMatrix(matrix)
            scaleCanvas.drawBitmap(src, 0f, 0f, null)
            scaleCanvas.restore()

            mask.setBounds(Math.round(matrixValues[Matrix.MTRANS_X]), Math.round(matrixValues[Matrix.MTRANS_Y]), Math.round(sw * matrixValues[Matrix.MSCALE_X]) + Math.round(matrixValues[Matrix.MTRANS_X]), Math.round(sh * matrixValues[Matrix.MSCALE_Y]) + Math.round(matrixValues[Matrix.MTRANS_Y]))
            mask.draw(scaleCanvas)
        } else {
            //原图比视图更宽时按默认高度等比例缩放，否则按默认宽度等比例缩放
            if (sw * dh > dw * sh) {
                // Example: a 1000x200 source in a 200x200 view at density 1 gives scale 100/200 =
                // 0.5, so the scaled width is 500. Then dx = (200 - 500) / 2 = -150, which centres
                // the image and crops its sides to a 200x100 result.
                scale = defaultHeight / sh.toFloat()
                dx = (dw - sw * scale) * 0.5f
                dy = 0f
                result = Bitmap.createBitmap(dw, defaultHeight, Bitmap.Config.ARGB_8888)
                mask.setBounds(0, 0, dw, defaultHeight)
            } else {
                // A tall source is scaled to the default width and centred vertically. The result
                // is defaultWidth wide and as tall as the view.
                scale = defaultWidth / sw.toFloat()
                dx = 0f
                dy = (dh - sh * scale) * 0.5f
                result = Bitmap.createBitmap(defaultWidth, dh, Bitmap.Config.ARGB_8888)
                mask.setBounds(0, 0, defaultWidth, dh)
            }
            scaleCanvas.setBitmap(result)
            scaleCanvas.save()
            matrix.reset()
            matrix.setScale(scale, scale)
            // The translation is rounded so the image lands on whole pixels.
            matrix.postTranslate(Math.round(dx).toFloat(), Math.round(dy).toFloat())
            scaleCanvas.setMatrix(matrix)
            scaleCanvas.drawBitmap(src, 0f, 0f, null)
            scaleCanvas.restore()

            mask.draw(scaleCanvas)
        }

        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        result?.also {
            // layoutBounds holds the coordinates from onLayout, in the parent's space. Subtracting
            // its left and top turns drawFrame into an offset inside this view.
            Gravity.apply(gravity, it.width, it.height, layoutBounds, drawFrame)
            canvas.save()
            canvas.translate((drawFrame.left - layoutBounds.left).toFloat(), (drawFrame.top - layoutBounds.top).toFloat())
            canvas.drawBitmap(it, 0f, 0f, null)
            canvas.restore()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutBounds.set(left, top, right, bottom)
        // when the dimensions are changed we need to scale the source bitmap again
        if (changed) {
            source?.also {
                result = scaleBitmap(it, mask)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        source = bitmap
        // Before the view has a size, only the source is kept. Scaling then waits for a layout
        // pass that reports a change.
        if (width != 0 && height != 0) {
            // Frees the previous output before replacing it.
            result?.recycle()
            result = scaleBitmap(bitmap, mask)
            postInvalidate()
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // Forgets the previous output when Picasso starts a new load.
        result = null
    }

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {

    }
}
