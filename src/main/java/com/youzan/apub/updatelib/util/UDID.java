/*
 * Gives a random UUID per installation, stored in its own preferences file on the first call and
 * read back afterwards; the method is synchronized so two threads can't both make and store
 * different ids.
 */
package com.youzan.apub.updatelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id of this installation for the update service: made once, then kept.
 */
public final class UDID {

    private static final String PREFS = "apub_udid";
    private static final String KEY = "uuid";

    private UDID() {
    }

    public static synchronized UUID getUuid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY, null);
        // A stored value that isn't a valid UUID is replaced by a fresh one.
        if (saved != null) {
            try {
                return UUID.fromString(saved);
            } catch (IllegalArgumentException ignored) {
                // made again below
            }
        }
        UUID uuid = UUID.randomUUID();
        prefs.edit().putString(KEY, uuid.toString()).apply();
        return uuid;
    }
}
