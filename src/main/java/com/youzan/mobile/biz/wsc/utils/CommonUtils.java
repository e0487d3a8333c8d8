package com.youzan.mobile.biz.wsc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.functions.Predicate;

/**
 * Small helpers of the goods editor: list filtering, video durations, the keyboard, media data text.
 */
public class CommonUtils {

    /** Removes, in place, every item the predicate accepts. */
    public static <T> void removeIf(List<T> list, Predicate<T> predicate) {
        if (list == null || predicate == null) {
            return;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            boolean matches;
            try {
                matches = predicate.test(iterator.next());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (matches) {
                iterator.remove();
            }
        }
    }

    /** Filters the list in place: the items the predicate accepts are taken out. */
    public static <T> void filter(List<T> list, Predicate<T> predicate) {
        removeIf(list, predicate);
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A picked medium's extra data as the text an image entity keeps; null stays null. */
    public static String convertMediaData(Object mediaData) {
        if (mediaData == null) {
            return null;
        }
        if (mediaData instanceof CharSequence) {
            return mediaData.toString();
        }
        return new Gson().toJson(mediaData);
    }

    /** A value (such as a file size) as the text an image entity keeps. */
    public static String toDataString(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
