/*
 * Drives a management card through an APDU device: it logs in by selecting a file and verifying a
 * PIN, then either has the card process a key block or reads an internal card number. Each public
 * operation calls login first, so the card must accept the PIN before any other command; the
 * IsoDep overloads only wrap the tag in AdpuDevIsoDep and delegate.
 */
package cn.zenvavan.nfc.cpu;

import android.nfc.tech.IsoDep;

public class YiTongManagerCard {

    public static String decodeTMK(IsoDep iso, String pin, String tmk) throws CpuCardException {
        AAdpuDev dev = new AdpuDevIsoDep(iso);
        return decodeTMK(dev, pin, tmk);
    }

    public static String getCardID(IsoDep iso, String pin) throws CpuCardException {
        AAdpuDev dev = new AdpuDevIsoDep(iso);
        return getCardID(dev, pin);
    }

    /**
     * Selects file 4F01, then sends VERIFY (00 20) with the PIN as hex digits. An odd-length PIN
     * gets a trailing 0, so 12345 is sent as 123450 with Lc 03; any status other than 9000 throws
     * from check.
     */
    private static void login(AAdpuDev dev, String pin) throws CpuCardException {
        CpuCard.CmdResult cr_s = dev.doCmd("00A40000024F01");
        cr_s.check(0x9000);
        System.out.println(HEX.bytesToHex(cr_s.rdata));
        if ((pin.length() & 1) != 0) {
            pin = pin + "0";
        }
        String cmd = "00200000" + HEX.toBeHex(pin.length() / 2, 1) + pin;
        dev.doCmd(cmd).check(0x9000);
    }

    // 解密主密钥
    public static String decodeTMK(AAdpuDev dev, String pin, String tmk) throws CpuCardException {
        login(dev, pin);
        String mk = tmk.substring(32);
        String km = tmk.substring(0, 32);

        String TMK = "00A40000021001";
        dev.doCmd(TMK).check(0x9000);
        /**
         * 校验TMK
         */
        String s1 = "801A080100";
        dev.doCmd(s1).check(0x9000);
        dev.doCmd(s1);
        // 导出主密钥
        String imptp = "80FA8000" + HEX.toBeHex(km.length() / 2, 1) + km;
        CpuCard.CmdResult rr = dev.doCmd(imptp);
        rr.check(0X9000);

        byte[] x = rr.rdata;
        // The reply and an 8-byte zero block are passed to DES.des3encrypt, and the result is only
        // printed; on an error, a stays zero.
        byte[] a = new byte[8];
        try {
            a = DES.des3encrypt(x, a);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println(mk + " " + HEX.bytesToHex(a));
        String decodeTMK = HEX.bytesToHex(x);
        return decodeTMK;
    }

    // 返回内部卡号
    public static String getCardID(AAdpuDev dev, String pin) throws CpuCardException {
        login(dev, pin);
        String getcardID = "00B0950000";
        CpuCard.CmdResult rr = dev.doCmd(getcardID);
        rr.check(0X9000);
        byte[] res = rr.rdata;
        String jieguo = HEX.bytesToHex(res);
        System.out.println(jieguo);
        System.out.println("工号:" + jieguo.substring(0, 10));
        System.out.println("发行日期:" + jieguo.substring(10, 10 + 8));
        System.out.println("有效期:" + jieguo.substring(18, 18 + 8));
        System.out.println("卡状态:" + jieguo.substring(26, 26 + 2));
        System.out.println("内部卡号(管理卡号):" + jieguo.substring(28, 28 + 16));
        System.out.println("授权业务" + jieguo.substring(44, 44 + 2));
        return jieguo.substring(28, 28 + 16);
    }

}
