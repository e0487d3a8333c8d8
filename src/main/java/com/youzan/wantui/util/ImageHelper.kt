package com.youzan.wantui.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads a small icon (a URL or a local path) and hands the drawable to a callback; an empty
 * address or a failed load hands null.
 */
object ImageHelper {

    @JvmStatic
    fun loadIcon(context: Context, url: String?, callback: (Drawable?) -> Unit) {
        if (url.isNullOrEmpty()) {
            callback(null)
            return
        }
        Glide.with(context).load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                callback(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback(null)
            }
        })
    }
}
