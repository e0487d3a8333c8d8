package com.dornevik.kdt.medium.biz.user.fans;

import android.text.TextUtils;

/**
 * Checks on a fan's register type.
 */
public class FansUserUtils {

    /**
     * True for register types of mini-program users: those starting with "mmp", "spotlight" or
     * "yzWeapp" (the types the chat sends a mini-program page to). Null and empty give false.
     */
    public static boolean isMiniProgramUser(String registerType) {
        return !TextUtils.isEmpty(registerType)
                && (registerType.startsWith("mmp") || registerType.startsWith("spotlight")
                || registerType.startsWith("yzWeapp"));
    }
}
