/*
 * Loads an image URL with Glide, tied to the given context's lifecycle, and passes the resulting
 * drawable to a callback.
 */
package com.youzan.mobile.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object ImageHelper {

    fun getDrawableFromUrl(context: Context, url: String?, drawableCallBack: (Drawable) -> Unit) {
        Glide.with(context)
                .load(url)
                .into(object : SimpleTarget<Drawable>() {
                    // Only success is overridden, so on load failure or cancellation the callback
                    // never runs.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        drawableCallBack(resource)
                    }
                })
    }
}
