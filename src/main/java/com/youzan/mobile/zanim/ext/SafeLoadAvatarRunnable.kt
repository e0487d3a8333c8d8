/*
 * Loads an avatar into an ImageView with Glide, sized to the view's size at the moment it runs.
 * url and imageView are set before running. The default avatar covers empty urls and failed loads.
 */
package com.youzan.mobile.zanim.ext

import android.text.TextUtils
import android.widget.ImageView
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R

internal class SafeLoadAvatarRunnable : Runnable {
    var url: String? = null
    lateinit var imageView: ImageView

    /**
     * imageView must be assigned before run, or reading the lateinit property throws.
     */
    override fun run() {
        // The size is read when the runnable runs, so running it after layout gives the measured
        // width and height.
        val height = imageView.height
        val width = imageView.width

        if (TextUtils.isEmpty(url)) {
            IMGlide.with(imageView)
                    .load(R.drawable.zanim_avatar_default)
                    .override(width, height)
                    .error(R.drawable.zanim_avatar_default)
                    .into(imageView)
        } else {
            IMGlide.with(imageView)
                    .load(url)
                    .override(width, height)
                    .error(R.drawable.zanim_avatar_default)
                    .into(imageView)
        }

    }
}
