package com.youzan.cashier.support.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the cashier print support.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits in maxWidth x maxHeight; a
     * bitmap that already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
