/*
 * Provides string helpers: trimming that also strips full-width spaces, a null-tolerant emptiness
 * check, a letter-and-digit test and null-tolerant equality.
 */
package com.youzan.mobile.zanlogin.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String Utils.
 *
 */
public class StringUtils {
    /**
     * 去除首尾空格和全角空格
     *
     * @param str 转换的字符串
     * @return null为输入null
     */
    public static String trim(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("^[\u3000 ]*", "").replaceAll("[\u3000 ]*$", "");
    }

    /**
     * 判断字符串是否是空白<br>
     * 空白的定义如下：<br>
     * 1、为null<br>
     * 2、""<br>
     * <p>
     * {@link String#isEmpty()}
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 判断有字母+数字组合
     */
    public static boolean isLetterAndDigit(String text) {
        // The first lookahead demands at least one letter, the second at least one digit, and '.'
        // needs one character. Example: "abc1" matches, "abc" and "123" do not, and null throws.
        String regex = "^(?![^a-zA-Z]+$)(?!\\D+$).";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }


    /**
     * 不区分 null, 比较字符
     */
    public static boolean equalsNullSafe(CharSequence a, CharSequence b) {
        // Two nulls are equal, while one null is unequal; otherwise the text is compared, so a
        // String and a StringBuilder holding the same characters count as equal.
        if (a == null || b == null)
            return a == null && b == null;

        return a.toString().equals(b.toString());
    }
}
