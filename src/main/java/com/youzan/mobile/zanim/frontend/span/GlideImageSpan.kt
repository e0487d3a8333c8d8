/*
 * Shows a placeholder image inside text until Glide finishes loading an image from a URL. It then
 * swaps the loaded image into the span and sets the TextView's text again so the text lays out
 * once more. Subclasses receive the loaded drawable through onDrawableReady before the swap.
 */
package com.youzan.mobile.zanim.frontend.span

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.youzan.mobile.zanim.R

internal abstract class GlideImageSpan(context: Context, private val url: String, private val widget: TextView) : ImageSpan(context, R.drawable.phoenix_loading) {

    private var context: Context? = context

    /**
     * Stays false until the first load finishes, and while it is false each getDrawable call
     * starts a Glide request.
     */
    private var drawableLoaded = false

    override fun getDrawable(): Drawable {
        if (!drawableLoaded) {
            val target = object : SimpleTarget<Drawable>() {
                override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                    onDrawableReady(drawable)
                    // Replace the placeholder drawable and clear the cached reference so the span redraws
                    val drawableField = ImageSpan::class.java.getDeclaredField("mDrawable")
                    drawableField.isAccessible = true
                    drawableField.set(this@GlideImageSpan, drawable)
                    val drawableRefField = DynamicDrawableSpan::class.java.getDeclaredField("mDrawableRef")
                    drawableRefField.isAccessible = true
                    // Once the cached reference is null, the parent span fetches the drawable
                    // again and picks up the loaded one instead of the placeholder.
                    drawableRefField.set(this@GlideImageSpan, null)
                    drawableLoaded = true
                    // Setting the same text forces the TextView to measure and draw its spans
                    // again, now with the loaded image.
                    widget.setText(widget.text)
                }
            }
            // The context must be an Activity, because it is cast before being passed to
            // Glide.with.
            Glide.with(context as Activity).asDrawable().load(url).into(target)
        }
        return super.getDrawable()
    }

    abstract fun onDrawableReady(drawable: Drawable)
}
