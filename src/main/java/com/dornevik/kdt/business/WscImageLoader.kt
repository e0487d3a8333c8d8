/*
 * Loads an image URL into a view through Glide, center-cropped, with an optional placeholder and
 * size.
 */
package com.dornevik.kdt.business

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youzan.mobile.picker.core.listener.ImageLoader

object WscImageLoader : ImageLoader {
    override fun displayImage(context: Context?, imageView: ImageView?, url: String?, placeHolder: Int, width: Int, height: Int) {
        val options = RequestOptions()
        // A placeholder of 0 means no placeholder resource.
        if (placeHolder != 0) {
            options.placeholder(placeHolder)
        }
        // Size is forced only for square requests, so 200x200 overrides while 200x100 leaves
        // sizing to Glide.
        if (width == height) {
            options.override(width, height)
        }
        options.centerCrop();
        // Context and view must be non-null; the !! throws otherwise.
        Glide.with(context!!).load(url)
                .apply(options)
                .into(imageView!!)
    }
}
