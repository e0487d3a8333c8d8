/*
 * Resolves a string resource through the application from BaseApplicationLike.appInstance(); an
 * unknown id throws Resources.NotFoundException.
 */
package com.dornevik.kdt.core.utils;

import android.support.annotation.StringRes;

import com.dornevik.kdt.core.base.BaseApplicationLike;

public class ResUtils {

    public static String getString2(@StringRes int resId) {
        return BaseApplicationLike.appInstance().getString(resId);
    }
}
