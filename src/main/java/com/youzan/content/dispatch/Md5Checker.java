package com.youzan.content.dispatch;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a content text against the MD5 the server sent with it.
 */
public class Md5Checker {

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the text's MD5 equals expected (case ignored); false for a null on either side. */
    public static boolean verify(String text, String expected) {
        if (text == null || expected == null) {
            return false;
        }
        return md5(text).equalsIgnoreCase(expected);
    }
}
