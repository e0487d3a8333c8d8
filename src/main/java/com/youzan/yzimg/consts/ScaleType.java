package com.youzan.yzimg.consts;

import android.content.res.TypedArray;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * How the image fits its view. The order is that of android.widget.ImageView.ScaleType, so an
 * ImageView scale type (or an attribute value) maps to the same position here.
 */
public enum ScaleType {
    MATRIX(ScalingUtils.ScaleType.CENTER),
    FIT_XY(ScalingUtils.ScaleType.FIT_XY),
    FIT_START(ScalingUtils.ScaleType.FIT_START),
    FIT_CENTER(ScalingUtils.ScaleType.FIT_CENTER),
    FIT_END(ScalingUtils.ScaleType.FIT_END),
    CENTER(ScalingUtils.ScaleType.CENTER),
    CENTER_CROP(ScalingUtils.ScaleType.CENTER_CROP),
    CENTER_INSIDE(ScalingUtils.ScaleType.CENTER_INSIDE),
    FOCUS_CROP(ScalingUtils.ScaleType.FOCUS_CROP);

    private final ScalingUtils.ScaleType frescoType;

    ScaleType(ScalingUtils.ScaleType frescoType) {
        this.frescoType = frescoType;
    }

    public ScalingUtils.ScaleType toFresco() {
        return frescoType;
    }

    /** The scale type at this position; CENTER_CROP for a value out of range. */
    public static ScaleType fromInt(int value) {
        ScaleType[] values = values();
        if (value < 0 || value >= values.length) {
            return CENTER_CROP;
        }
        return values[value];
    }

    /** The scale type an attribute holds, or the default when it holds none. */
    public static ScaleType fromAttr(TypedArray array, int index, ScaleType defaultValue) {
        int value = array.getInt(index, -1);
        return value < 0 ? defaultValue : fromInt(value);
    }
}
