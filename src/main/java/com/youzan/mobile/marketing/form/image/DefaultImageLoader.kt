/*
 * Loads an icon into a YzImgView: a String path goes to load, an Int goes to setImageRes, and any
 * other type is ignored.
 */
package com.youzan.mobile.marketing.form.image

import android.content.Context
import com.youzan.yzimg.YzImgView

class DefaultImageLoader : ImageLoaderInterface<YzImgView> {
    fun loadImage(context: Context, path: Any, imageView: YzImgView) {
        if (path is String) {
            imageView.load(path)
        } else if (path is Int) {
            imageView.setImageRes(path)
        }
    }

    fun createImageView(context: Context) = YzImgView(context)
}
