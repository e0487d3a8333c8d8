/*
 * Switches an activity's status bar to dark icons by trying two vendor-specific reflective hooks
 * in turn, then the standard light-status-bar flag on API 23 and above. Each hook returns a
 * boolean and logs any reflection failure, so on a device without the vendor classes or fields it
 * returns false and the next option is tried.
 */
package com.mobile.youzan.zcpconfig;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ZWeexUtils {

    /**
     *  @param activity 需要设置的 activity
     * *
     *  @return 返回 0 表示不支持，返回1表示“小米”type, 返回 2 表示“魅族” type，3 表示“6.0方案” type
     */
    public static int applyStatusBarDarkMode(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiStatusBarDarkMode(activity, true)){
                return 1;
            }else if (setMeizuStatusBarDarkMode(activity.getWindow(), true)){
                return 2;
            }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces all current visibility flags; LAYOUT_FULLSCREEN
                // lets the content draw under the status bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                return 3;
            }
        }


        return 0;
    }

    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // When these vendor fields are absent, the NoSuchFieldException is caught below
                // and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static constant, so it is read with a null instance, while the
                // flags word is read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // For example, flags 0x10 with bit 0x200 become 0x210 when dark and go back to
                    // 0x10 when cleared.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Editing the field alone changes nothing on screen; setAttributes applies the
                // edited params to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                ZConfigLog.logException(e);
            }
        }
        return result;
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean result = false;
        if (activity.getWindow() != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the instance argument passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                ZConfigLog.logException(e);
                // A failure here returns false before the standard flags below are touched, which
                // lets the caller try the next hook.
                return result;
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }else {
                        // Turning dark mode off clears every system UI visibility flag, not only
                        // the light-status-bar one.
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {
                ZConfigLog.logException(e);
            }
        }
        return result;
    }
}
