/*
 * Forwards to UiUtils.hideKeyboard, which ignores a null activity and falls back to the decor
 * view.
 */
package com.dornevik.kdt.core.util;

import android.app.Activity;

/**
 * Soft keyboard helper.
 */
public class KeyboardUtil {

    public static void hideSoftInput(Activity activity) {
        UiUtils.hideKeyboard(activity);
    }
}
