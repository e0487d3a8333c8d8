/*
 * Reads UnionPay card data over an APDU channel, either just the balance or the tag set a
 * transaction result needs. Both public methods select 2PAY.SYS.DDF01 and take the AID from 4F
 * inside BF0C, or else probe a fixed AID extended by each of four suffixes, then select that
 * application. The transaction path fills one tag map with terminal values, sends GET PROCESSING
 * OPTIONS, reads AFL records, fills missing tags from track 2 and the chosen AID, and packs
 * selected tags into two strings.
 */
package cn.zenvavan.nfc.cpu;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.nfc.TLV;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class UnionPayCard_q {

    private static final Random RAN = new SecureRandom();
    /**
     * Fetches the tag only when data has no key for it; because containsKey is used, a key mapped
     * to null also blocks the read.
     */
    private static void doReadData(AAdpuDev dev, HashMap<String, String> data, String tag)
            throws CpuCardException {
        
        boolean isHave = data.containsKey(tag);
        if (!isHave) {
            TLV.anaTag(dev.readUnionPayCardData(tag), data);
        }
    }

    /**
     * Returns the hex 9F79 value read after the application is selected, or null when the reply
     * lacks it; the FCI from the application select is not parsed.
     */
    public static String getECAmout(AAdpuDev dev) throws CpuCardException {
        HashMap<String, String> data = new HashMap<>();
        byte[] pse = dev.selectFile("2PAY.SYS.DDF01");
        TLV.anaTag(pse, data);
        String BF0C = data.get("BF0C");
        TLV.decodeBF0C(HEX.hexToBytes(BF0C), data);
        String aid_codes = data.get("4F");
        byte[] aid_code_bytes = null;
        if (aid_codes == null) {
            // No AID in the PSE: probe the known suffixes
            int[] suffixs = new int[]{1, 2, 3, 6};
            aid_code_bytes = HEX.hexToBytes("A0000003330101");
            // Suffixes are tried in the order 01, 02, 03, 06 and the first that selects without an
            // exception wins; if all fail, the 7-byte base AID is selected below, and any
            // exception from that select propagates.
            for (int i : suffixs) {
                String aid = "A0000003330101" + HEX.toBeHex(i, 1);
                try {
                    dev.selectFile(HEX.hexToBytes(aid));
                    aid_code_bytes = HEX.hexToBytes(aid);
                    break;
                } catch (Exception e) {
                }
            }
        } else {
            aid_code_bytes = HEX.hexToBytes(aid_codes);
        }

        // The application is selected again even after a successful probe, so it is the current
        // application when 9F79 is read.
        pse = dev.selectFile(aid_code_bytes);

        byte[] bye_9F79 = dev.readUnionPayCardData("9F79");
        TLV.anaTag(bye_9F79, data);
        return data.get("9F79");
    }

    /**
     * No GENERATE AC is sent here: 9F26, 9F10, 82, 57 and 9F36 must come from the FCI, the GPO
     * reply, the records or a data fetch, or PayException is thrown. Terminal tags are stored
     * before the PDOL data is built so the card's PDOL can draw on them.
     */
    public static String readBankCardInfo_qPBOC(AAdpuDev dev, String amount, String terminal_serial, String merchant_name)
            throws CpuCardException, PayException {
        System.out.println("=============start readBankCardInfo_qPBOC");
        String hex_a = Util.checkAmount12(amount);
        HashMap<String, String> data = new HashMap<>();

        data.put("9F66", "26B00000");
        data.put("9F02", hex_a);
        data.put("9F03", "000000000000");
        data.put("9F1A", "0156");

        data.put("5F2A", "0156");

        data.put("9F09", "0020");


        data.put("9F35", "22");
        data.put("9F27", "80");
        data.put("DF60", "00");

        // An amount that checkAmount12 turns into twelve zeros sets 9C to 31; any other amount
        // sets 00.
        if ("000000000000".equals(hex_a)) {
            data.put("9C", "31");
        } else {
            data.put("9C", "00");
        }

        data.put("9A", Util.getYYMMDD());
        data.put("9F21", Util.getTime());

        data.put("9F4E", UnionPayCard.getMerchantName20(merchant_name));

        data.put("EFA0", "07");
        data.put("9F33", "606800");
        try {
            data.put("9F1E", HEX.bytesToHex(terminal_serial.getBytes("UTF8")));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        byte[] byte_0A = new byte[4];
        RAN.nextBytes(byte_0A);
        data.put("9F37", HEX.bytesToHex(byte_0A));

        // The array is reused as two zero bytes for TSI 9B, which is sent as 0000.
        byte_0A = new byte[2];

        byte[] fci_PSE;
        String BF0C = null;
        byte[] aid_code_bytes = null;

        fci_PSE = dev.selectFile("2PAY.SYS.DDF01");
        TLV.anaTag(fci_PSE, data);
        BF0C = data.get("BF0C");
        TLV.decodeBF0C(HEX.hexToBytes(BF0C), data);

        String aid_codes = data.get("4F");
        if (aid_codes == null) {
            // No AID in the PSE: probe the known suffixes
            int[] suffixs = new int[]{1, 2, 3, 6};
            aid_code_bytes = HEX.hexToBytes("A0000003330101");
            for (int i : suffixs) {
                String aid = "A0000003330101" + HEX.toBeHex(i, 1);
                try {
                    dev.selectFile(HEX.hexToBytes(aid));
                    aid_code_bytes = HEX.hexToBytes(aid);
                    break;
                } catch (Exception e) {
                }
            }
        } else {
            aid_code_bytes = HEX.hexToBytes(aid_codes);
        }

        System.out.println("aid :" + HEX.bytesToHex(aid_code_bytes));
        fci_PSE = dev.selectFile(aid_code_bytes);
        TLV.anaTag(fci_PSE, data);

        // The PDOL is read straight from the FCI bytes; an absent PDOL gives empty DOL data.
        byte[] pol_bytes = TLV.findByTag(fci_PSE, 0x9F38);
        if (pol_bytes == null) pol_bytes = new byte[0];

        // The TVR is all zeros and is stored before the PDOL data is built, so a PDOL asking for
        // 95 gets zeros.
        data.put("95", "0000000000");

        System.out.println("PDOL:" + HEX.bytesToHex(pol_bytes));
        String pol = TLV.makePol(TLV.decodeDOL(pol_bytes), data);
        String gpo_a80a_data =
                "83" + HEX.toBeHex(pol.length() / 2, 1)
                        + pol;
        CpuCard.CmdResult gpo_rv = dev.doCmd(
                "80A80000" + HEX.toBeHex(gpo_a80a_data.length() / 2, 1) + gpo_a80a_data);
        System.out.println("GPO_R:" + gpo_rv);
        gpo_rv.check(0x9000);

        byte[] bgpo_rv = gpo_rv.rdata;
        // Format 1 response: AIP followed by AFL
        if ((bgpo_rv[0] & 0xFF) == 0x80) {
            String hex_gpo_rv = HEX.bytesToHex(bgpo_rv).substring(4);
            data.put("82", hex_gpo_rv.substring(0, 4));
            data.put("94", hex_gpo_rv.substring(4));
        } else {
            TLV.anaTag(bgpo_rv, data);
        }

        String hex_afl = data.get("94");
        // A reply without an AFL skips record reading, unlike the flow in UnionPayCard_ec.
        if (hex_afl != null) {
            byte[] afl = HEX.hexToBytes(hex_afl);
            System.out.println("读取AFL指定的记录===========");
            for (int i = 0; i < afl.length - 3; i += 4) {
                byte sfi = afl[i];
                int read_offset = afl[i + 1] & 0x000000FF;
                int read_end = afl[i + 2] & 0x000000FF;
                for (; read_offset <= read_end; read_offset++) {
                    try {
                        System.out.println("read===================" + sfi + " " + read_offset);
                        byte[] rdata = dev.readRecorde_unipay(sfi, read_offset);
                        TLV.anaTag(rdata, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        // The ATC is fetched separately only if neither GPO nor the records supplied it.
        doReadData(dev, data, "9F36");

        if (!TLV.haveAllTag(data, "82,9F36,57,9F10,9F26")) {
            throw new PayException("not found:82,9F36,57,9F10,9F26");
        }
        try {
            // Derive PAN and expiry date from track 2 equivalent data
            String T57 = data.get("57").replace('=', 'D');
            // The digits before the separator form the PAN, padded with F to an even length (19
            // digits become 20 characters), and the four after it give 5F24; values already read
            // from the card are kept. Any exception, such as a missing separator making substring
            // fail, becomes PayException.
            int D_id = T57.indexOf('D');
            if (data.get("5A") == null) {
                String text = T57.substring(0, D_id);
                if ((text.length() & 0x01) == 0x01) {
                    System.out.println("card trim len:F");
                    text += "F";
                }
                data.put("5A", text);
            }
            if (data.get("5F24") == null) data.put("5F24", T57.substring(D_id + 1, D_id + 5));
        } catch (Exception e) {
            throw new PayException("not found tag 57");
        }

        // The selected AID fills 9F06 when the records did not provide it.
        if (!data.containsKey("9F06")) {
            data.put("9F06", HEX.bytesToHex(aid_code_bytes));
        }

        String TagCVMList = data.get("8E");
        // 9F34 is set only when the card supplies a CVM list (8E), from TLV.makeLinkPinOK's
        // result.
        if (TagCVMList != null) {
            System.out.println("CVM: " + TagCVMList);
            data.put("9F34", TLV.makeLinkPinOK(TagCVMList));
        }

        data.put("9B", HEX.bytesToHex(byte_0A));
        TLV.haveAllTag(data, "9F26,9F27,9F10,9F37,9F36,95,9A,9C,9F02,5F2A,82,9F1A,9F03,9F33,9F34,9F35,9F1E,9F41,9F63,84,9F09,5F24,57,5A,5F34,50,9F12,4F,9F06,84,9F09,EFA0,9B");

        System.out.println(data.keySet());
        String info1 = TLV.pack(data, "9F26,9F27,9F10,9F37,9F36,95,9A,9C,9F02,5F2A,82,9F1A,9F03,9F33,9F34,9F35,9F1E,9F41,9F63,84,9F09");
        String info2 = TLV.pack(data, "5F24,57,5A,5F34,50,9F12,4F,9F06,84,9F09,EFA0,9B");
        return info1 + "," + info2;

    }
}
