/*
 * Builds Android color ints. parseHexColor reads an RRGGBB text into an opaque color. blendColors
 * splits two colors into ARGB channels, interpolates each one and rebuilds the result through
 * Color.parseColor, with toHexComponent padding each channel to two hex digits.
 */
package com.dornevik.kdt.core.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 16进制颜色转换 从 RRGGBB => AARRGGBB
     */
    public static int parseHexColor(String hex) {
        // Expects bare hex digits without a leading '#' and reads only the first six characters,
        // e.g. "FF8000" gives red 255, green 128, blue 0 and alpha 255.
        String originStr = hex.substring(0, hex.length());
        int red = Integer.parseInt(originStr.substring(0, 2), 16);
        int green = Integer.parseInt(originStr.substring(2, 4), 16);
        int blue = Integer.parseInt(originStr.substring(4, 6), 16);

        return Color.argb(255, red, green, blue);
    }

    /**
     * 色值渐变
     *
     * @param color1 起始值
     * @param color2 终止值
     * @param ratio  0.0~1.0
     * @return color
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // 补足8位，保证透明度较低的颜色也能按AARRGGBB拆分
        String baseColorStr = String.format("%08x", color1);
        String modifyColorStr = String.format("%08x", color2);
        int a1 = Integer.parseInt(baseColorStr.substring(0, 2), 16);
        int r1 = Integer.parseInt(baseColorStr.substring(2, 4), 16);
        int g1 = Integer.parseInt(baseColorStr.substring(4, 6), 16);
        int b1 = Integer.parseInt(baseColorStr.substring(6), 16);
        int a2 = Integer.parseInt(modifyColorStr.substring(0, 2), 16);
        int r2 = Integer.parseInt(modifyColorStr.substring(2, 4), 16);
        int g2 = Integer.parseInt(modifyColorStr.substring(4, 6), 16);
        int b2 = Integer.parseInt(modifyColorStr.substring(6), 16);
        baseColorStr =
                "#" + toHexComponent((int) (a1 + (a2 - a1) * ratio)) + toHexComponent((int) (r1 + (r2 - r1) * ratio))
                        + toHexComponent((int) (g1 + (g2 - g1) * ratio)) + toHexComponent(
                        (int) (b1 + (b2 - b1) * ratio));
        // Each channel moves ratio of the way from the first color to the second and the int cast
        // truncates, e.g. alpha 0 to 255 at ratio 0.5 gives 127, written as "7f".
        return Color.parseColor(baseColorStr);
    }

    /**
     * 转为两位十六进制字符串
     */
    private static String toHexComponent(int value) {
        String str;
        str = Integer.toHexString(value);
        // Pads one-digit values so the "#AARRGGBB" text has eight digits, e.g. 10 becomes "0a".
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }
}
