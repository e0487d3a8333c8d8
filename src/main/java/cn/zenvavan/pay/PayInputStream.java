package cn.zenvavan.pay;

/**
 * Reads a payment packet from its start: raw bytes and packed BCD digits.
 */
public class PayInputStream {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
    private final byte[] data;
    private int pos;

    public PayInputStream(byte[] data) {
        this.data = data;
    }

    public int available() {
        return data.length - pos;
    }

    public int readByte() throws PayException {
        need(1);
        return data[pos++] & 0xFF;
    }

    public byte[] read(int len) throws PayException {
        need(len);
        byte[] out = new byte[len];
        System.arraycopy(data, pos, out, 0, len);
        pos += len;
        return out;
    }

    public void skip(int n) throws PayException {
        need(n);
        pos += n;
    }

    /** n digits of packed BCD, left-aligned (an odd count leaves the last nibble unread as filler). */
    public String readBCD_c(int n) throws PayException {
        byte[] b = read((n + 1) / 2);
        char[] out = new char[n];
        for (int i = 0; i < n; i++) {
            int v = b[i / 2] & 0xFF;
            out[i] = DIGITS[(i & 1) == 0 ? v >>> 4 : v & 0x0F];
        }
        return new String(out);
    }

    private void need(int len) throws PayException {
        if (len < 0 || pos + len > data.length) {
            throw new PayException("packet too short: need " + len + " bytes at " + pos + " of " + data.length);
        }
    }
}
