/*
 * Creates the native-backed decoder, or logs the link failure and returns null when its native
 * library cannot be loaded.
 */
package com.youzan.scan;

import android.support.annotation.Nullable;
import android.util.Log;

public class Attach {

    @Nullable
    public static Decoder createDecoder() {
        ZxingDecoder decoder = null;
        try {
            decoder = new ZxingDecoder();
        } catch (UnsatisfiedLinkError e) {
            Log.d("zxing", "failed to load zbar", e);
        }
        return decoder;
    }
}
