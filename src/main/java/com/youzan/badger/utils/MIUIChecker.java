/*
 * Decides whether the device runs MIUI by looking for any of three MIUI keys in the ROM's
 * build.prop, and falls back to comparing Build.MANUFACTURER with "Xiaomi" when that file can't be
 * read.
 */
package com.youzan.badger.utils;

import android.os.Build;

import java.io.IOException;

/**
 * Desc: 检查ROM类型，是否是小米
 */
@SuppressWarnings("unused")
public class MIUIChecker {
    private MIUIChecker() {
    }

    private static boolean miuiFlag = false;

    public static boolean isMiui() {
        try {
            final RomBuildProperties pros = RomBuildProperties.getInstance();
            // The result is true when at least one key is present; it is false only when all three
            // are absent.
            miuiFlag = !(pros.getProperty("ro.miui.ui.version.code", null) == null
                    && pros.getProperty("ro.miui.ui.version.name", null) == null
                    && pros.getProperty("ro.miui.internal.storage", null) == null);
        } catch (IOException e) {
            // build.prop could not be read, fall back to the manufacturer
            if ("Xiaomi".equals(Build.MANUFACTURER)) {
                miuiFlag = true;
            } else {
                miuiFlag = false;
            }
        }
        return miuiFlag;
    }
}
