/*
 * Checks that YiTong accepts a purchase answer only when its MAC matches. The fake terminal's
 * sendData acts as the host: it decodes the request through the same channel, makes it an
 * approving 0210 answer, and MACs it with Util.yinlianMac under hostKey. With the terminal's own
 * key the purchase is approved and no reversal remains. With another key the approving answer is
 * refused and the reversal data is kept in the in-memory files.
 */
package cn.zenvavan.pay.UnionPay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.iso8583.Body;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The YiTong acquirer's purchase: the host's answer is taken only when its MAC checks out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YiTongTest {

    /**
     * Shared by the terminal's mac and, by default, by the host, so both sides MAC with the same
     * key.
     */
    private static final byte[] MAK = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};

    /**
     * A terminal with a fixed MAC key and its files in memory, whose host approves each purchase
     * and MACs its answer with hostKey.
     */
    private static final class Terminal implements IPos {
        final HashMap<String, byte[]> files = new HashMap<String, byte[]>();
        /**
         * Assigned after construction because YiTong needs the terminal first; the fake host
         * decodes requests with it.
         */
        YiTong channel;
        /**
         * Replaced in the second case so that the host's MAC no longer matches the terminal's.
         */
        byte[] hostKey = MAK;
        private int trace;

        public PosConfig getConfig() { return null; }
        public String getMerchantNo() { return "898330154110001"; }
        public String getTerminalNo() { return "10000001"; }
        public String getBatchNo() { return "000001"; }
        public String getNumber() { return String.format("%06d", ++trace); }
        public void setParam(HashMap<String, String> params) { }
        public void setParam(String key, String value) { }
        public void setWorkKey(HashMap<String, byte[]> workKey) { }
        public byte[] encrypt(byte[] data, String keyName) { return data; }
        public byte[] decrypt(byte[] data, String keyName) { return data; }
        public CardInfo encrypt(CardInfo info) { return info; }
        public byte[] mac(byte[] data) throws PayException { return Util.yinlianMac(data, MAK); }
        /**
         * Backed by the map, so the test can inspect what the channel wrote under chongzheng.bin.
         */
        public byte[] readFile(String fileName) { return files.get(fileName); }
        public void writeFile(String fileName, byte[] data) { files.put(fileName, data); }

        public byte[] sendData(byte[] data) throws PayException {
            Body b = channel.decode(data).body;
            // The answer reuses the request's fields, adding a reference number in field 37 and an
            // approving 00 in field 39.
            b.setType("0210");
            b.setField(37, "000000123456");
            b.setField(39, "00");
            PayOutputStream out = new PayOutputStream();
            // The request's TPDU prefix; start marks the first byte that the MAC covers.
            out.writeBCD_c("6000030000");
            int start = out.size();
            b.toByteArray(out);
            // The final 8 bytes hold the MAC. It is computed over the bytes from start up to them,
            // excluding the TPDU, and then written in their place.
            out.set(out.size() - 8, Util.yinlianMac(out.toByteArray(start, out.size() - start - 8), hostKey));
            return out.toByteArray();
        }
    }

    private static CardInfo card() {
        CardInfo card = new CardInfo();
        card.id = "6222020000000000000";
        return card;
    }

    @Test
    public void aPurchaseIsApprovedOnlyWhenTheAnswersMacMatches() throws Exception {
        Terminal terminal = new Terminal();
        // The two objects are linked both ways: YiTong sends through the terminal, and its
        // sendData decodes with YiTong.
        YiTong channel = terminal.channel = new YiTong(terminal);
        TradingItem ok = channel.doXiaoFei(card(), "000000012800");
        assertTrue(ok.isOK);
        assertEquals("00", ok.result.get("ResponseCode"));
        // the answer came, so no reversal is left
        assertEquals(0, terminal.files.get("chongzheng.bin").length);

        // an answer MACed with another key than the terminal's is not taken as the host's
        terminal = new Terminal();
        terminal.hostKey = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
        channel = terminal.channel = new YiTong(terminal);
        TradingItem wrong = channel.doXiaoFei(card(), "000000012800");
        // Field 39 of the received answer still reads 00, so only the MAC mismatch causes the
        // refusal.
        assertEquals("00", channel.decode(wrong.down).body.get(39));
        assertFalse(wrong.isOK);
        // The result reports -1 as the response code when the answer is refused.
        assertEquals("-1", wrong.result.get("ResponseCode"));
        // the purchase's reversal data is kept for the next transaction to send
        assertTrue(terminal.files.get("chongzheng.bin").length > 0);
    }
}
