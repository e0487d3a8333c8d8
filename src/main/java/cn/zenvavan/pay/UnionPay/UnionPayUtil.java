package cn.zenvavan.pay.UnionPay;

import java.util.Arrays;

/**
 * The reversal (chong zheng) record a channel saves before sending a transaction, so that the
 * transaction can be reversed if no answer arrives: the transaction type followed by the request
 * packet.
 */
public class UnionPayUtil {

    /** A saved reversal record: the transaction type (as TradingItem numbers them) and the request. */
    public static class ChongZheng {
        public int type;
        public byte[] data;
    }

    /** The record for a transaction: a 2-byte big-endian type, then the request packet. */
    public static byte[] toChongZhengData(int type, byte[] up) {
        byte[] out = new byte[up.length + 2];
        out[0] = (byte) (type >> 8);
        out[1] = (byte) type;
        System.arraycopy(up, 0, out, 2, up.length);
        return out;
    }

    public static ChongZheng readChongZheng(byte[] record) {
        ChongZheng cz = new ChongZheng();
        cz.type = ((record[0] & 0xFF) << 8) | (record[1] & 0xFF);
        cz.data = Arrays.copyOfRange(record, 2, record.length);
        return cz;
    }
}
