package cn.zenvavan.wall.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The terminal SDK's small local store (order numbers, EMV parameters), kept in the app's
 * shared preferences.
 */
public class ShareDataLocal {
    private static final String PREF_NAME = "zenvavan_share_data";
    private static ShareDataLocal instance;

    private final SharedPreferences prefs;

    private ShareDataLocal(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ShareDataLocal getInstance(Context context) {
        if (instance == null) {
            instance = new ShareDataLocal(context);
        }
        return instance;
    }

    public int getIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** A null value removes the key. */
    public void setStringValue(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** Kept as Base64 text; a null value removes the key. */
    public void setBytesValue(String key, byte[] value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
        }
    }
}
