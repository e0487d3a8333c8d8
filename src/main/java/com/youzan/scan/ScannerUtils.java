/*
 * Static helpers for camera scanning. rotateYuv turns the luminance part of a frame 90 degrees
 * clockwise, and ZxingDecoder uses it to retry at other rotations. getScreenSize and
 * getDisplayRotation read the default display. findBestPreviewSize sorts the supported sizes
 * largest first and drops those that are too small or far from the screen's aspect ratio. It
 * returns an exact screen match at once and otherwise takes the largest remaining size. On SUNMI
 * brand devices it also keeps to sizes no larger than 1024 on either side.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 二维码扫描相关的工具类
 */
public class ScannerUtils {


    /**
     * 顺时针旋转90度
     *
     * @param raw 原始数据
     * @return 旋转了90度的数据
     */
    public static byte[] rotateYuv(byte[] raw, Point size) {
        // Only the first size.x*size.y bytes are moved; the output has the input's length, and any
        // bytes past that stay zero. Pixel (x, y) lands in row x, column size.y-1-y of an image
        // size.y wide. In a 2x3 frame, (0,0) goes to index 2, the top-right of the new first row.
        // Callers must swap the size afterwards.
        byte[] rotated = new byte[raw.length];
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                rotated[x * size.y + size.y - y - 1] = raw[x + y * size.x];
            }
        }
        return rotated;
    }

    /**
     * 获取屏幕旋转方向
     *
     * @return 屏幕旋转方向 Surface.ROTATION_0 ~ Surface.ROTATION_270
     */
    public static int getDisplayRotation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * 获取屏幕大小
     *
     * @return 对应屏幕的分辨率
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        return p;
    }


    /**
     * 选择与屏幕宽高比接近的最大预览尺寸
     *
     * @param parameters
     * @param screenSize 屏幕大小
     * @return
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screenSize) {
        // Falls back to the camera's current preview size when there is no list, or when nothing
        // survives the filters. Throws IllegalStateException if that size is also missing.
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

        if (supportedPreviewSizes == null) {
            Log.w("scanner", "Device returned no supported preview sizes; using default");
            // 一般 android 系统必然会有一个默认的 previewSize 值，当部分定制化SDK找不到 supportedPreviewSizes 时，可以使用默认值
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            return new Point(defaultSize.width, defaultSize.height);
        }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewSizesCopy = new ArrayList<>(supportedPreviewSizes);
        // 从大到小排序
        Collections.sort(supportedPreviewSizesCopy, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        // The listing is built only when INFO logging is enabled for the tag.
        if (Log.isLoggable("scanner", Log.INFO)) {
            StringBuilder previewSizesString = new StringBuilder();
            for (Camera.Size size : supportedPreviewSizesCopy) {
                previewSizesString.append(size.width).append('x').append(size.height).append(' ');
            }
            Log.i("scanner", "Supported preview sizes: " + previewSizesString);
        }

        // 屏幕宽高比
        double screenWidth = screenSize.x;
        double screenHeight = screenSize.y;
        // Example with a 1920x1080 screen: the ratio is 1.778. A 1280x720 size (1.778) is kept,
        // and 640x480 (1.333, off by 0.44) is removed.
        double screenRatio = screenWidth / screenHeight;
        // 调整可用的 previewSize
        Iterator<Camera.Size> it = supportedPreviewSizesCopy.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // SUNMI 设备跳过宽或高超过 1024 的尺寸
            if (ScannerUtils.isSunmiDevice() && (realHeight > 1024 || realWidth > 1024)) {
                continue;
            }
            if (realWidth * realHeight < 153600) {
                it.remove();
                continue;
            }

            // 如果是竖向尺寸 isCandidatePortrait 为 true
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

            // 删除不适合的 size, 保证选择到的比例是接近屏幕的宽高比例
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            if (Math.abs(aspectRatio - screenRatio) > 0.15) {
                it.remove();
                continue;
            }
            // If the found size is the precise screen size, return it right away
            if (maybeFlippedWidth == screenSize.x && maybeFlippedHeight == screenSize.y) {
                Point exactPoint = new Point(realWidth, realHeight);
                Log.i("scanner", "Found preview size exactly matching screen size: " + exactPoint);
                return exactPoint;
            }
        }

        // SUNMI 设备需将 previewSize 限定在 1024 以内
        if (!supportedPreviewSizesCopy.isEmpty()) {
            Camera.Size largestPreview = supportedPreviewSizesCopy.get(0);
            Point largestSize = new Point(largestPreview.width, largestPreview.height);
            if (ScannerUtils.isSunmiDevice()) {
                for (Camera.Size size : supportedPreviewSizesCopy) {
                    if (size.width <= 1024 && size.height <= 1024) {
                        largestSize.x = size.width;
                        largestSize.y = size.height;
                        Log.i("scanner", "Using largest suitable(<1024 for sunmi) preview size: " + largestSize);
                        return largestSize;
                    }
                }
            } else {
                Log.i("scanner", "Using largest suitable preview size: " + largestSize);
                return largestSize;
            }
        }

        // If there is nothing at all suitable, return current preview size
        Camera.Size defaultPreview = parameters.getPreviewSize();
        if (defaultPreview == null) {
            throw new IllegalStateException("Parameters contained no preview size!");
        }
        Point defaultSize = new Point(defaultPreview.width, defaultPreview.height);
        Log.i("scanner", "No suitable preview sizes, using default: " + defaultSize);
        return defaultSize;

    }


    public static boolean isSunmiDevice() {
        // Case-insensitive match on the device brand.
        return "SUNMI".equalsIgnoreCase(Build.BRAND);
    }
}
