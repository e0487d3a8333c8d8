/*
 * String helpers for fixed-width receipt layout that measure text in half-width units: each char
 * below 0x80 counts 1 and every other char counts 2. displayWidth and charIndexForWidth measure
 * and cut text, and ellipsize, splitByWidth and the padding helpers apply the same rule. PrintUtil
 * uses them to fit column text into its share of the paper.
 */
package com.youzan.cashier.support.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.model.PrinterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 字符串处理工具类
 */

public class StringUtil {
    /**
     * Copies chars while the scaled running width stays within maxWidth minus scaleWidth(2),
     * keeping room for the ellipsis. The first char past that limit is replaced by "…" and the
     * loop stops. If scaleWidth leaves widths unchanged, maxWidth 6 turns both "abcdefg" and
     * "abcde" into "abcd…".
     */
    public static String ellipsize(@NonNull String str, int maxWidth, int scaleType) {
        StringBuilder sb = new StringBuilder();
        int width = 0;
        for (int i = 0; i < str.length(); ) {
            char ch = str.charAt(i++);
            if (ch < 0x80) {
                width += 1;
            } else {
                width += 2;
            }
            if (PrinterHelper.scaleWidth(width, scaleType, true) > maxWidth - PrinterHelper.scaleWidth(2, scaleType, true)) {
                sb.append("…");//省略号
                break;
            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    /**
     * 切割字符串,备注为行打印
     *
     * @param text         备注原内容
     * @param displayWidth 列表当前的宽度
     * @return 输出的内容
     */
    public static List<String> splitByWidth(@NonNull String text, int displayWidth) {
        // A displayWidth of 0 or less gives a limit of 0 or below, so the text is returned as one
        // line.
        int maxCharCount = displayWidth * 2 - 1; //每行可容纳的字节宽度
        List<String> ret = new ArrayList<>();

        //宽度不足时不做切割
        if (maxCharCount <= 0) {
            ret.add(text);
            return ret;
        }

        StringBuilder sb = new StringBuilder();
        int len = text.length();    //输出字符串长度
        int currentWeight = 0; //当前权重,长度

        // Greedy fill: a char that would pass the limit ends the current line and starts the next
        // one at its own width. Example: displayWidth 3 (limit 5) and "中文abc" give "中文a" then
        // "bc".
        for (int i = 0; i < len; ) {
            char ch = text.charAt(i++);
            if (ch < 0x80) {
                currentWeight += 1;
                if (currentWeight <= maxCharCount) {
                    sb.append(ch);
                } else {
                    ret.add(sb.toString());     //已超出指定显示的最大宽度,换行打印
                    sb = new StringBuilder();
                    sb.append(ch);
                    currentWeight = 1;      //新行从当前字符的宽度开始
                }
            } else {
                currentWeight += 2;
                if (currentWeight <= maxCharCount) {
                    sb.append(ch);
                } else {
                    ret.add(sb.toString());     //已超出指定显示的最大宽度,换行打印
                    sb = new StringBuilder();
                    sb.append(ch);
                    currentWeight = 2;      //新行从当前字符的宽度开始
                }
            }
        }

        //最后一组字符
        if (!TextUtils.isEmpty(sb.toString())) {
            // Only the last line is right-padded to the limit; in the example "bc" gets 3 spaces.
            // An empty text yields an empty list.
            ret.add(padSpaces(sb.toString(), maxCharCount - currentWeight, true));
        }

        return ret;
    }

    public static String repeatSpaces(int count) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * 在左边补充空格,以字节宽度为基准
     *
     * @param text  待补充的字符串
     * @param width 基准宽度
     * @return 计算排版内容
     */
    public static String padToWidth(String text, int width) {
        // Adds half of the shortfall from width * 2 as leading spaces, rounded toward zero.
        // Example: width 4 and "ab" give (8 - 2) / 2 = 3 spaces. A text already too wide gets
        // none.
        int maxBytesLength = width * 2;    //最大宽度
        int currentByteLength = 0;    //当前字符串宽度

        for (int i = 0; i < text.length(); ) {
            char ch = text.charAt(i++);
            if (ch < 0x80) {
                currentByteLength += 1; //英文单字节大小
            } else {
                currentByteLength += 2; //中文双字节大小
            }
        }

        //当前需要补充宽度
        int padLength = (maxBytesLength - currentByteLength) / 2;

        return padSpaces(text, padLength, false);
    }

    /**
     * 计算字符显示宽度
     *
     * @param text final String
     * @return int
     */
    public static int displayWidth(final String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            char ch = text.charAt(i++);
            if (ch < 0x80) {
                width += 1; //英文单字节大小
            } else {
                width += 2; //中文双字节大小
            }
        }

        return width;
    }

    /**
     * 宽度范围内最后一个字节的位置
     */
    public static int charIndexForWidth(int width, final String str) {

        // Returns how many leading chars fit in width units; a two-unit char that crosses the
        // limit is left out. Example: width 3 and "a中文" give 2, width 2 gives 1. A text that fits
        // entirely returns its length.
        int chWidth = 0;
        int i = 0;

        for (; i < str.length(); ) {
            char ch = str.charAt(i++);
            if (ch < 0x80) {
                chWidth += 1;
            } else {
                chWidth += 2;
            }

            if (chWidth > width) {
                return i - 1;
            } else if (chWidth == width) {
                return i;
            }
        }

        return i;
    }

    /**
     * 填充剩余空格
     *
     * @param text      final String
     * @param padLength int
     * @param right     boolean
     * @return String
     */
    public static String padSpaces(String text, int padLength, boolean right) {
        // A padLength of 0 or less returns the text unchanged.
        String result = text;
        for (int i = 0; i < padLength; i++) {
            if (right) {
                result = result + " ";
            } else {
                result = " " + result;
            }
        }

        return result;
    }
}
