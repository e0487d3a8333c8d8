/*
 * Detects the phone vendor and ROM. A static block reads /system/build.prop below Android O and
 * falls back to android.os.SystemProperties through reflection. That block fills the MIUI, display
 * and EMUI strings in lowercase. Brand checks read Build.BRAND or Build.MANUFACTURER instead. The
 * is* methods only read these cached values, and compareVersion orders dotted version strings for
 * the EMUI threshold.
 */
package com.youzan.mobile.push.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.youzan.mobile.push.ZanPushLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class PlatformUtil {

    /**
     * Build.BOARD values treated as Meizu, matched exactly and case-sensitively.
     */
    private static final String[] meizuModels = new String[]{"m9", "M9", "mx", "MX"};
    private static String miuiVersion = null;
    private static String displayVersion = null;
    private static String emuiVersion = null;

    static {
        Properties props = new Properties();
        // build.prop is only read below Android O; from O on, props stays empty and every key
        // falls through to the reflected getter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                props.load(fileInputStream);
            } catch (Exception e) {
                ZanPushLogger.log("read file error");
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // If this lookup fails, readProperty is never called, so all three strings stay null
            // and the checks built on them return false.
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            miuiVersion = readProperty(props, method, "ro.miui.ui.version.name");
            displayVersion = readProperty(props, method, "ro.build.display.id");
            emuiVersion = readProperty(props, method, "ro.build.version.emui");
        } catch (Exception e) {
            ZanPushLogger.log("read SystemProperties error");
        }
    }

    /**
     * Lowercased once, so the contains checks below ignore case.
     */
    private static String brand = Build.BRAND.toLowerCase();
    private static boolean hasCheckedProps = false;
    private static boolean loadFailed = false;

    private static boolean boardMatches(String[] array) {
        String board = Build.BOARD;

        if (board == null) {
            return false;
        }

        for (String curr : array) {
            if (board.equals(curr)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmui() {
        Log.i("ZanPush", "emui version: " + emuiVersion);
        // Requires EMUI 10 or newer. "emotionui_10.0.0" compares equal, so the result is true; in
        // "emotionui_9.1.0" the first segment is one character shorter, so the result is false.
        return !TextUtils.isEmpty(emuiVersion) && compareVersion(emuiVersion.toLowerCase(), "emotionui_10.0.0") >= 0;
    }

    public static boolean isFlyme() {
        // displayVersion was already lowercased, so any capitalization of "flyme" matches.
        return !TextUtils.isEmpty(displayVersion) && displayVersion.contains("flyme");
    }

    public static boolean isHuaweiOrHonor() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(miuiVersion);
    }

    public static boolean isMeizu() {
        // Meizu if the board matches the list or the display id mentions flyme.
        return boardMatches(meizuModels) || isFlyme();
    }

    public static boolean isOppo() {
        return brand.contains("oppo");
    }

    public static boolean isOnePlus() {
        return brand.contains("oneplus");
    }

    public static boolean isSamsung() {
        return Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    public static boolean isVivo() {
        return brand.contains("vivo") || brand.contains("bbk");
    }

    public static boolean isXiaomi() {
        // Needs an exact match after lowercasing, unlike the substring checks on brand.
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

    @Nullable
    private static String readProperty(Properties props, Method method, String key) {
        // A build.prop value wins; the reflected getter is used only when the key is missing
        // there.
        String value = props.getProperty(key);
        if (value == null) {
            try {
                // Any reflection error is swallowed, leaving value null.
                value = (String) method.invoke(null, key);
            } catch (Exception e) {

            }
        }
        // Lowercased so callers can compare without case; null passes through.
        return value != null ? value.toLowerCase() : value;
    }

    public static boolean isHuawei() {
        return isHuaweiOrHonor();
    }

    public static boolean isMeizuBrand(Context context) {
        return MzSystemUtils.isBrandMeizu(context);
    }

    /**
     * Compares one segment at a time. A longer segment counts as larger, and segments of equal
     * length compare as text, so "10" beats "9". If all shared segments tie, the one with more
     * segments wins: "1.0.0" against "1.0" gives 1. Any exception gives -1.
     */
    private static int compareVersion(String a, String b) {
        try {
            String[] as = a.split("\\.");
            String[] bs = b.split("\\.");
            int minLen = Math.min(as.length, bs.length);

            int diff = 0;
            for (int i = 0; i < minLen; i++) {
                diff = as[i].length() - bs[i].length();
                if (diff != 0) {
                    break;
                }
                diff = as[i].compareTo(bs[i]);
                if (diff != 0) {
                    break;
                }
            }
            diff = diff != 0 ? diff : as.length - bs.length;
            return diff;
        } catch (Exception exception) {
            return -1;
        }
    }
}
