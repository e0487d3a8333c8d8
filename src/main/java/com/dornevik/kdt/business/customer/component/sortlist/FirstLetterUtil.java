/*
 * Reduces a string to an upper-case index letter, taken from the first character after trimming.
 * That character is returned upper-cased if it is an ASCII letter; otherwise, and for null or
 * blank input, the result is "#". For example, " bob" gives "B" and "9x" gives "#".
 */
package com.dornevik.kdt.business.customer.component.sortlist;

import android.annotation.SuppressLint;

import java.util.regex.Pattern;

public class FirstLetterUtil {

    @SuppressLint("DefaultLocale")
    public static String getFirstLetter(String content) {

        if (content == null) {

            return "#";
        }

        if (content.trim().length() == 0) {

            return "#";
        }

        String c = content.trim().substring(0, 1);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c).matches()) {

            return (c).toUpperCase();
        } else {

            return "#";
        }
    }
}
