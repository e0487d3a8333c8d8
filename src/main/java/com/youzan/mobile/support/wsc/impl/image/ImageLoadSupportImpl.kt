/*
 * Implements IImageLoadSupport with no members, and create returns a fresh instance on each call.
 */
package com.youzan.mobile.support.wsc.impl.image

import com.youzan.mobile.support.wsc.image.IImageLoadSupport

class ImageLoadSupportImpl : IImageLoadSupport {
    companion object {
        fun create(): ImageLoadSupportImpl {
            return ImageLoadSupportImpl()
        }
    }
}
