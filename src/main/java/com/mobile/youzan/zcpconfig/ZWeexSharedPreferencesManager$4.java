/*
 * Writes the long value under key into the manager's preferences and commits synchronously on
 * whichever thread runs it.
 */
package com.mobile.youzan.zcpconfig;

import android.content.SharedPreferences;

class ZWeexSharedPreferencesManager$4 implements Runnable {
    String key;
    long value;
    ZWeexSharedPreferencesManager manager;

    @Override
    public void run() {
        SharedPreferences.Editor editor = this.manager.preferences.edit();
        editor.putLong(this.key, this.value);
        editor.commit();
    }
}
