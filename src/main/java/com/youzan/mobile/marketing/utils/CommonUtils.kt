/*
 * Stateless helpers, reached through the companion object, for converting dp to pixels, copying
 * text to the clipboard and rendering a string as a QR code bitmap.
 */
package com.youzan.mobile.marketing.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

class CommonUtils {
    companion object {
        /**
         * Rounds to the nearest pixel by adding 0.5 before truncating; for example 10 dp at
         * density 2.75 gives 27.5 + 0.5 = 28.
         */
        fun dipToPx(context: Context, dp: Double): Int {
            val density = context.resources.displayMetrics.density
            return (dp * density + 0.5f).toInt()
        }

        /**
         * Returns false rather than throwing when anything fails, including a missing clipboard
         * service, which makes the !! throw inside the try.
         */
        fun copyToClipboard(context: Context, copyStr: String): Boolean {
            var result = false
            try {
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData.newPlainText("Label", copyStr)
                clipboard!!.primaryClip = clip
                result = true
            } catch (ignored: Exception) {
            }

            return result
        }

        @Throws(WriterException::class)
        fun createQrCode(content: String?, size: Int, margin: Int, color: Int): Bitmap {
            val hst = Hashtable<EncodeHintType, Any>()
            hst[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hst[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            // -999 acts as a sentinel: the margin hint is left out, so the encoder's default quiet
            // zone applies.
            if (margin != -999) {
                hst[EncodeHintType.MARGIN] = margin
            }

            val vBitMatrix = MultiFormatWriter().encode(content
                    ?: "", BarcodeFormat.QR_CODE, size, size, hst)
            val width = vBitMatrix.width
            val height = vBitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // With color -999 the background stays 0, which is fully transparent;
                    // otherwise every pixel is first painted with color.
                    if (color != -999) {
                        pixels[y * width + x] = color
                    }

                    if (vBitMatrix.get(x, y))
                        // Set modules are overwritten with opaque black, 0xFF000000.
                        pixels[y * width + x] = -0x1000000
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }
    }
}
