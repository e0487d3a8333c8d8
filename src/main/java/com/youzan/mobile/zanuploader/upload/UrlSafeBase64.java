/*
 * Encodes a string as UTF-8 and then as URL-safe Base64, using '-' and '_' instead of '+' and '/',
 * without line wrapping and keeping '=' padding.
 */
package com.youzan.mobile.zanuploader.upload;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

final class UrlSafeBase64 {

    static String encodeString(String text) {
        try {
            return encode(text.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    static String encode(byte[] binaryData) {
        return Base64.encodeToString(binaryData, Base64.URL_SAFE | Base64.NO_WRAP);
    }

}
