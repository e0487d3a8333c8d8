/*
 * Reports each Glide drawable load result to the load listener of the assigned PosterView. Both
 * callbacks return false, so Glide still applies the resource or error to the target itself.
 */
package com.youzan.mobile.marketing.component

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImgRequestListener : RequestListener<Drawable> {

    /**
     * Must be assigned before a load finishes, because either callback reads it.
     */
    lateinit var view: PosterView

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        view.loadListener?.onLoadFailed()
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        view.loadListener?.onLoadSuccess(view)
        return false
    }
}
