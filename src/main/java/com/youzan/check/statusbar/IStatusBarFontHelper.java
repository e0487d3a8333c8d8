package com.youzan.check.statusbar;

import android.app.Activity;

/**
 * Switches the status bar to dark icons and applies the given color resource.
 */

public interface IStatusBarFontHelper {

    /**
     * Returns true once the vendor dark-icon flag is set; color is a color resource id, not a
     * color value.
     */
    boolean setStatusBarLightMode(Activity activity, int color);
}
