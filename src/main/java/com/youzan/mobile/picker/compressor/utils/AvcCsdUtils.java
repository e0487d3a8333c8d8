/*
 * Pulls the sequence parameter set out of an AVC track's "csd-0" codec data. It copies the bytes
 * into a private buffer, steps over the three- or four-byte start code and checks the NAL header
 * byte. It then returns a slice of what follows that byte, and any malformed data ends in an
 * exception.
 */
package com.youzan.mobile.picker.compressor.utils;

import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AvcCsdUtils {

    private static final byte[] SHORT_START_CODE = {
            0, 0, 1
    };

    private static final byte[] LONG_START_CODE = {
            0, 0, 0, 1
    };

    private AvcCsdUtils() {
        // Throwing here stops instantiation even through reflection.
        throw new RuntimeException();
    }

    public static ByteBuffer getSpsBuffer(MediaFormat videoFormat) {
        // Reading through a read-only view leaves the position of the format's own buffer
        // untouched.
        ByteBuffer csd0 = videoFormat.getByteBuffer("csd-0").asReadOnlyBuffer();
        ByteBuffer spsBuffer = ByteBuffer
                .allocate(csd0.limit())
                .order(csd0.order());
        spsBuffer.put(csd0);
        ((Buffer) spsBuffer).flip();

        // Skip start codes
        skipStartCode(spsBuffer);

        final byte naluType = spsBuffer.get();
        // The three accepted bytes share the low five bits 00111 and differ only in the two bits
        // above them.
        if (naluType != 0x67 && naluType != 0x27 && naluType != 0x47) {
            throw new IllegalStateException("Got non SPS NAL data.");
        }

        return spsBuffer.slice();
    }

    private static void skipStartCode(ByteBuffer buffer) {
        // Example: 00 00 00 01 67 fails the three-byte test, then matches once the fourth byte is
        // added, leaving the position on the 67.
        byte[] bytes = new byte[3];
        buffer.get(bytes);
        if (Arrays.equals(bytes, SHORT_START_CODE)) {
            return;
        }

        byte[] longBytes = Arrays.copyOf(bytes, 4);
        longBytes[3] = buffer.get();
        if (Arrays.equals(longBytes, LONG_START_CODE)) {
            return;
        }

        throw new IllegalStateException("AVC NAL start code does not found in csd.");
    }

}
