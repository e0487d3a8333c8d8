package com.youzan.mobile.biz.retail.common.base.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");
    private static final int REQUIRED_MARK_COLOR = Color.parseColor("#F44444");

    /**
     * Null, empty and "null" count as empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * True for a whole number, optionally negative, e.g. "12" or "-3"; false for "1.5" or "".
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * True for an address that already has its scheme, e.g. "https://img.example/a.png".
     */
    public static boolean isUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String lower = str.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The title of a required field: the title with a red "*" in front.
     */
    public static CharSequence formatRequiredTitle(String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder("*");
        builder.setSpan(new ForegroundColorSpan(REQUIRED_MARK_COLOR), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (title != null) {
            builder.append(title);
        }
        return builder;
    }
}
