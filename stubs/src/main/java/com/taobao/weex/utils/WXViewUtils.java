// Stand-in for Weex (com.taobao.android:weex_sdk, not served): converts between page px (a view port, 750 wide
// by default, spread over the screen width) and real pixels.
package com.taobao.weex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.weex.WXEnvironment;

public class WXViewUtils {
    public static final int DEFAULT_VIEWPORT = 750;

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : WXEnvironment.sApplication;
        return c == null ? null : c.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics m = metrics(context);
        return m == null ? 0 : m.widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int dip2px(float dpValue) {
        DisplayMetrics m = metrics(null);
        float density = m == null ? 2f : m.density;
        return (int) (dpValue * density + 0.5f);
    }

    public static float getRealPxByWidth(float pxValue) {
        return getRealPxByWidth(pxValue, DEFAULT_VIEWPORT);
    }

    public static float getRealPxByWidth(float pxValue, int customViewport) {
        if (Float.isNaN(pxValue) || customViewport <= 0) {
            return pxValue;
        }
        // Weex rounds this to whole pixels and lifts results between 0.005 and 1 up to 1; this
        // stub does neither, so 1 px on a 1080-wide screen gives 1.44.
        return pxValue * getScreenWidth() / customViewport;
    }

    public static float getWeexPxByReal(float pxValue) {
        return getWeexPxByReal(pxValue, DEFAULT_VIEWPORT);
    }

    public static float getWeexPxByReal(float pxValue, int customViewport) {
        int screenWidth = getScreenWidth();
        if (Float.isNaN(pxValue) || screenWidth <= 0) {
            return pxValue;
        }
        return pxValue * customViewport / screenWidth;
    }
}
