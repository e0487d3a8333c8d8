package com.dornevik.kdt.medium.module.cropper.util;

import android.graphics.Rect;

/**
 * This is the utility class for handling calculations in CropWindow's cropping.
 * 这是处理CropWindow的裁剪计算的实用类。
 */
public class AspectRatioUtil {

    /**
     * Gets the ratio of the specified rectangle.
     * 获取指定矩形的长宽比
     *
     * @param rect The rectangle used to calculate the ratio.
     * @return The ratio of the given rectangle.
     */
    public static float aspectRatio(Rect rect) {
        // Width over height in float division, so a zero height gives Infinity or NaN, not an
        // exception. Example: a 400x300 rect gives 1.333.
        return (float) rect.width() / (float) rect.height();
    }

    /**
     * Gets the height that matches the width (right - left) at the given aspect ratio.
     */
    public static float calculateHeight(float left, float right, float targetAspectRatio) {
        // Example: width 300 at ratio 1.5 gives height 200. A ratio of 0 gives Infinity.
        return (right - left) / targetAspectRatio;
    }

    /**
     * Gets the ratio of the rectangle given by its edges.
     */
    public static float aspectRatio(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }

    /**
     * Gets the width that matches the height (bottom - top) at the given aspect ratio.
     */
    public static float calculateWidth(float top, float bottom, float targetAspectRatio) {
        return targetAspectRatio * (bottom - top);
    }

    /**
     * Gets the bottom edge that keeps the given aspect ratio.
     */
    public static float calculateBottom(float left, float top, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio + top;
    }

    /**
     * Gets the left edge that keeps the given aspect ratio.
     */
    public static float calculateLeft(float top, float right, float bottom, float targetAspectRatio) {
        // Keeps the right edge fixed. Example: right 500, height 200, ratio 1.5 gives left 200.
        return right - targetAspectRatio * (bottom - top);
    }

    /**
     * Gets the right edge that keeps the given aspect ratio.
     */
    public static float calculateRight(float left, float top, float bottom, float targetAspectRatio) {
        return targetAspectRatio * (bottom - top) + left;
    }

    /**
     * Gets the top edge that keeps the given aspect ratio.
     */
    public static float calculateTop(float left, float right, float bottom, float targetAspectRatio) {
        // Keeps the bottom edge fixed. Example: bottom 400, width 300, ratio 1.5 gives top 200.
        return bottom - (right - left) / targetAspectRatio;
    }
}
