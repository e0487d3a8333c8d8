/*
 * Glide target that hands the loaded drawable to `callback`, which must be assigned before the
 * load completes.
 */
package com.youzan.wantui.weex.utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class DrawableTarget : SimpleTarget<Drawable>() {
    /**
     * Left unassigned, this lateinit field throws when `onResourceReady` runs.
     */
    lateinit var callback: ((Drawable) -> Unit)
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        callback.invoke(resource)
    }
}
