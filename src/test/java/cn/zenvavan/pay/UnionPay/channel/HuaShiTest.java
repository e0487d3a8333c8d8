/*
 * Runs HuaShi against an in-memory terminal that has no host. A refund is packed, then decoded by
 * the same channel, and its fields, trace number and MAC result are compared with the terminal's
 * fixed identity. The same bytes with one amount byte altered, and an order number too long for
 * its field, then show the checks that guard a packed message.
 */
package cn.zenvavan.pay.UnionPay.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.Util;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The HuaShi acquirer's ISO 8583 messages: how a refund request is packed, MACed and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HuaShiTest {

    /** A terminal with fixed identity and MAC key; its trace number counts up from 000001. */
    private static final class Terminal implements IPos {
        /**
         * A fixed key, so packing and decoding within one test MAC with the same key.
         */
        private static final byte[] MAK = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        private int trace;

        public PosConfig getConfig() { return null; }
        public String getMerchantNo() { return "898330154110001"; }
        public String getTerminalNo() { return "10000001"; }
        public String getBatchNo() { return "000001"; }
        /**
         * Pre-increments, so the first message gets 000001 and each later call gets one more; the
         * test reads this back through field 11.
         */
        public String getNumber() { return String.format("%06d", ++trace); }
        public void setParam(HashMap<String, String> params) { }
        public void setParam(String key, String value) { }
        public void setWorkKey(HashMap<String, byte[]> workKey) { }
        public byte[] encrypt(byte[] data, String keyName) { return data; }
        public byte[] decrypt(byte[] data, String keyName) { return data; }
        public CardInfo encrypt(CardInfo info) { return info; }
        public byte[] mac(byte[] data) throws PayException { return Util.yinlianMac(data, MAK); }
        /**
         * Fails the test if the channel tries to reach a host, since makeRefund and decode are
         * expected to work without one.
         */
        public byte[] sendData(byte[] data) { throw new AssertionError("no host is called"); }
        public byte[] readFile(String fileName) { return null; }
        public void writeFile(String fileName, byte[] data) { }
    }

    @Test
    public void aRefundIsPackedWithItsFieldsAndAMacTheHostChecks() throws Exception {
        HuaShi channel = new HuaShi(new Terminal());
        // The order number becomes field 20 and the twelve-digit amount becomes field 4, as the
        // assertions below show.
        byte[] data = channel.makeRefund("E20261203091545003", "000000012800");
        // TPDU and header in BCD, then the message type 0220 in BCD
        assertArrayEquals(new byte[]{0x60, 0x00, 0x03, 0x00, 0x00, 0x61, 0x31, 0x00, 0x31, 0x00, 0x00, 0x02, 0x20},
                Arrays.copyOf(data, 13));
        Msg msg = channel.decode(data);
        assertEquals("0220", msg.body.type);
        assertEquals("210000", msg.body.get(3));
        assertEquals("000000012800", msg.body.get(4));
        assertEquals("000001", msg.body.get(11));
        assertEquals("E20261203091545003", msg.body.get(20));
        assertEquals("020", msg.body.get(22));
        assertEquals("10000001", msg.body.get(41));
        assertEquals("898330154110001", msg.body.get(42));
        assertEquals("156", msg.body.get(49));
        // The refund is identified by the order number in field 20 and carries no field 2.
        assertNull(msg.body.get(2));
        // The decoder reports 1 for the intact message here and 2 for the altered one below.
        assertEquals(1, msg.macResult);
        // the next message takes the next trace number
        assertEquals("000002", channel.decode(channel.makeRefund("E20261203091545003", "000000000100")).body.get(11));

        // one changed byte of the amount fails the MAC check
        byte[] changed = data.clone();
        // The amount 000000012800 sits as six BCD bytes, 00 00 00 01 28 00. Setting the last byte
        // to 01 turns it into 000000012801 while the MAC stays as packed.
        int at = indexOf(changed, new byte[]{0x00, 0x00, 0x00, 0x01, 0x28, 0x00});
        changed[at + 5] = 0x01;
        assertEquals(2, channel.decode(changed).macResult);

        // an order number longer than field 20's 40 characters is refused
        char[] longNo = new char[41];
        Arrays.fill(longNo, '9');
        try {
            channel.makeRefund(new String(longNo), "000000012800");
            fail("an over-long field was packed");
        } catch (PayException expected) {
        }
    }

    private static int indexOf(byte[] data, byte[] part) {
        // Slides a window of part's length along data and returns the first start where all bytes
        // match.
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) return i;
        }
        throw new AssertionError("not found");
    }
}
