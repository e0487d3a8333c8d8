package com.dornevik.kdt.medium.utils;

public class BannerUtils {
    /**
     * Example: ("a", "b", 3, "c") gives "a~b~3~c"; null arguments appear as the text "null".
     */
    public static String joinWithTilde(String page, String zone, int position, String salt) {
        return page + "~" + zone + "~" + position + "~" + salt;
    }

    /**
     * The tracking id of a banner: page, zone, 1-based position and the banner's salt joined as
     * {@link #joinWithTilde}.
     */
    public static String getBannerId(String page, String zone, int position, String salt) {
        return joinWithTilde(page, zone, position, salt);
    }
}
