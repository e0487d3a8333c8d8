/*
 * Rounds the corners of each image Glide hands it. The dp radius is turned into pixels once, and
 * each bitmap is painted as a rounded rectangle into a pooled bitmap of the same size. The pixel
 * radius also goes into the disk-cache key, equals and hashCode, so images with different radii
 * are cached apart.
 */
package com.youzan.mobile.scrm.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.content.res.Resources
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds an image's corners by radiusDp.
 */
class CornersTransform(radiusDp: Int) : BitmapTransformation() {

    /**
     * Uses the system display density, e.g. 8 dp at density 3.0 gives 24 px.
     */
    private val radius: Float = Resources.getSystem().displayMetrics.density * radiusDp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The clamped shader paints the source at its own size, so only the area inside the
        // rounded edge is drawn.
        canvas.drawRoundRect(RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("com.youzan.mobile.scrm.util.CornersTransform" + radius).toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is CornersTransform && other.radius == radius

    override fun hashCode(): Int = ("CornersTransform" + radius).hashCode()
}
