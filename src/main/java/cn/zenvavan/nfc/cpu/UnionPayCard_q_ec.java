/*
 * Talks to a UnionPay contactless card through an APDU device. It can read the electronic-cash
 * balance, read the transaction log, or run an offline purchase that returns packed TLV data. Each
 * public entry first selects the payment directory "2PAY.SYS.DDF01" and then an application, and
 * collects every parsed tag into one HashMap that later steps read and extend. The purchase path
 * fills in terminal tags, selects the application, checks the amount against card limits and sends
 * GET PROCESSING OPTIONS. It then reads the records listed in the AFL, runs DDA or SDA through DA,
 * fills missing card-number and expiry tags from tag 57, and packs two tag groups joined by a
 * comma.
 */
package cn.zenvavan.nfc.cpu;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.nfc.TLV;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class UnionPayCard_q_ec {

    /**
     * Holds the log format read from tag 9F4F and the raw hex of each log record read; logs stays
     * null until readLogs fills it.
     */
    public static class ECLogs {

        public String[] logs;
        public String format;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ECLogs{");
            sb.append("format=");
            sb.append(format);
            sb.append(";");
            // A null logs array prints only the format, so an object can be printed before any
            // records are set.
            if (logs != null) {
                for (int i = 0; i < logs.length; i++) {
                    sb.append(i);
                    sb.append("=");
                    sb.append(logs[i]);
                    sb.append(";");
                }
            }
            sb.append("}");
            return sb.toString();
        }

    }

    /**
     * Shared across calls; it supplies the four random bytes put in tag 9F37 for each purchase.
     */
    private static final Random RAN = new SecureRandom();

    /**
     * Selects the application through initPSE, then reads tag 9F79 into the same map and returns
     * its hex value, or null if the reply holds no 9F79 tag.
     */
    public static String getBalance(AAdpuDev dev) throws CpuCardException {
        HashMap<String, String> ret = new HashMap<String, String>();

        initPSE(dev, ret);
        byte[] r_9F79 = dev.readUnionPayCardData("9F79");
        TLV.anaTag(r_9F79, ret);
        return ret.get("9F79");
    }

    /**
     * Joins the records named by the AFL into one hex string for offline data authentication. The
     * AFL is read in 4-byte entries, and a trailing partial entry is ignored. Byte 0 is passed as
     * the SFI, byte 1 is the first record and byte 3 is used as a count, so entry 08 02 xx 03
     * reads records 2, 3 and 4. A failed read stops the rest of that entry, and the loop moves on
     * to the next entry.
     */
    private static String getSdaData(AAdpuDev dev, byte[] afl) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < afl.length - 3; i = i + 4) {
            byte sfi = afl[i];
            int start_rec = afl[i + 1] & 0xFF;
            int end_rec = start_rec + (afl[i + 3] & 0xFF) - 1;
            for (int rec = start_rec; rec <= end_rec; rec++) {
                try {
                    System.out.println("read===================" + sfi + " " + rec);
                    // 需要去除前面2个TLV长度
                    String val = HEX.bytesToHex(dev.readRecorde_unipay(sfi, rec));
                    // The record's outer tag and length bytes are dropped: 2 bytes for a one-byte
                    // length, 3 for 81 xx and 4 for 82 xx xx.
                    int skip = 4;
                    // The length marker is the second byte, hex chars 2 to 4; for example 70 81 B4
                    // ... gives lenByte 81, so 6 hex chars are skipped before appending.
                    String lenByte = val.substring(2, 4);
                    if ("81".equals(lenByte)) {
                        skip = 6;
                    } else if ("82".equals(lenByte)) {
                        skip = 8;
                    }
                    sb.append(val.substring(skip));
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Selects the payment directory, takes the AID from its BF0C template, then selects that AID
     * and merges every reply's tags into ret; the directory reply must contain BF0C. When tag 4F
     * is missing, it tries the base AID with suffixes 01, 02, 03 and 06 in that order and keeps
     * the first one that selects without an exception. If none does, the bare base AID is
     * selected.
     */
    private static void initPSE(AAdpuDev dev, HashMap<String, String> ret) throws CpuCardException {
        byte[] r_dir = dev.selectFile("2PAY.SYS.DDF01");
        TLV.anaTag(r_dir, ret);

        String bf0c = ret.get("BF0C");
        TLV.decodeBF0C(HEX.hexToBytes(bf0c), ret);

        String aid = ret.get("4F");
        // 有些卡没有返回AID,需要自行检测
        if (aid == null) {
            int[] bs = {0x01, 0x02, 0x03, 0x06};
            aid = "A0000003330101";
            for (int b : bs) {
                String str = "A0000003330101" + HEX.toBeHex(b, 1);
                try {
                    dev.selectFile(HEX.hexToBytes(str));
                    aid = str;
                    break;
                } catch (Exception e) {
                }

            }
        }

        System.out.println("aid :" + HEX.bytesToHex(HEX.hexToBytes(aid)));
        System.out.println("选AID=============");
        // A successful probe has already selected this AID; selecting it again makes its reply the
        // one whose tags are parsed into ret.
        r_dir = dev.selectFile(HEX.hexToBytes(aid));
        TLV.anaTag(r_dir, ret);
    }

    /**
     * Reads the log format from 9F4F, then up to max records, capped at 10; a max of zero or less
     * gives an empty array.
     */
    public static ECLogs readLogs(AAdpuDev dev, int max) throws CpuCardException {
        HashMap<String, String> ret = new HashMap<String, String>();

        initPSE(dev, ret);
        byte[] r_9F4F = dev.readUnionPayCardData("9F4F");
        TLV.anaTag(r_9F4F, ret);
        System.out.println(ret.get("9F4F"));
        ECLogs logs = new ECLogs();
        logs.format = ret.get("9F4F");

        // 最多读取10条电子现金脱机交易明细
        if (max > 10) {
            max = 10;
        }

        ArrayList list = new ArrayList();
        for (int i = 0; i < max; i++) {
            // Record numbers start at 1 and the reference byte 5C selects the log file by SFI.
            // Records that fail or come back empty are skipped, so the array can be shorter than
            // max.
            String cmd = "00B2" + HEX.toBeHex(i + 1, 1) + "5C00";
            CpuCard.CmdResult cr = dev.doCmd(cmd);
            if (cr.code == 0x9000) {
                if (cr.rdata != null) {
                    String rec = HEX.bytesToHex(cr.rdata);
                    list.add(rec);
                }
            }
        }
        logs.logs = (String[]) list.toArray(new String[0]);
        return logs;
    }

    /**
     * Reads each comma-separated tag with readUnionPayCardData unless ret already holds it, for
     * example from the select reply, so a tag that is already known is not fetched again.
     */
    private static void readTags(AAdpuDev dev, String tags, HashMap<String, String> ret) throws CpuCardException {
        String[] tagss = tags.split(",");
        for (String s : tagss) {
            // 避免重复读
            if (ret.get(s) == null) {
                byte[] r_s = dev.readUnionPayCardData(s);
                TLV.anaTag(r_s, ret);
            }
        }
    }

    /**
     * Runs an offline electronic-cash purchase and returns two packed TLV strings joined by a
     * comma. The amount is normalised by Util.checkAmount12 and later parsed as a decimal long for
     * the limit checks. Throws CpuCardException when the amount is over 9F78 or over the balance
     * 9F79 minus 9F6D, and PayException when required card tags are missing.
     */
    public static String xiaofei(AAdpuDev dev, String amount, String sn, String merchantName) throws CpuCardException, PayException {
        amount = Util.checkAmount12(amount);
        HashMap<String, String> ret = new HashMap<String, String>();
        // 交易属性
        ret.put("9F66", "2A400080");
        //交易金额
        ret.put("9F02", amount);
        //oth金额， 0
        ret.put("9F03", "000000000000");
        //终端国家数 0156
        ret.put("9F1A", "0156");
        //交易货币码
        ret.put("5F2A", "0156");
        //应用版本号
        ret.put("9F09", "0020");

        //终端类型
        ret.put("9F35", "22");
        // 密文信息数据
        ret.put("9F27", "40");
        ret.put("DF60", "00");
        ret.put("9C", "00");
        // 交易日期
        ret.put("9A", Util.getYYMMDD());
        //交易时间
        ret.put("9F21", Util.getTime());
        //终端名称
        ret.put("9F4E", UnionPayCard.getMerchantName20(merchantName));
        ret.put("EFA0", "07");
        //终端能力
        ret.put("9F33", "606800");
        //终端SN
        try {
            // 最好是16进制的
            ret.put("9F1E", HEX.bytesToHex(sn.getBytes("UTF8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //非预知数
        byte[] ran = new byte[4];
        RAN.nextBytes(ran);
        ret.put("9F37", HEX.bytesToHex(ran));

        String aid = null;

        byte[] r_dir = dev.selectFile("2PAY.SYS.DDF01");
        TLV.anaTag(r_dir, ret);

        String bf0c = ret.get("BF0C");
        // Without BF0C the base AID is used directly, and no suffixes are probed.
        if (bf0c != null) {
            TLV.decodeBF0C(HEX.hexToBytes(bf0c), ret);

            aid = ret.get("4F");
            // 有些卡没有返回AID,需要自行检测
            if (aid == null) {
                int[] bs = {0x01, 0x02, 0x03, 0x06};
                aid = "A0000003330101";
                for (int b : bs) {
                    String str = aid + HEX.toBeHex(b, 1);
                    try {
                        dev.selectFile(HEX.hexToBytes(str));
                        aid = str;
                        break;
                    } catch (Exception e) {
                    }

                }
            }

        } else {
            aid = "A0000003330101";
        }
        System.out.println("aid :" + HEX.bytesToHex(HEX.hexToBytes(aid)));
        byte[] r_pay1 = dev.selectFile(HEX.hexToBytes(aid));
        TLV.anaTag(r_pay1, ret);

        // 9F78, 9F79 and 9F6D are parsed as decimal longs below, so each must be present; if one
        // is missing, Long.parseLong(null) throws NumberFormatException.
        readTags(dev, "9F79,9F78,9F6D", ret);
        long xfje = Long.parseLong(amount);
        long dpxe = Long.parseLong(ret.get("9F78"));
        if (xfje > dpxe) {
            throw new CpuCardException("金额超过单笔限额");
        }
        System.out.println("余额:"+ret.get("9F79"));
        long ye = Long.parseLong(ret.get("9F79"));
        long lxze = Long.parseLong(ret.get("9F6D"));
        // Example: a balance of 000000010000, a 9F6D of 000000001000 and an amount of 000000009500
        // give 9500 > 10000 - 1000, so the purchase is refused.
        if (xfje > ye - lxze) {
            throw new CpuCardException("余额不足,请先圈存");
        }

        byte[] pdol = TLV.findByTag(r_pay1, 0x9F38);
        // Without a 9F38 in the select reply, an empty DOL is decoded, so no terminal tags are
        // placed in the GPO data.
        pdol = pdol == null ? new byte[0] : pdol;
        String tms = "0000000000";
        ret.put("95", tms);

        System.out.println("PDOL:" + HEX.bytesToHex(pdol));
        String gpo_prams = TLV.makePol(TLV.decodeDOL(pdol), ret);
        // Wraps the DOL data in tag 83 and then in the GPO header 80A80000 with Lc. For example,
        // 10 bytes of data become 83 0A plus the data, with Lc 0C; lengths are hex-char counts
        // halved.
        gpo_prams = "83" + HEX.toBeHex(gpo_prams.length() / 2, 1) + gpo_prams;
        String gpo = "80A80000" + HEX.toBeHex(gpo_prams.length() / 2, 1) + gpo_prams;

        String rawApdu_upay;

        rawApdu_upay = gpo;
        CpuCard.CmdResult gporesult = dev.doCmd(rawApdu_upay);
        System.out.println("GPO_R:" + gporesult);
        gporesult.check(0x9000);

        byte[] gpoData = gporesult.rdata;

        // 电子现金GPO返回  AIP + AFL,或者 80 + TL + AIP + AFL
        if ((gpoData[0] & 0xFF) == 0x80) {
            String all = HEX.bytesToHex(gpoData).substring(4);
            ret.put("82", all.substring(0, 4));
            ret.put("94", all.substring(4));
        } else {
            TLV.anaTag(gpoData, ret);
        }
        byte[] afl = null;
        String sAFL = ret.get("94");
        if (sAFL != null) {
            afl = HEX.hexToBytes(sAFL);
            System.out.println("读取AFL指定的记录===========");
            // Here byte 2 of each AFL entry is the last record number; the tags of every record
            // are merged into ret, and a failed read stops only the current entry.
            for (int i = 0; i < afl.length - 3; i = i + 4) {
                byte sfi = afl[i];
                int rec = afl[i + 1] & 0xFF;
                int end = afl[i + 2] & 0xFF;
                for (int j = rec; j <= end; j++) {
                    try {
                        System.out.println("read===================" + sfi + " " + j);
                        byte[] v_recorde = dev.readRecorde_unipay(sfi, j);
                        TLV.anaTag(v_recorde, ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        // AIP
        //如果卡片同时支持SDA 和DDA,DDA的优先级大于SDA。
        byte[] AIP = HEX.hexToBytes(ret.get("82"));

        // 需要按照AIP是否支持SDA和DDA来验证
        if ((AIP[0] & 0x20) != 0) {  // DDA
            System.out.println("do DDA:");
            // 读取所有的AFL指定的SDA数据
            ret.put("S_SDA", getSdaData(dev, afl));
            DA.checkIcCardPublickKey(ret);

            // By default the DDOL asks only for 9F37 (4 bytes). When 9F69 starts with 01, it also
            // asks for 9F02 (6 bytes) and 5F2A (2 bytes), and the whole 9F69 value is appended
            // after the built data.
            String PDOL = "9F3704";
            String f9F69 = ret.get("9F69");
            if (f9F69 != null && f9F69.startsWith("01")) {// 国密
                PDOL = "9F37049F02065F2A02";
            }
            PDOL = TLV.makePol(TLV.decodeDOL(HEX.hexToBytes(PDOL)), ret);
            if (f9F69 != null && f9F69.startsWith("01")) {// 国密
                PDOL = PDOL + ret.get("9F69");
            }
            ret.put("DDOL_DATA", PDOL);
            ret.put("INTERNAL_AUTHENTICAT", ret.get("9F4B"));
            DA.dda(ret);

        } else if ((AIP[0] & 0x40) != 0) {// SDA
            System.out.println("do SDA:");
            // 读取所有的AFL指定的SDA数据
            ret.put("S_SDA", getSdaData(dev, afl));
            DA.checkIssuerPublicKey(ret);
            DA.sda(ret);
        }

        if (!TLV.haveAllTag(ret, "82,9F36,57,9F10,9F26")) {
            throw new PayException("not found:82,9F36,57,9F10,9F26");
        }
        //银联无磁非常麻烦,很多东西都丢失了,需要手动填写.
        try {
            // The track 2 separator may appear as '=' or as 'D'; both are treated as D. For
            // example, 1234567890123456789D2512... gives the 19-digit card number padded to
            // ...789F for odd length, and expiry 2512.
            String card2 = ret.get("57").replace('=', 'D');
            int magidx = card2.indexOf('D');
            // 卡号,有可能由57里面得到
            if (ret.get("5A") == null) {
                String s = card2.substring(0, magidx);
                int la = s.length();
                if ((la & 1) == 1) {
                    System.out.println("card trim len:F");
                    s = s + "F";
                }
                ret.put("5A", s);
            }
            //有效期
            if (ret.get("5F24") == null) {
                ret.put("5F24", card2.substring(magidx + 1, magidx + 5));
            }
        } catch (Exception e) {
            // Any failure here ends as PayException, including a 57 with no separator, where
            // indexOf returns -1 and substring throws.
            throw new PayException("not found tag 57");
        }
        if (!ret.containsKey("9F06")) {
            ret.put("9F06", HEX.bytesToHex(HEX.hexToBytes(aid)));
        }
        String cvm8E = ret.get("8E");
        if (cvm8E != null) {
            System.out.println("CVM: " + cvm8E);
            ret.put("9F34", TLV.makeLinkPinOK(cvm8E));
        }
        //卡片状态
        //0x0000激活， 0x0100被锁。
        ret.put("9B", HEX.bytesToHex(new byte[2]));
        String iAC_Denial = ret.get("9F63") ;
        String iAC_Deniald = ret.get("9F10") ;
        String EFA1 ="00"; 
        // EFA1 becomes 01 only when 9F10 has 0701 at hex chars 18 to 22, and its chars 32 to 36
        // equal 9F63's chars 18 to 22 with bit 15 set and bits 4 to 7 equal to B. For example,
        // 80B0 gives bit 15 = 1 and (0x80B0>>>4)&0xF = 0xB. Values too short make substring throw,
        // which is caught and leaves 00.
        if (iAC_Denial != null&& iAC_Deniald!= null){       // 9F63有值,则再判断 9F10有没有值
            try{
                if("0701".equals(iAC_Deniald.substring(18,22) )){
                    String eev = iAC_Deniald.substring(32,36) ;
                    if(eev.equals(iAC_Denial.substring(18,22))){
                        int eevi = Integer.parseInt(eev,16);
                        if(((eevi>>>15)&0x01)==1 && ((eevi>>>4)&0x0F)==0x0B){ //b1b0为01,b1b0为1011
                            EFA1="01"; // 2次拒绝;
                        }
                    }
                }
                
            }catch(Exception e){
                
            }           
        } 
        ret.put("EFA1", EFA1);
        ret.put("8A", "21");
        System.out.println("@@@9F74:" + ret.get("9F74")
                + "   8A:" + ret.get("8A")
                + " 9F21:" + ret.get("9F21"));

        TLV.haveAllTag(ret, "9F26,9F27,9F10,9F37,9F36,95,9A,9C,9F02,5F2A,82,9F1A,9F03,9F33,9F34,9F35,9F1E,9F41,9F63,84,9F09,8A,9F74,9F21,5F24,57,5A,5F34,50,9F12,4F,9F06,84,9F09,EFA0,9B,EFA1");
        System.out.println(ret.keySet());
        String s1 = TLV.pack(ret, "9F26,9F27,9F10,9F37,9F36,95,9A,9C,9F02,5F2A,82,9F1A,9F03,9F33,9F34,9F35,9F1E,9F41,9F63,84,9F09,8A,9F74,9F21");
        String s2 = TLV.pack(ret, "5F24,57,5A,5F34,50,9F12,4F,9F06,84,9F09,EFA0,9B,EFA1");
        return s1 + "," + s2;

    }
}
