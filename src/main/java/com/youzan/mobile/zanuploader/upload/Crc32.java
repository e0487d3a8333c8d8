/*
 * Computes the standard CRC-32 of the size bytes starting at offset, using a fresh checksum object
 * on each call.
 */
package com.youzan.mobile.zanuploader.upload;

import java.util.zip.CRC32;

final class Crc32 {
    static long checksum(byte[] bytes, int offset, int size) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, offset, size);
        return crc32.getValue();
    }
}
