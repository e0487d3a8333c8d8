package com.youzan.check.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.youzan.check.statusbar.impl.FlymeHelper;
import com.youzan.check.statusbar.impl.MIUIHelper;

/**
 * Colours the status bar and switches its text to dark, the system's way (Android 6+) or, before
 * that, MIUI's or Flyme's.
 */
public final class StatusBarFontHelper {

    private StatusBarFontHelper() {
    }

    /** Status bar of the given colour resource, with dark text; false when dark text isn't possible. */
    public static boolean setStatusBarMode(Activity activity, int colorRes) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
        IStatusBarFontHelper[] helpers = {new MIUIHelper(), new FlymeHelper()};
        for (IStatusBarFontHelper helper : helpers) {
            if (helper.setStatusBarLightMode(activity, color)) {
                return true;
            }
        }
        return false;
    }
}
