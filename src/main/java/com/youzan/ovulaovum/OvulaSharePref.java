/*
 * Keeps the app ids for three share platforms and an image cache counter in one private
 * SharedPreferences file. Setters write with apply(). Getters return null, or 0 for the counter,
 * when nothing is stored.
 */
package com.youzan.ovulaovum;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存一些需要的变量
 */
public class OvulaSharePref {
    // pref
    private static final String QQ_APP_ID = "qq_app_id";
    private static final String WX_APP_ID = "wx_app_id";
    private static final String WB_APP_ID = "wb_app_id";
    private static final String OVULASHARE_PREF_NAME = "ovulaSharePreferences";
    private static final String PIC_CACHE_INDEX = "pic_cache_index";

    private OvulaSharePref() {
    }


    static void setQqAppId(Context context, String appId) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(QQ_APP_ID, appId);
        editor.apply();
    }

    static void setWbAppId(Context context, String appId) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(WB_APP_ID, appId);
        editor.apply();
    }

    static void setWxAppId(Context context, String appId) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(WX_APP_ID, appId);
        editor.apply();
    }

    static String getWxAppId(Context context) {
        return getPrefs(context).getString(WX_APP_ID, null);
    }

    static void incrementPicCacheIndex(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // Reads the current value and writes it plus one, so with no stored value the result is 1.
        // apply() updates the in-memory values at once, so the next getPicCacheIndex already sees
        // the new value even though the disk write happens later.
        int index = getPicCacheIndex(context) + 1;
        editor.putInt(PIC_CACHE_INDEX, index);
        editor.apply();
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(OVULASHARE_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default of 0 means the first cached image is ovula0.png.
     */
    static int getPicCacheIndex(Context context) {
        return getPrefs(context).getInt(PIC_CACHE_INDEX, 0);
    }

    static String getQqAppId(Context context) {
        return getPrefs(context).getString(QQ_APP_ID, null);
    }

    static String getWbAppId(Context context) {
        return getPrefs(context).getString(WB_APP_ID, null);
    }
}
