/*
 * Connects a Glide load to a ScaleView, and reports each result through the view's Picasso-style
 * bitmap callbacks.
 */
package com.youzan.mobile.zanim.ext

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.frontend.view.ScaleView

internal class GlideTarget(var scaleView: ScaleView) : CustomViewTarget<ScaleView, Drawable>(scaleView) {

    /**
     * A failure is passed on with a generic exception and Glide's error drawable.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        (scaleView).onBitmapFailed(Exception("fail"), errorDrawable)
    }

    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Only bitmap drawables reach the view, and the source is always reported as memory. Any
        // other drawable is dropped.
        if (resource is BitmapDrawable) {
            scaleView.onBitmapLoaded((resource).bitmap, Picasso.LoadedFrom.MEMORY)
        }
    }
}
