/*
 * Reads the first byte of an SPS buffer by absolute index, leaving the buffer's position
 * unchanged.
 */
package com.youzan.mobile.picker.compressor.utils;

import java.nio.ByteBuffer;

public class AvcSpsUtils {

    public static byte getNalHeader(ByteBuffer sps) {
        return sps.get(0);
    }

}
