package com.youzan.mobile.group_purchase.tool;

/**
 * The java.util.Base64 encoder API over android.util.Base64 (java.util.Base64 needs API 26):
 * standard alphabet, padded, no line breaks.
 */
public final class Base64 {

    private static final Encoder ENCODER = new Encoder();

    private Base64() {
    }

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static final class Encoder {
        private Encoder() {
        }

        public String encodeToString(byte[] src) {
            return android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP);
        }
    }
}
