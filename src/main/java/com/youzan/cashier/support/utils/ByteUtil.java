package com.youzan.cashier.support.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** Byte-array helpers of the cashier print support. */
public class ByteUtil {

    /** The arrays one after another, in list order; null entries are skipped. */
    public static byte[] concatAll(List<byte[]> parts) {
        int length = 0;
        if (parts == null) {
            return new byte[0];
        }
        for (byte[] p : parts) {
            if (p != null) {
                length += p.length;
            }
        }
        byte[] out = new byte[length];
        int pos = 0;
        for (byte[] p : parts) {
            if (p != null) {
                System.arraycopy(p, 0, out, pos, p.length);
                pos += p.length;
            }
        }
        return out;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] a = first != null ? first : new byte[0];
        byte[] b = second != null ? second : new byte[0];
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The bitmap as PNG bytes, for printers that take an image file. */
    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
