package cn.zenvavan.pay;

import java.util.Arrays;

/**
 * A growable byte buffer for building payment packets (TPDU, header and ISO 8583 body), with packed
 * BCD writing and in-place patching (the MAC goes into the last 8 bytes after the rest is built).
 */
public class PayOutputStream {
    private byte[] buf = new byte[256];
    private int count;

    private void ensure(int extra) {
        if (count + extra > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + extra));
        }
    }

    public void writeByte(int b) {
        ensure(1);
        buf[count++] = (byte) b;
    }

    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) {
        ensure(len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    /** Digits packed two to a byte; an odd count is filled with a 0 nibble at the end. */
    public void writeBCD_c(String digits) {
        writeBCD_c(digits, 0);
    }

    /**
     * Digits packed two to a byte, left-aligned; an odd count is filled with the nibble pad at the
     * end (15 gives the F filler of track data). Hex letters and '=' (as D) are taken as nibbles.
     */
    public void writeBCD_c(String digits, int pad) {
        int n = digits.length();
        for (int i = 0; i < n; i += 2) {
            int hi = nibble(digits.charAt(i));
            int lo = i + 1 < n ? nibble(digits.charAt(i + 1)) : pad & 0x0F;
            writeByte((hi << 4) | lo);
        }
    }

    static int nibble(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c == '=') {
            return 0x0D;
        }
        return c & 0x0F;
    }

    /**
     * n as exactly digits ASCII decimal digits (as {@code Util.readBcdInt} reads it back), e.g. a
     * packet length.
     */
    public void writeBcdInt(int n, int digits) {
        char[] out = new char[digits];
        for (int i = digits - 1; i >= 0; i--) {
            out[i] = (char) ('0' + n % 10);
            n /= 10;
        }
        for (char c : out) {
            writeByte(c);
        }
    }

    /** Empties the buffer for building another packet. */
    public void reset() {
        count = 0;
    }

    public int size() {
        return count;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buf, count);
    }

    public byte[] toByteArray(int off, int len) {
        if (off < 0 || len < 0 || off + len > count) {
            throw new IndexOutOfBoundsException("off=" + off + " len=" + len + " size=" + count);
        }
        return Arrays.copyOfRange(buf, off, off + len);
    }

    /** Overwrites the bytes from pos with data (which must lie within what was written). */
    public void set(int pos, byte[] data) {
        if (pos < 0 || pos + data.length > count) {
            throw new IndexOutOfBoundsException("pos=" + pos + " len=" + data.length + " size=" + count);
        }
        System.arraycopy(data, 0, buf, pos, data.length);
    }
}
