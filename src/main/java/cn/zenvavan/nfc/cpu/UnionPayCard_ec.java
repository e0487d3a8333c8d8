/*
 * Runs a card transaction against a UnionPay application over an APDU channel, and also reads the
 * card's balance and transaction log. Each public operation first selects the application through
 * initPSE and gathers tag values into one HashMap keyed by hex tag, which later steps both read
 * and extend. The transaction path works in order: it checks limits, fills terminal tags, sends
 * GET PROCESSING OPTIONS, reads AFL records, runs offline data authentication, sets TVR and TSI,
 * sends GENERATE AC and packs selected tags into two strings. The IsoDep overload chooses between
 * this flow and UnionPayCard_q_ec.xiaofei and falls back to the other one when the first throws.
 */
package cn.zenvavan.nfc.cpu;

import android.nfc.tech.IsoDep;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.nfc.TLV;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class UnionPayCard_ec {

    /**
     * Shared SecureRandom source for the 4-byte unpredictable number (tag 9F37) sent with each
     * transaction.
     */
    private static final Random RAN = new SecureRandom();

    /**
     * Builds the hex string of record bodies that feeds offline data authentication, concatenated
     * in AFL order, and stores nothing itself.
     */
    private static String getSdaData(AAdpuDev dev, byte[] afl) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < afl.length - 3; i += 4) {
            byte sfi = afl[i];
            int read_offset = afl[i + 1] & 0x000000FF;
            // Byte 4 of each AFL entry counts the records that take part in authentication, so
            // only that many are read from the first record on; e.g. entry 08 01 03 02 reads
            // records 1 and 2 but not 3.
            int read_end = read_offset + (afl[i + 3] & 0x000000FF) - 1;
            for (; read_offset <= read_end; read_offset++) {
                try {
                    System.out.println("read===================" + sfi + " " + read_offset);
                    // When a reply starts 70 81 B0, the length byte has its high bit set, so 2 + 1
                    // = 3 header bytes (6 hex characters) are dropped; a reply starting 70 45
                    // drops 2 bytes.
                    byte[] rdata = dev.readRecorde_unipay(sfi, read_offset);
                    // The substring drops the record template tag and its length bytes.
                    String hexStr = HEX.bytesToHex(rdata).substring(
                            ((rdata[1] & 0x80) != 0 ? 2 + (rdata[1] & 0x7F) : 2) * 2);
                    sb.append(hexStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read ends this AFL entry only; the outer loop moves on to the next
                    // entry, and whatever was appended so far is still returned.
                    break;
                }
            }
        }
        String s = sb.toString();
        return s;
    }

    /**
     * Selects the application by its fixed AID and parses the returned FCI into data, which is
     * where a PDOL (9F38) is later looked up; any CpuCardException from the select propagates.
     */
    private static void initPSE(AAdpuDev dev, HashMap<String, String> data) throws
            CpuCardException {
        byte[] aid_ec_bytes = HEX.hexToBytes("A0000003330101");
        System.out.println("aid :" + HEX.bytesToHex(aid_ec_bytes));
        System.out.println("选AID=============");
        byte[] fci_AID = dev.selectFile(aid_ec_bytes);
        TLV.anaTag(fci_AID, data);

    }

    /**
     * Selects the application, fetches tag 9F79 and returns its hex value as parsed from the
     * reply, or null if the reply lacks it.
     */
    public static String getBalance(AAdpuDev dev) throws CpuCardException {

        HashMap<String, String> data = new HashMap<>();
        initPSE(dev, data);
        byte[] bye_9F79 = dev.readUnionPayCardData("9F79");
        TLV.anaTag(bye_9F79, data);
        return data.get("9F79");
    }

    /**
     * Fetches the log format 9F4F, which callers need in order to split each entry, then reads up
     * to n records (capped at 10, so n = 15 reads 10); an n of zero or less yields an empty array.
     */
    public static ECLogs readLogs(AAdpuDev dev, int n) throws
            CpuCardException {

        HashMap<String, String> data = new HashMap<>();
        initPSE(dev, data);

        byte[] bye_9F4F = dev.readUnionPayCardData("9F4F");
        TLV.anaTag(bye_9F4F, data);
        System.out.println(data.get("9F4F"));
        ECLogs logs = new ECLogs();
        logs.format = data.get("9F4F");
        n = n > 10 ? 10 : n;
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            // READ RECORD with the record number i + 1 as P1 and 5C as P2. Non-9000 or empty
            // replies are skipped, so the result can hold fewer than n entries.
            CpuCard.CmdResult rv = dev.doCmd("00B2" + HEX.toBeHex(i + 1, 1) + "5C00");
            if (rv.code == 0x9000) {
                byte[] body = rv.rdata;
                if (body != null) {
                    list.add(HEX.bytesToHex(body));
                }
            }
        }
        logs.logs = list.toArray(new String[]{});
        return logs;
    }


    /**
     * Fetches each comma-separated tag that is not yet in data, so tags already parsed from the
     * FCI, or repeated in the list, cost no extra card command.
     */
    private static void readTags(AAdpuDev dev, String tags, HashMap<String, String> data) throws
            CpuCardException {
        String[] ss = tags.split(",");
        for (String s : ss) {
            if (data.get(s) == null)
                TLV.anaTag(dev.readUnionPayCardData(s), data);
        }
    }

    /**
     * Each attempt wraps the same IsoDep in a fresh AdpuDevIsoDep; any exception from the first
     * flow is printed and the other flow is tried, and that flow's exceptions reach the caller.
     */
    public static String xiaofei(IsoDep dep, String pay_amount,
                                 String terminal_serial, String merchant_name)
            throws CpuCardException,PayException {
        byte[] id = dep.getTag().getId();
        // Long card ids try the electronic-cash flow first, others the quick flow first
        if (id != null && id.length >= 10) {
            try {
                return xiaofei(new AdpuDevIsoDep(dep), pay_amount, terminal_serial, merchant_name);
            } catch (Exception e) {
                e.printStackTrace();
                return UnionPayCard_q_ec.xiaofei(new AdpuDevIsoDep(dep), pay_amount, terminal_serial, merchant_name);
            }
        } else {
            try {
                return UnionPayCard_q_ec.xiaofei(new AdpuDevIsoDep(dep), pay_amount, terminal_serial, merchant_name);
            } catch (Exception e) {
                e.printStackTrace();
                return xiaofei(new AdpuDevIsoDep(dep), pay_amount, terminal_serial, merchant_name);
            }

        }
    }

    /**
     * Order matters because every step adds to the same map: terminal tags must be in place before
     * PDOL, DDOL and CDOL1 data are built from it, and GPO must come before record reading because
     * it yields the AFL. Returns two TLV.pack results joined by one comma.
     */
    public static String xiaofei(AAdpuDev dev, String amount, String terminal_serial, String merchant_name)
            throws CpuCardException, PayException {
        HashMap<String, String> data = new HashMap<>();

        initPSE(dev, data);

        readTags(dev, "9F79,9F78,9F6D", data);

        // Both amount and 9F78 are parsed as decimal, which reads BCD hex digits as their number;
        // e.g. amount 100 against 9F78 000000050000 passes. A tag missing from data makes
        // parseLong throw NumberFormatException.
        if(Long.parseLong(amount) >(Long.parseLong(data.get("9F78")))){
            throw new CpuCardException("金额超过单笔限额");
        }
        System.out.println("余额:"+data.get("9F79"));

        // Spendable funds are 9F79 minus 9F6D; with 9F79 of 1000 and 9F6D of 200, an amount of 900
        // is refused.
        if(Long.parseLong(amount) >(Long.parseLong(data.get("9F79")) -  Long.parseLong(data.get("9F6D")))){
            throw new CpuCardException("余额不足,请先圈存");
        }

        data.put("9F66", "7A000000");

        data.put("9F02", Util.checkAmount12(amount));
        data.put("9F03", "000000000000");
        try {
            // Every Java platform must support UTF-8, so the catch branch is not expected to run;
            // the serial's bytes are stored as hex.
            data.put("9F1E", HEX.bytesToHex(terminal_serial.getBytes("UTF8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        data.put("9F1A", "0156");

        data.put("5F2A","0156");

        data.put("9F09", "0020");

        byte[] byte_37 = new byte[4];
        RAN.nextBytes(byte_37);
        data.put("9F37",HEX.bytesToHex(byte_37));
        data.put("9C", "00");

        data.put("9A", Util.getYYMMDD());

        data.put("9F21", Util.getTime());
        data.put("9F4E", UnionPayCard.getMerchantName20(merchant_name));
        data.put("9F33", "2020B8");
        data.put("9F35", "23");

        data.put("DF60", "00");
        data.put("9F7A", "01");

        data.put("8A", "Y1");


        System.out.println("应用初始化/读应用数据M========");
        // When the FCI carries no 9F38, a one-byte zero array is decoded instead.
        byte[] pdols_bytes = new byte[1];
        String PDOL =data.get("9F38");
        if(PDOL!=null)
            pdols_bytes = HEX.hexToBytes(PDOL);
        System.out.println("PDOL:" + HEX.bytesToHex(pdols_bytes));
        String pol = TLV.makePol(TLV.decodeDOL(pdols_bytes), data);

        // GET PROCESSING OPTIONS
        String    GPO_80A8_data ="83"
                + HEX.toBeHex(pol.length() / 2, 1)+ pol;

        // GPO data is tag 83, a one-byte length, then the PDOL values; e.g. 8 bytes of PDOL data
        // give 8308 followed by the data, and Lc 0A.
        CpuCard.CmdResult gpo_rv = dev.doCmd(
                "80A80000" + HEX.toBeHex(GPO_80A8_data.length() / 2, 1) + GPO_80A8_data);
        gpo_rv.check(0x9000);
        System.out.println(HEX.bytesToHex(gpo_rv.rdata));

        byte[] bgpo_rv = gpo_rv.rdata;
        // Format 1 response: AIP followed by AFL
        if ((bgpo_rv[0] & 0xFF) == 0x80) {
            // A reply of 80 0A 7C00 0801010010010301 loses 800A, leaving AIP 7C00 and AFL
            // 0801010010010301.
            String hex_gpo_rv = HEX.bytesToHex(bgpo_rv).substring(4);
            data.put("82", hex_gpo_rv.substring(0, 4));
            data.put("94", hex_gpo_rv.substring(4));
        } else {
            // Any other reply is parsed as TLV, and 82 and 94 are taken from it.
            TLV.anaTag(bgpo_rv, data);
        }
        TLV.printAIP(data.get("82"));

        byte[] afl = HEX.hexToBytes(data.get("94"));
        System.out.println("读取AFL指定的记录===========");
        // Unlike getSdaData, this loop reads every record from the first to the last number of
        // each AFL entry and parses each into data; a failed read skips the rest of that entry.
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


        if (data.get("9F74") != null) {
            System.out.println("这是电子现金交易:===" + data.get("9F74"));
        }
        byte[] bAIP = HEX.hexToBytes(data.get("82"));
        // AIP byte 1 bit 0x20 selects DDA and takes precedence, bit 0x40 selects SDA, and with
        // neither bit set no offline authentication step runs. Both paths store S_SDA, built by
        // getSdaData, which reads the authentication records a second time.
        if ((bAIP[0] & 0x20) != 0) {
            System.out.println("do DDA");
            data.put("S_SDA", getSdaData(dev, afl));
            DA.checkIcCardPublickKey(data);
            System.out.println("INTERNAL AUTHENTICATE");
            byte[] DDOL = HEX.hexToBytes(data.get("9F49"));
            String dda_data = TLV.makePol(TLV.decodeDOL(DDOL), data);
            data.put("DDOL_DATA", dda_data);

            CpuCard.CmdResult ir_rv = dev.doCmd("00880000" + HEX.toBeHex(dda_data.length() / 2, 1) + dda_data);
            ir_rv.check(0x9000);
            TLV.anaTag(ir_rv.rdata, data);
            // The INTERNAL AUTHENTICATE reply's tag 80 value is moved under the key
            // INTERNAL_AUTHENTICAT before DA.dda is called.
            data.put("INTERNAL_AUTHENTICAT", data.remove("80"));
            DA.dda(data);
        } else if ((bAIP[0] & 0x40) != 0) {
            System.out.println("do SDA");
            data.put("S_SDA", getSdaData(dev, afl));
            DA.checkIssuerPublicKey(data);
            DA.sda(data);

        }


        // TSI 9B: byte 1 gets 0x40 | 0x20 | 0x08 = 0x68 and byte 2 stays zero, giving 6800.
        byte[] byte_01 = new byte[2];
        byte_01[0] |= (byte) 0x40;
        byte_01[0] |= (byte) 0x20;
        byte_01[0] |= (byte) 0x8;

        data.put("9B", HEX.bytesToHex(byte_01));
        // TVR 95 is five zero bytes with flags only in byte 2: 0x80 when 9F09 differs from 9F08
        // (including when 9F08 is absent), 0x20 before 5F25, and 0x40 when 5F24 is absent or
        // already passed.
        byte_01 = new byte[5];

        if (!data.get("9F09").equals(data.get("9F08"))) {
            byte_01[1] |= (byte) (0x80);
        }

        String ddmm = data.get("9A");
        if (data.get("5F25") != null) {
            // Dates compare as equal-length YYMMDD digit strings, whose text order matches their
            // numeric order.
            if (ddmm.compareTo(data.get("5F25")) < 0) {
                byte_01[1] |= (byte) (0x20);
            }
        }
        ddmm = data.get("9A");
        if (data.get("5F24") == null || ddmm.compareTo(data.get("5F24")) > 0) {
            byte_01[1] |= (byte) (0x40);
        }
        // CDOL1 (8C) drives the GENERATE AC data; the TVR is stored before that data is built, so
        // a CDOL1 asking for 95 gets the flags set above.
        String tempDOL = data.get("8C");
        data.put("95", HEX.bytesToHex(byte_01));


        // GENERATE AC requesting a TC
        byte[] DOL = HEX.hexToBytes(tempDOL);
        String Dol_Data = TLV.makePol(TLV.decodeDOL(DOL), data);
        CpuCard.CmdResult GAC_rv = dev.doCmd(
                "80AE4000" + HEX.toBeHex(Dol_Data.length() / 2, 1) + Dol_Data);

        byte[] gac_rv = GAC_rv.rdata;
        // A format 1 reply holds 80, a length, CID (hex characters 4-6), ATC (6-10), an 8-byte AC
        // (10-26), then IAD. The top two CID bits must be 01: CID 40 gives 1 and passes, while 80
        // gives 2 and throws PayException.
        if ((gac_rv[0] & 0xFF) == 0x80) {
            String temp = HEX.bytesToHex(gac_rv);
            int cid = GAC_rv.rdata[2] & 0x000000FF;
            if((cid>>6) !=1){
                throw new PayException("not is TC:"+cid);
            }

            data.put("9F27", temp.substring(4, 6));

            data.put("9F26", temp.substring(10, 26));
            data.put("9F36", temp.substring(6, 10));
            data.put("9F10", temp.substring(26));
        } else {
            TLV.anaTag(gac_rv, data);
            String cid27 = data.get("9F27");
            // For a TLV reply that has no 9F27, the check is skipped.
            if (cid27 != null && (Integer.parseInt(cid27, 16) >> 6) != 1) {
                throw new PayException("not is TC:" + cid27);
            }
        }
        String tags = "9F26,9F27,9F10,9F37,9F36,95,9A,9C,9F02,5F2A,82,9F1A,9F03,9F33,9F1E,84,9F09,9F41,9F34,9F35,9F63,9F74,8A,9F74,9F21,5F24,57,5A,5F34,50,9F12,4F,9F06,84,9F09,EFA0,9B,EFA1";
        TLV.haveAllTag(data, tags);

        System.out.println("!!!9F74:" + data.get("9F74") + "   8A:" + data.get("8A") + " 9F21:" + data.get("9F21"));
        System.out.println(data.keySet());

        String info1 = TLV.pack(data, "9F26,9F27,9F10,9F37,9F36,95,9A,9C,9F02,5F2A,82,9F1A,9F03,9F33,9F1E,84,9F09,9F41,9F34,9F35,9F63,9F74,8A,9F74,9F21");
        String info2 = TLV.pack(data, "5F24,57,5A,5F34,50,9F12,4F,9F06,84,9F09,EFA0,9B,EFA1");
        return info1 + "," + info2;
    }



    /**
     * Result of readLogs: format holds the hex 9F4F value and logs holds one hex string per record
     * read successfully, in record-number order.
     */
    public static class ECLogs {
        public String format;
        public String[] logs;

        /**
         * Renders as ECLogs{format=...;0=...;1=...;} with entries numbered from 0; a null logs
         * array prints only the format.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ECLogs{").append("format=").append(format).append(";");
            if (logs != null) {
                for (int i = 0; i < logs.length; i++) {
                    sb.append(i).append("=").append(logs[i]).append(";");
                }
            }
            sb.append("}");
            return sb.toString();
        }
    }
}
