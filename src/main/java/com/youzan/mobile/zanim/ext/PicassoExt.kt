package com.youzan.mobile.zanim.ext

import android.text.TextUtils
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.R

fun Picasso.safeLoadImage(width: Int, height: Int, url: String?, target: ImageView) {
    // Null or empty url takes the default-avatar resource branch.
    if (TextUtils.isEmpty(url)) {
        a(R.drawable.zanim_avatar_default).a(width, height).a(target)
    } else {
        a(url).a(width, height).b(R.drawable.zanim_avatar_default).a(target)
    }
}
