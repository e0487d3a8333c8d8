/*
 * Sets an extra window flag through a vendor layout-params class and a setExtraFlags method found
 * by reflection, then colors the status bar. Any lookup failure is caught and yields false.
 */
package com.youzan.check.statusbar.impl;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.youzan.check.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @desc: MIUI
 */

public class MIUIHelper implements IStatusBarFontHelper {

    @Override
    public boolean setStatusBarLightMode(Activity activity, int color) {
        boolean result = false;
        // Below API 21 setStatusBarColor is unavailable, so the method returns false without
        // touching the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (null != window) {
                Class clazz = window.getClass();
                try {
                    Class miLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = miLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // The field is static, so the object passed to getInt is ignored.
                    int darkModeFlag = field.getInt(miLayoutParams);
                    // getMethod searches the public methods of the runtime window class, including
                    // inherited ones, so a window without setExtraFlags throws and lands in the
                    // catch.
                    Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                    method.invoke(window, darkModeFlag, darkModeFlag);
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
