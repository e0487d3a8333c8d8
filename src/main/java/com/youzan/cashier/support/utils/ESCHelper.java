package com.youzan.cashier.support.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;

/** ESC/POS commands for receipt printers. */
public class ESCHelper {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte DLE = 0x10;
    private static final byte EOT = 0x04;

    public static byte[] alignLeft() {
        return new byte[]{ESC, 'a', 0};
    }

    public static byte[] alignCenter() {
        return new byte[]{ESC, 'a', 1};
    }

    public static byte[] alignRight() {
        return new byte[]{ESC, 'a', 2};
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 'E', 0};
    }

    /**
     * Text style: font (0 A, 1 B), width and height multipliers (0 = normal, 1 = double...,
     * up to 7), bold and underline (0 off, 1 on).
     */
    public static byte[] buildTextStyle(int font, int width, int height, int bold, int underline) {
        int w = Math.max(0, Math.min(7, width));
        int h = Math.max(0, Math.min(7, height));
        return new byte[]{
                ESC, 'M', (byte) (font == 1 ? 1 : 0),
                GS, '!', (byte) ((w << 4) | h),
                ESC, 'E', (byte) (bold != 0 ? 1 : 0),
                ESC, '-', (byte) (underline != 0 ? 1 : 0)
        };
    }

    /** Full cut after feeding the paper past the cutter. */
    public static byte[] cutPaper() {
        return new byte[]{GS, 'V', 66, 0};
    }

    /** Real-time printer status request (the printer answers with one status byte). */
    public static byte[] queryStatus() {
        return new byte[]{DLE, EOT, 1};
    }

    /** QR module size in dots (1-16). */
    public static byte[] setQrSize(int size) {
        return new byte[]{GS, '(', 'k', 3, 0, 49, 67, (byte) size};
    }

    /** QR error correction level: 48 L, 49 M, 50 Q, 51 H (0-3 are taken as L-H). */
    public static byte[] setQrErrorLevel(int level) {
        int n = level < 48 ? 48 + Math.max(0, Math.min(3, level)) : level;
        return new byte[]{GS, '(', 'k', 3, 0, 49, 69, (byte) n};
    }

    /** Stores the QR code's data in the printer's symbol memory. */
    public static byte[] storeQrData(String data) {
        byte[] bytes;
        try {
            bytes = (data == null ? "" : data).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            bytes = (data == null ? "" : data).getBytes();
        }
        int len = bytes.length + 3;
        byte[] out = new byte[8 + bytes.length];
        out[0] = GS;
        out[1] = '(';
        out[2] = 'k';
        out[3] = (byte) (len & 0xFF);
        out[4] = (byte) ((len >> 8) & 0xFF);
        out[5] = 49;
        out[6] = 80;
        out[7] = 48;
        System.arraycopy(bytes, 0, out, 8, bytes.length);
        return out;
    }

    /** Prints the stored QR code; with feed, a line feed follows. */
    public static byte[] printQrCode(boolean feed) {
        byte[] print = new byte[]{GS, '(', 'k', 3, 0, 49, 81, 48};
        if (!feed) {
            return print;
        }
        byte[] out = new byte[print.length + 1];
        System.arraycopy(print, 0, out, 0, print.length);
        out[print.length] = '\n';
        return out;
    }

    /** The bitmap as a raster image (GS v 0), dark pixels printed. */
    public static byte[] printBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerLine = (width + 7) / 8;
        byte[] out = new byte[8 + bytesPerLine * height];
        out[0] = GS;
        out[1] = 'v';
        out[2] = '0';
        out[3] = 0;
        out[4] = (byte) (bytesPerLine & 0xFF);
        out[5] = (byte) ((bytesPerLine >> 8) & 0xFF);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) ((height >> 8) & 0xFF);
        int pos = 8;
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < bytesPerLine; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int c = bitmap.getPixel(x, y);
                        int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                        if (Color.alpha(c) > 127 && gray < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                out[pos++] = (byte) b;
            }
        }
        return out;
    }
}
