/*
 * Returns one private SharedPreferences file with a fixed name, resolved through the application
 * context, so any Context gives the same file.
 */
package com.youzan.mobile.privacypolicytool.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    public static SharedPreferences getPreferences(final Context context) {
        return context.getApplicationContext().getSharedPreferences(
                "com.youzan.privacy.KDTApplication.PREFS", Context.MODE_PRIVATE);
    }

}
