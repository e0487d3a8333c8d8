/*
 * Converts bytes to Base64 text using the standard 64-character alphabet with '+', '/' and '='
 * padding, and converts such text back to bytes. encode packs each 3 input bytes into four 6-bit
 * indices and inserts a space after every 60 output characters. decode passes the text to
 * decodeInto, which skips characters at or below space between 4-character groups and maps each
 * character back with decodeChar. Because the decoder skips those spaces, output from encode
 * decodes directly.
 */
package com.youzan.pay.channel_sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] in) {
        int iLen = in.length;
        StringBuffer out = new StringBuffer(iLen * 3 / 2);
        int ip = 0;
        int iEnd = iLen - 3;
        int end = 0;
        // The loop runs while a full 3-byte group remains: iEnd is length minus 3, so 7 bytes give
        // groups at 0 and 3 and leave 1 byte for the tail. Empty input skips both the loop and the
        // tail and yields "".
        while (ip <= iEnd) {
            int i0 = in[ip++] & 255;
            int i1 = in[ip++] & 255;
            int i2 = in[ip++] & 255;
            // Example: the bytes 0x4D, 0x61, 0x6E give indices 19, 22, 5 and 46, which produce
            // "TWFu".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 15) << 2) | (i2 >>> 6);
            int o3 = i2 & 63;
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append(ALPHABET[o2]);
            out.append(ALPHABET[o3]);
            // end counts the groups on the current line. The 15th group finds end already at 14,
            // so end resets and a space is appended; a space therefore follows every 60
            // characters.
            int end2 = end + 1;
            if (end < 14) {
                end = end2;
            } else {
                end = 0;
                out.append(" ");
            }
        }
        // Two leftover bytes hold 16 bits, which need three characters (the last with its low two
        // bits zero) plus one '='.
        if (0 + iLen == ip + 2) {
            int i0 = in[ip++] & 255;
            int i1 = in[ip++] & 255;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = (i1 & 15) << 2;
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append(ALPHABET[o2]);
            out.append("=");
        } else if (0 + iLen == ip + 1) {
            int i0 = in[ip] & 255;
            int o0 = i0 >>> 2;
            int o1 = (i0 & 3) << 4;
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append("==");
        }
        return out.toString();
    }

    /**
     * Inverts ALPHABET. '=' maps to 0 so padding adds no bits, and any other character outside the
     * alphabet throws RuntimeException.
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return (26 + c) - 97;
        }
        if (c >= '0' && c <= '9') {
            return (26 + 26) + (c - '0');
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        if (c == '=') {
            return 0;
        }
        throw new RuntimeException("unexpected code: " + c);
    }

    public static byte[] decode(String s) {
        byte[] bytes;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            decodeInto(s, buffer);
            bytes = buffer.toByteArray();
        } catch (IOException e) {
            // The IOException from the stream is rethrown as an unchecked RuntimeException, so
            // decode declares no checked exception.
            throw new RuntimeException();
        }
        try {
            buffer.close();
        } catch (IOException e2) {
            System.err.println("Error while decoding BASE64: " + e2.toString());
        }
        return bytes;
    }

    /**
     * Each pass reads four characters at once. Outside the skipped whitespace, the text must
     * therefore come in complete 4-character groups, and a space inside a group reaches decodeChar
     * and throws.
     */
    private static void decodeInto(String base64, OutputStream buffer) throws IOException {
        int len = base64.length();
        int i = 0;
        while (true) {
            // Characters at or below ' ' (spaces, tabs, newlines) are skipped only here, between
            // groups. Reaching the end of the string ends decoding.
            if (i >= len || base64.charAt(i) > ' ') {
                if (i != len) {
                    int i2 = i + 1;
                    // The four characters are combined into one 24-bit value, 6 bits each, with
                    // the first character in the top bits.
                    int i3 = decodeChar(base64.charAt(i)) << 18;
                    int i4 = i2 + 1;
                    int i5 = i3 + (decodeChar(base64.charAt(i2)) << 12);
                    int i6 = i4 + 1;
                    int i7 = i5 + (decodeChar(base64.charAt(i4)) << 6);
                    int i8 = i6 + 1;
                    int i9 = i7 + decodeChar(base64.charAt(i6));
                    // The top byte is always written. The middle byte is written only if the third
                    // character is not '=', and the low byte only if the fourth is not '='. Either
                    // '=' returns at once, so nothing after the first padded group is decoded.
                    buffer.write((i9 >> 16) & 255);
                    if (base64.charAt(i8 - 2) != '=') {
                        buffer.write((i9 >> 8) & 255);
                        if (base64.charAt(i8 - 1) == '=') {
                            return;
                        }
                        buffer.write(i9 & 255);
                        i = i8;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                i++;
            }
        }
    }
}
