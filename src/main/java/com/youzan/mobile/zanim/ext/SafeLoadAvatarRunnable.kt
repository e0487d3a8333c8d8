package com.youzan.mobile.zanim.ext

import android.text.TextUtils
import android.widget.ImageView
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R

internal class SafeLoadAvatarRunnable : Runnable {
    var url: String? = null
    lateinit var imageView: ImageView

    override fun run() {
        // Size is read when run, so before layout both are 0.
        val height = imageView.height
        val width = imageView.width

        // Null and empty url both take the default-avatar resource branch.
        if (TextUtils.isEmpty(url)) {
            IMGlide.a(imageView)
                    .a(R.drawable.zanim_avatar_default)
                    .a(width, height)
                    .b(R.drawable.zanim_avatar_default)
                    .a(imageView)
        } else {
            IMGlide.a(imageView)
                    .a(url)
                    .a(width, height)
                    .b(R.drawable.zanim_avatar_default)
                    .a(imageView)
        }

    }
}
