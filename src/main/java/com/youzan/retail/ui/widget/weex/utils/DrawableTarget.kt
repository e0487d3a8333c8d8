/*
 * Glide target that forwards each loaded drawable to the callback, which must be assigned before
 * loading finishes or lateinit throws.
 */
package com.youzan.retail.ui.widget.weex.utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class DrawableTarget  : SimpleTarget<Drawable>() {
    lateinit var callback: (Drawable) -> Unit
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        callback.invoke(resource)
    }
}
