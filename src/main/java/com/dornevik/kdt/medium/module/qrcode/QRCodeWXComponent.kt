/*
 * Weex component that draws its "src" property as a QR code in an ImageView host view. The bitmap
 * is built off the main thread with Anko's doAsync and handed to the view inside uiThread.
 */
package com.dornevik.kdt.medium.module.qrcode

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.dornevik.kdt.medium.utils.QrcodeUtils
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * @brief weex二维码提供类
 */
class QRCodeWXComponent(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : WXComponent<ImageView>(instance, parent, basicComponentData) {

    @WXComponentProp(name = "src")
    fun setImageSrc(imageSrc: String) {
        // An empty src leaves the current image as it is. Any exception during generation is
        // printed and swallowed, so the view also keeps its previous bitmap then.
        doAsync {
            try {
                if (!TextUtils.isEmpty(imageSrc)) {
                    val bitmap = QrcodeUtils.createQrBitmap(imageSrc,
                            layoutWidth.toInt(),1,-1)

                    uiThread {
                        // The bitmap is set inside uiThread because Android views may only be
                        // changed on the main thread.
                        hostView.setImageBitmap(bitmap)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initComponentHostView(context: Context): ImageView {
        return ImageView(context)
    }
}
