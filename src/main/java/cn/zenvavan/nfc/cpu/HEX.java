package cn.zenvavan.nfc.cpu;

/**
 * Hex text for card commands and replies: upper-case, two digits a byte, no separators.
 */
public final class HEX {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HEX() {
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            out[i * 2] = DIGITS[v >>> 4];
            out[i * 2 + 1] = DIGITS[v & 0x0F];
        }
        return new String(out);
    }

    /**
     * The bytes of hex text (spaces ignored); null for null, so a tag that a card left out reads
     * as null.
     */
    public static byte[] hexToBytes(String src) {
        if (src == null) {
            return null;
        }
        String s = src.replace(" ", "");
        if ((s.length() & 1) != 0) {
            throw new IllegalArgumentException("odd hex length: " + s);
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(i * 2), 16);
            int lo = Character.digit(s.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + s);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * value as big-endian hex of exactly len bytes; higher bytes are cut off (toBeHex(0x9F38, 1)
     * gives "38").
     */
    public static String toBeHex(int value, int len) {
        byte[] out = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return bytesToHex(out);
    }
}
