/*
 * Loads an avatar with Picasso at a fixed size, falling back to the default avatar.
 */
package com.youzan.mobile.zanim.ext

import android.text.TextUtils
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.R

fun Picasso.safeLoadImage(width: Int, height: Int, url: String?, target: ImageView) {
    // A null or empty url loads the default drawable itself. A real url shows the default drawable
    // as a placeholder until the image arrives.
    if (TextUtils.isEmpty(url)) {
        load(R.drawable.zanim_avatar_default).resize(width, height).into(target)
    } else {
        load(url).resize(width, height).placeholder(R.drawable.zanim_avatar_default).into(target)
    }
}
