/*
 * Writes the int value under key into the manager's preferences and commits synchronously on
 * whichever thread runs it.
 */
package com.mobile.youzan.zcpconfig;

import android.content.SharedPreferences;

class ZWeexSharedPreferencesManager$3 implements Runnable {
    String key;
    int value;
    ZWeexSharedPreferencesManager manager;

    @Override
    public void run() {
        SharedPreferences.Editor editor = this.manager.preferences.edit();
        editor.putInt(this.key, this.value);
        editor.commit();
    }
}
