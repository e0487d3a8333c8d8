/*
 * Computes the SHA-256 digest of a string and renders it as lowercase hexadecimal.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class PolyvRTMPDigestUtils {
    static String sha256Hex(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // getBytes with no argument uses the platform default charset, so the hash of
            // non-ASCII text depends on it.
            byte[] resultByteArray = messageDigest.digest(text.getBytes());
            StringBuilder resultStringBuilder = new StringBuilder();
            for (byte byteItem : resultByteArray) {
                // OR-ing with 0x100 forces three hex digits and the append keeps the last two, so
                // byte 0x0a becomes 10a and then 0a, keeping each leading zero.
                resultStringBuilder.append(Integer.toHexString((byteItem & 0xff) | 0x100), 1, 3);
            }
            return resultStringBuilder.toString();
        } catch (NoSuchAlgorithmException ex) {
            // If the algorithm is missing, the caller gets an empty string instead of an
            // exception.
            return "";
        }
    }
}
