package com.youzan.mobile.biz.wsc.utils;

/**
 * Base64 text of bytes, as the goods editor keys its per-store preferences with it.
 */
public class Base64 {

    /** Standard Base64 (RFC 4648) of the bytes, on one line without a trailing newline. */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
