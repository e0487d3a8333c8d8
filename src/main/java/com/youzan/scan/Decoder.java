/*
 * Base for frame decoders: decodeFrame takes a preview frame with its geometry and may return
 * null, and getName identifies the decoder.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public abstract class Decoder {

    @Nullable
    abstract ScanResult decodeFrame(@NonNull byte[] data, @NonNull Point previewSize, @NonNull Point size, int sensorOrientation, @NonNull Rect viewRect, int rotation);

    @NonNull
    public abstract String getName();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SunMiDecoder)) {
            return false;
        }
        return TextUtils.equals(getName(), ((SunMiDecoder) obj).getName());
    }

    @Override
    public int hashCode() {
        // Hashes by name, which DecoderAdapter's set uses together with equals to reject
        // duplicates.
        return getName().hashCode();
    }
}
