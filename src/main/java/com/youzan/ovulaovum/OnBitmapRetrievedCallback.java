package com.youzan.ovulaovum;

import android.graphics.Bitmap;

/**
 * A share image is ready: the bitmap, and the file it was saved to (null when it came from the
 * fallback resource).
 */
interface OnBitmapRetrievedCallback {

    void onBitmapRetrieved(Bitmap bitmap, String filePath);
}
