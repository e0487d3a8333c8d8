/*
 * Measures screen and system bar sizes in pixels from the display, resources and reflection.
 * Screen height and status bar height are computed on first request and kept in static fields,
 * where zero means not yet known. getScreenHeight subtracts the navigation bar when the caller
 * excludes it; the bar is detected by comparing the real and usable display sizes. Once
 * heightCache holds a positive value, it is returned for the rest of the process, even after
 * rotation.
 */
package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class ScreenUtils {

    private static int heightCache;
    private static int widthCache;
    private static int statusBarHeightCache;

    public static int getScreenHeight(Context context, boolean isContainsNavigationBar) {

        if (context == null) {
            return 0;
        }

        int height = getRealScreenHeight(context);

        // Example: a real height of 2340 with a 126 pixel navigation bar gives 2340 with the bar
        // and 2214 without.
        if (isContainsNavigationBar) {
            return height;
        }

        return height - getNavigationBarHeight(context);

    }

    public static float getDensity(Context context) {
        if (context == null) {
            return 0;
        }

        return context.getResources().getDisplayMetrics().density;
    }

    public static float getDensityDpi(Context context) {
        if (context == null) {
            return 0;
        }

        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getRealScreenHeight(Context context) {
        // Checked before the null test, so a cached height is returned even for a null context.
        if (heightCache > 0) {
            return heightCache;
        }

        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager(context).getDefaultDisplay();
        try {
            // From API 17, getRealMetrics includes the system bars; older versions use getMetrics,
            // which leaves them out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(dm);
            } else {
                display.getMetrics(dm);
            }
            heightCache = dm.heightPixels;
        } catch (Exception e) {
            // If the metrics call throws, the deprecated Display.getHeight value is used instead.
            heightCache = display.getHeight();
        }

        return heightCache;
    }

    public static int getScreenWidth(Context context) {

        // A positive widthCache is returned as is; otherwise the width comes from the current
        // display metrics and is not stored.
        if (widthCache > 0) {
            return widthCache;
        }

        if (context == null) {
            return 0;
        }

        return context.getResources().getDisplayMetrics().widthPixels;
    }


    public static int getStatusBarHeightOrDefault(Context context) {
        int height = getStatusBarHeight(context);
        // A missing status bar height falls back to 30 dp converted by PhoneUtils.dpToPx.
        return height != 0 ? height : PhoneUtils.dpToPx(context, 30.0);
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCache > 0) {
            return statusBarHeightCache;
        }

        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class by
            // reflection. Any failure leaves 0, and since only a positive cache short-circuits,
            // the lookup is tried again on the next call.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            java.lang.reflect.Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());

            statusBarHeightCache = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
            statusBarHeightCache = 0;
        }

        return statusBarHeightCache;
    }

    public static WindowManager getWindowManager(Context context) {
        if (context == null) {
            return null;
        }
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static boolean hasNavigationBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = getWindowManager(context).getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            // Any gap between the real and the usable size is taken to be a navigation bar; for
            // example, 1080x2340 real against 1080x2214 usable gives true.
            return realDisplaySize.x != displaySize.x || realDisplaySize.y != displaySize.y;
        } else {
            // Before API 17, a device with neither a hardware menu key nor a back key is assumed
            // to draw an on-screen bar.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(hasMenuKey || hasBackKey);
        }
    }

    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        // If the platform lacks this dimen, getIdentifier returns 0 and getDimensionPixelSize
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
