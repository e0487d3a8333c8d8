/*
 * Small text helpers: null-tolerant emptiness and equality checks, two number tests with different
 * rules, phone masking, gender labels from string resources, and finding and colouring
 * telephone-like digit runs. findHighlight and highlight work as a pair: the first collects the
 * matched strings, and the second gives every occurrence of each one its own ForegroundColorSpan.
 */
package com.dornevik.kdt.core.utils;

import java.util.regex.Pattern;
import java.util.regex.Matcher;
import java.util.List;
import java.util.ArrayList;
import android.text.style.ForegroundColorSpan;
import android.text.Spanned;
import android.text.SpannableString;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dornevik.kdt.core.R;

public class StringUtils {

    /**
     * Tests whole-text equality against each candidate through equalsCharSequence: ("ab", "a",
     * "ab") is true, ("abc", "b") is false, and no candidates gives false.
     */
    public static boolean containsAny(CharSequence cs, CharSequence... searchCharSequences) {
        for (CharSequence searchCharSequence : searchCharSequences) {
            if (equalsCharSequence(cs, searchCharSequence)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {

            try {
                // Double.parseDouble also accepts surrounding spaces, exponents, NaN and Infinity,
                // so " 1e3 " and "NaN" count as numeric here, though isNumber rejects them.
                Double.parseDouble(str);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    public static String getTrueValue() {
        return "true";
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }



    /***
     *  手机号码的处理
     */

    public static String maskPhone(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        if (7 > phone.length()) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7: 13812345678 becomes
        // 138****5678, and a seven-character value becomes its first three characters plus ****.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 解析long，失败时返回0
     */
    public static long parseLongOrZero(String value) {
        try {
            // Null, decimals such as 1.5 and values beyond the long range all throw
            // NumberFormatException and give 0.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 将字符序列进行比较
     */
    public static boolean equalsCharSequence(CharSequence str1, CharSequence str2) {
        if (str1 == null || str2 == null) {
            return str1 == null && str2 == null;
        }
        // Compares as strings, so a String and a SpannableString with the same characters are
        // equal.
        return str1.toString().equals(str2.toString());
    }

    /**
     * 将性别ID转为检阅的字串
     */
    public static String getGenderText(Context context, int genderId) {

        if (context == null) {
            return "";
        }

        String genderStr = "";
        switch (genderId) {
            case 1:
                genderStr = context.getString(R.string.male);
                break;
            case 2:
                genderStr = context.getString(R.string.female);
                break;
            // Any id other than 1 or 2, including 0, gives the secret label.
            default:
                genderStr = context.getString(R.string.secret);
        }
        return genderStr;
    }

    /**
     * 判断输入的字符串是否为null或""
     *
     * @param str 存在返回true 不存在返回false
     */
    public static boolean isNotEmpty(@Nullable CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    /** Whether the text is a decimal number, such as "12", "-3" or "0.5". */
    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The whole text must match, so +1, .5, 1. and 1e3 are rejected.
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /** The telephone numbers in the text (runs of digits, with inner dashes), to be highlighted. */
    public static List<String> findHighlight(String text) {
        List<String> found = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return found;
        }
        // A match starts and ends with a digit and is at least seven characters long, so 010-12345
        // is found, 123456 is not, and a trailing dash is left out.
        Matcher matcher = Pattern.compile("\\d[\\d-]{5,}\\d").matcher(text);
        while (matcher.find()) {
            found.add(matcher.group());
        }
        return found;
    }

    /** The text with each occurrence of the given parts in the given colour; null for null text. */
    public static SpannableString highlight(String text, List<String> parts, int color) {
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        if (parts == null) {
            return spannable;
        }
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            int start = text.indexOf(part);
            while (start >= 0) {
                // A new span object is made for each occurrence, since setting the same span again
                // would move it rather than add one.
                spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so occurrences of one part never overlap:
                // the part a1a in a1a1a is coloured once, from 0 to 3.
                start = text.indexOf(part, start + part.length());
            }
        }
        return spannable;
    }
}
