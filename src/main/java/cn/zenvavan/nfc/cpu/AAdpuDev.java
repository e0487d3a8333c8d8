package cn.zenvavan.nfc.cpu;

import java.nio.charset.Charset;

/**
 * A channel that sends APDUs to a CPU card (an NFC IsoDep tag, a PC/SC reader); the ISO 7816-4 and
 * PBOC commands the card readers use are built on its one transport method.
 */
public abstract class AAdpuDev {

    /** Sends one command APDU and returns the reply split into data and status word. */
    public abstract CpuCard.CmdResult doCmd(byte[] cmd) throws CpuCardException;

    public CpuCard.CmdResult doCmd(String hexCmd) throws CpuCardException {
        return doCmd(HEX.hexToBytes(hexCmd));
    }

    /** SELECT by DF name, e.g. "1PAY.SYS.DDF01"; returns the FCI. */
    public byte[] selectFile(String dfName) throws CpuCardException {
        return selectFile(dfName.getBytes(Charset.forName("US-ASCII")));
    }

    /** SELECT by DF name or AID; returns the FCI, throws unless the card answers 9000. */
    public byte[] selectFile(byte[] name) throws CpuCardException {
        CpuCard.CmdResult r = doCmd("00A40400" + HEX.toBeHex(name.length, 1) + HEX.bytesToHex(name) + "00");
        r.check(0x9000);
        return r.rdata;
    }

    /**
     * READ RECORD of record rec in the file that sfi names as an AFL entry gives it (SFI in the top
     * five bits).
     */
    public byte[] readRecorde_unipay(byte sfi, int rec) throws CpuCardException {
        CpuCard.CmdResult r = doCmd("00B2" + HEX.toBeHex(rec, 1) + HEX.toBeHex((sfi & 0xF8) | 0x04, 1) + "00");
        r.check(0x9000);
        return r.rdata;
    }

    /** GET DATA of one tag (e.g. "9F79", "9F36"); the reply is the tag's TLV. */
    public byte[] readUnionPayCardData(String tag) throws CpuCardException {
        String p1p2 = tag.length() >= 4 ? tag.substring(tag.length() - 4) : "00" + tag;
        CpuCard.CmdResult r = doCmd("80CA" + p1p2 + "00");
        r.check(0x9000);
        return r.rdata;
    }
}
