/*
 * Converts dp values to pixels, decodes base64 PNG data strings into bitmaps, and draws text as a
 * QR code bitmap with ZXing. The three helpers live in a companion object, share no state and can
 * be called in any order.
 */
package com.youzan.mobile.share.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.Hashtable

class CommonUtils {
    companion object {

        fun dpToPx(context: Context, dp: Double): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel for positive input: 10 dp
            // at density 2.75 gives 27.5 + 0.5 = 28.
            return (dp * scale + 0.5f).toInt()
        }

        fun decodeBase64Image(string: String): Bitmap? {
            // Only this exact PNG data-URI prefix is removed; any other prefix stays in the string
            // given to the decoder.
            val imageData = string.replace("data:image/png;base64,", "")
            var bitmap: Bitmap? = null
            // Bad base64 throws and is caught here, and decodeByteArray returns null for bytes
            // that are not an image, so callers must handle a null result.
            try {
                val input = Base64.decode(imageData, Base64.DEFAULT)
                bitmap = BitmapFactory.decodeByteArray(input, 0, input.size)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

            return bitmap
        }

        /**
         * A margin or light color of -999 leaves that setting unchanged.
         */
        @Throws(WriterException::class)
        fun createQrCode(content: String?, size: Int = 400, margin: Int = -999, lightColor: Int = -999): Bitmap {
            val hint = Hashtable<EncodeHintType, Any>()
            // UTF-8 lets non-ASCII text be encoded, and level H is ZXing's highest
            // error-correction level.
            hint[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hint[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            // When margin is left at -999, no MARGIN hint is set and ZXing's default quiet zone is
            // used.
            if (margin != -999) {
                hint[EncodeHintType.MARGIN] = margin
            }
            val bitMatrix = MultiFormatWriter().encode(content ?: "", BarcodeFormat.QR_CODE, size, size, hint)
            val width = bitMatrix.width
            val height = bitMatrix.height
            // A new IntArray is all zeros, which is fully transparent in ARGB, so light modules
            // stay transparent unless a light color is given.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (lightColor != -999) {
                        pixels[y * width + x] = lightColor
                    }
                    // Dark modules are written after the light color, so black always wins for set
                    // bits.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK
                    }
                }
            }
            // ARGB_4444 keeps an alpha channel, so transparent light modules survive, but each
            // channel has only 4 bits.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            return bitmap
        }
    }
}
