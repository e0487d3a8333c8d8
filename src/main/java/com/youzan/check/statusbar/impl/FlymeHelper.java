/*
 * Sets a window flag through hidden layout-params fields found by reflection, then colors the
 * status bar. It returns true once the flag is applied, and false below Lollipop, with no window,
 * or when a field is missing.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.youzan.check.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;

/**
 * @desc: Flyme
 */

public class FlymeHelper implements IStatusBarFontHelper {

    @Override
    public boolean setStatusBarLightMode(Activity activity, int color) {
        boolean result = false;
        // setStatusBarColor needs API 21, so older versions skip everything and return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (null != window) {
                try {
                    WindowManager.LayoutParams params = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag constant is static, so it is read with a null target; OR-ing keeps
                    // any other bits already in meizuFlags.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(params);
                    value |= bit;
                    meizuFlags.setInt(params, value);
                    // Handing the params back to the window makes it pick up the changed bit.
                    window.setAttributes(params);
                    result = true;
                    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
