/*
 * Builds TSPL label-printer commands, each a text line ending in CRLF. The size, reference, clear
 * and print builders format their line, encode it as GB2312 bytes, and return an empty array if
 * that charset is unavailable. Text and QR code commands come back as Strings, so the caller
 * chooses their encoding. Two static offsets hold a label X/Y shift shared by every caller in the
 * process. Y can be set, and resetOffsets sets both back to 0.
 */
package com.youzan.cashier.support.utils;

import com.youzan.cashier.support.model.QrCodeItem;

import java.io.UnsupportedEncodingException;

public class TSPLHelper {

    /**
     * Process-wide X shift, read through getLabelOffsetX(); starts at 0, and resetOffsets writes 0
     * again.
     */
    private static int getLabelOffsetX = 0;

    private static int getLabelOffsetY = 0;

    /**
     * Maps a font choice to the font file name written into the TEXT command; textCommand always
     * uses TSS.
     */
    public enum TextFont {
        TST("TST24.BF2"),
        TSS("TSS24.BF2");

        private String font;

        private TextFont(String font) {
            this.font = font;
        }

        public String getFontName() {
            return font;
        }
    }

    /**
     * Rotation angles in degrees; both textCommand and qrCodeCommand pass Rotate_0, so they emit
     * 0.
     */
    public enum PRotate {
        Rotate_0(0),
        Rotate_90(90),
        Rotate_180(180),
        Rotate_270(270);

        private int rotate;

        private PRotate(int rotate) {
            this.rotate = rotate;
        }

        public int getAngle() {
            return rotate;
        }
    }

    /**
     * Font and rotation are fixed; only position, scale factors and text vary. For example,
     * textCommand(10, 20, 1, 1, "abc") yields TEXT 10,20,"TSS24.BF2",0,1,1,"abc" followed by CRLF.
     */
    public static String textCommand(int x, int y, int xMul, int yMul, String text) {
        return String.format("TEXT %1$s,%2$s,\"%3$s\",%4$s,%5$s,%6$s,\"%7$s\"\r\n",
                String.valueOf(x),
                String.valueOf(y),
                TextFont.TSS.getFontName(),
                String.valueOf(PRotate.Rotate_0.getAngle()),
                String.valueOf(xMul),
                String.valueOf(yMul),
                text);
    }

    public static int getLabelOffsetX() {
        return getLabelOffsetX;
    }

    public static int getLabelOffsetY() {
        return getLabelOffsetY;
    }

    /**
     * Builds a new three-byte array on each call, so a caller that changes the returned bytes does
     * not affect later calls.
     */
    public static byte[] getInitCommand() {
        byte[] dat = new byte[3];
        dat[0] = (byte) 0x1D;
        dat[1] = (byte) 0x49;
        dat[2] = (byte) 0x46;

        return dat;
    }

    /**
     * Sets both shared offsets to 0, so every later getter call returns 0 until Y is set again.
     */
    public static void resetOffsets() {
        getLabelOffsetX = 0;
        getLabelOffsetY = 0;
    }

    public static void setLabelOffsetY(int labelOffsetY) {
        TSPLHelper.getLabelOffsetY = labelOffsetY;
    }

    /**
     * Unlike the other commands, this one has a space after the comma: referenceCommand(0, 8)
     * yields "REFERENCE 0, 8" plus CRLF in GB2312.
     */
    public static byte[] referenceCommand(int x, int y) {
        try {
            return String.format("REFERENCE %1$s, %2$s\r\n",
                    String.valueOf(x),
                    String.valueOf(y))
                    .getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    /**
     * The error-correction field is whatever level.toString() returns. qrCodeCommand("abc", 4,
     * level, 10, 20) yields QRCODE 10,20,<level>,4,A,0,"abc" plus CRLF.
     */
    public static String qrCodeCommand(String content, int cellWidth, QrCodeItem.ErrorLevel level, int x, int y) {
        return String.format("QRCODE %1$s,%2$s,%3$s,%4$s,A,%5$s,\"%6$s\"\r\n",
                String.valueOf(x),
                String.valueOf(y),
                level.toString(),
                String.valueOf(cellWidth),
                String.valueOf(PRotate.Rotate_0.getAngle()),
                content);
    }

    /**
     * Both values are in millimetres: sizeCommand(40, 30) yields "SIZE 40 mm,30 mm" plus CRLF.
     */
    public static byte[] sizeCommand(int width, int height) {
        try {
            return String.format("SIZE %1$s mm,%2$s mm\r\n",
                    String.valueOf(width),
                    String.valueOf(height))
                    .getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    public static byte[] clsCommand() {
        try {
            return "CLS\r\n".getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    /**
     * The copy count goes into the line unchanged, so printCommand(2) yields "PRINT 2" plus CRLF.
     */
    public static byte[] printCommand(int copies) {
        try {
            return String.format("PRINT %1$s\r\n", String.valueOf(copies)).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }


    /**
     * The TSPL status query (ESC ! ?). A printer in TSPL (label) mode answers it with one status
     * byte; in ESC (receipt) mode it does not answer in that form.
     */
    public static byte[] getQueryCommand() {
        return new byte[]{0x1B, 0x21, 0x3F};
    }
}
