/*
 * Wraps Intent extras so screens pass one object under the fixed key argument and return one
 * Parcelable under the key result. For a missing intent or extra, the typed getters build a fresh
 * instance by reflection instead of returning null. They return null only when that construction
 * fails. Results are built with createResultIntent and read back with getResult.
 */
package com.dornevik.kdt.medium.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Intent参数处理
 *
 */
public class IntentUtils {
    public static void putSerializableArgument(Intent intent, Serializable serializable) {
        putSerializableExtra(intent, "argument", serializable);
    }

    public static <T> T getParcelableArgument(Intent intent, Class<T> clazz) {
        return getParcelableExtra(intent, "argument", clazz);
    }

    public static void putParcelableArgument(Intent intent, Parcelable serializable) {
        putParcelableExtra(intent, "argument", serializable);
    }

    public static <T> T getSerializableExtra(Intent intent, String key, Class<T> clazz) {
        try {
            if (intent == null) {
                // clazz.newInstance needs an accessible no-argument constructor; without one the
                // catch below returns null. Example: getSerializableArgument(null, Foo.class)
                // gives new Foo().
                return clazz.newInstance();
            } else {
                Object temp = intent.getSerializableExtra(key);
                if (temp == null) {
                    return clazz.newInstance();
                } else {
                    // The cast is unchecked, so a stored value of another type passes through here
                    // and surfaces as ClassCastException where the caller uses it.
                    return (T) temp;
                }
            }
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    public static void putSerializableExtra(Intent intent, String key, Serializable serializable) {
        if (intent == null) {
            return;
        }
        intent.putExtra(key, serializable);
    }

    public static void putParcelableExtra(Intent intent, String key, Parcelable serializable) {
        if (intent == null) {
            return;
        }
        intent.putExtra(key, serializable);
    }

    public static <T> T getSerializableArgument(Intent intent, Class<T> clazz) {
        return getSerializableExtra(intent, "argument", clazz);
    }

    public static <T> T getParcelableExtra(Intent intent, String key, Class<T> clazz) {
        try {
            if (intent == null) {
                return clazz.newInstance();
            } else {
                // Same fallback as getSerializableExtra: a missing Parcelable becomes a
                // reflectively built empty instance.
                Object temp = intent.getParcelableExtra(key);
                if (temp == null) {
                    return clazz.newInstance();
                } else {
                    return (T) temp;
                }
            }
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    public static void finishWithResult(Activity activity, Parcelable parcelable) {
        activity.setResult(Activity.RESULT_CANCELED, createResultIntent(parcelable));
        activity.finish();
    }

    public static Intent createResultIntent(Parcelable parcelable) {
        Intent intent = new Intent();
        // Stored under the key result, which getResult reads; a null parcelable is stored as a
        // null extra.
        intent.putExtra("result", parcelable);
        return intent;
    }

    public static <T> T getResult(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            // The cast is unchecked, so T is whatever the caller expects; a missing extra gives
            // null.
            return (T) intent.getParcelableExtra("result");
        }
    }
}
