/*
 * Key-value store over Android SharedPreferences with typed writes and JSON reads. init creates
 * two instances, one on the private "user" preferences file and one on the app's default
 * preferences, and getInstance returns the default one. put picks a typed editor call from the
 * value's runtime type, falling back to Gson JSON for other objects, and getObject parses a stored
 * string back with fastjson. md5 is a standalone helper producing a lowercase hex digest.
 */
package com.youzan.mobile.weexmodule.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.util.Set;

public class ZWeexPref {
    /**
     * Default-preferences instance returned by getInstance; null until init runs.
     */
    private static ZWeexPref defaultInstance;
    /**
     * Instance over the private "user" preferences file, set by init.
     */
    private static ZWeexPref userInstance;
    private Context context;
    private SharedPreferences preferences;

    public ZWeexPref(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Must run before getInstance, which otherwise returns null.
     */
    public static void init(Application application) {
        userInstance = new ZWeexPref(application, application.getSharedPreferences("user", Context.MODE_PRIVATE));
        defaultInstance = new ZWeexPref(application, PreferenceManager.getDefaultSharedPreferences(application));
    }

    /**
     * Returns a 32-character lowercase hex digest, or the empty string if MD5 or UTF-8 is
     * unavailable; a null text throws NullPointerException, which is not caught.
     */
    public static String md5(String text) {
        String encodeStr = "";
        try {
            MessageDigest messageDigest =MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 turns the signed byte into 0 to 255, e.g. -1 into 255, printed
                // as "ff"; values below 16, such as 10, get a leading "0" to give "0a".
                int unsignedByte = digest[i] & 255;
                if (unsignedByte < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toString(unsignedByte, 16));
            }
            encodeStr = hex.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e2) {
        }
        return encodeStr;
    }

    /**
     * Keys must be non-empty and free of \n and \r; put ignores any other key without error.
     */
    private boolean isStorable(String name) {
        if (TextUtils.isEmpty(name) || containsLineBreak(name)) {
            return false;
        }
        return true;
    }

    public Object getObject(String key) {
        // Parses the stored string with fastjson, undoing the JSON text that put writes for
        // JSONObject and other objects.
        return JSON.parse(getString(key));
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return this.preferences.getString(key, "");
    }

    public static ZWeexPref getInstance() {
        return defaultInstance;
    }

    /**
     * The first matching type wins, tested in this order: Boolean, Float, Integer, Long, String,
     * fastjson JSONObject stored as its text, Date stored as epoch milliseconds, Set stored as a
     * string set, then any other non-null object as Gson JSON. A null value writes nothing, though
     * apply still runs.
     */
    public void put(String key, Object value) {
        if (isStorable(key)) {
            SharedPreferences.Editor edit = this.preferences.edit();
            boolean bool = value instanceof Boolean;
            if (bool) {
                edit.putBoolean(key, (Boolean) value);
            } else {
                bool = value instanceof Float;
                if (bool) {
                    edit.putFloat(key, (Float) value);
                } else {
                    bool = value instanceof Integer;
                    if (bool) {
                        edit.putInt(key, (Integer) value);
                    } else {
                        bool = value instanceof Long;
                        if (bool) {
                            edit.putLong(key, (Long) value);
                        } else {
                            bool = value instanceof String;
                            if (bool) {
                                edit.putString(key, (String) value);
                            } else {
                                bool = value instanceof JSONObject;
                                if (bool) {
                                    edit.putString(key, value.toString());
                                } else {
                                    // Date here is java.sql.Date, so a plain java.util.Date falls
                                    // through to the Gson branch.
                                    bool = value instanceof Date;
                                    if (bool) {
                                        edit.putLong(key, ((Date) value).getTime());
                                    } else {
                                        bool = value instanceof Set;
                                        if (bool) {
                                            edit.putStringSet(key, (Set) value);
                                        } else {
                                            if (value != null) {
                                                edit.putString(key, JsonUtils.toJson(value));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // apply commits the edit in memory and writes it to disk asynchronously, so put
            // returns before the value is persisted.
            edit.apply();
        }
    }

    /**
     * True only for a non-empty string containing \n or \r, e.g. "a\rb"; null and "" give false.
     */
    public static boolean containsLineBreak(String str) {
        if (TextUtils.isEmpty(str) || (!str.contains("\n") && !str.contains("\r"))) {
            return false;
        }
        return true;
    }
}
