/*
 * Writes the float value under key into the manager's preferences and commits synchronously on
 * whichever thread runs it.
 */
package com.mobile.youzan.zcpconfig;

import android.content.SharedPreferences;

class ZWeexSharedPreferencesManager$5 implements Runnable {
    String key;
    float value;
    ZWeexSharedPreferencesManager manager;

    @Override
    public void run() {
        SharedPreferences.Editor editor = this.manager.preferences.edit();
        editor.putFloat(this.key, this.value);
        editor.commit();
    }
}
