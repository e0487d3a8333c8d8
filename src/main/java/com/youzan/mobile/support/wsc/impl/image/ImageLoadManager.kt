/*
 * Initializes YzImg with ImageUriFilter as its request supplier, then registers an
 * ImageLoadSupportImpl as IImageLoadSupport.
 */
package com.youzan.mobile.support.wsc.impl.image

import android.content.Context
import com.youzan.mobile.support.wsc.image.IImageLoadSupport
import com.youzan.mobile.support.wsc.impl.BaseSupportManager
import com.youzan.yzimg.YzImg

object ImageLoadManager : BaseSupportManager<IImageLoadSupport>() {
    fun initSupport(context: Context?) {
        if (context != null) {
            YzImg.getInstance()
                    .setRequestSupplier(ImageUriFilter())
                    .init(context.applicationContext)
        }
        // Registration happens even when the context is null, and in that case YzImg is left
        // uninitialized.
        super.initSupport(IImageLoadSupport::class.java, ImageLoadSupportImpl.create())
    }
}
