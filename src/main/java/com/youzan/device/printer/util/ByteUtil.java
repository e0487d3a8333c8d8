/*
 * Byte-level helpers for joining arrays, turning hex text into bytes one digit pair at a time, and
 * decoding GB2312 bytes into text.
 */
package com.youzan.device.printer.util;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ByteUtil {

    /**
     * Two passes: the first sums the lengths to size the result, the second copies each array in
     * list order. For example, [1,2] and [3] give [1,2,3], and an empty list gives a zero-length
     * array.
     */
    public static byte[] concat(List<byte[]> bytes) {
        int b = 0;
        for (int i = 0; i < bytes.size(); i++) {
            b = b + bytes.get(i).length;
        }
        byte[] a = new byte[b];
        b = 0;
        for (int i = 0; i < bytes.size(); i++) {
            byte[] thisByte = bytes.get(i);
            for (int j = 0; j < bytes.get(i).length; j++) {
                a[b] = thisByte[j];
                b++;
            }
        }
        return a;
    }

    /**
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }

        // Upper-casing lets lowercase digits match hexCharToByte. Each byte takes its high nibble
        // from the even index, so "1f" gives 0x1F.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }


    /**
     * Convert char to byte
     * @param c char
     * @return byte
     */
    public static byte hexCharToByte(char c) {
        // A character's position in the digit string is its value, so 'A' yields 10.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * decode gb2312 bytes to a String
     * @param b input
     */
    public static String decodeGb2312(byte[] b) {
        String inn = "";
        try {
            // If the charset is unsupported, the stack trace is printed and the initial value is
            // returned.
            inn = new String(b, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return inn;
    }
}
