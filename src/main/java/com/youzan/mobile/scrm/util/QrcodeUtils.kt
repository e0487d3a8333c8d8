package com.youzan.mobile.scrm.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * QR code bitmaps for share dialogs.
 */
object QrcodeUtils {
    /**
     * A size x size QR code of content, black on backgroundColor, with margin modules of quiet
     * zone; null when the content is empty or cannot be encoded.
     */
    @JvmStatic
    fun createQRCode(content: String?, size: Int, margin: Int, backgroundColor: Int): Bitmap? {
        if (content.isNullOrEmpty() || size <= 0) {
            return null
        }
        return try {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to margin)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else backgroundColor
                }
            }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
