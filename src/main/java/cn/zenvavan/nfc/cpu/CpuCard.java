package cn.zenvavan.nfc.cpu;

import java.util.Locale;

/**
 * Replies of a contact or contactless CPU card (ISO 7816-4 APDUs).
 */
public class CpuCard {

    /** One APDU reply: the status word (SW1 SW2) and the data before it. */
    public static class CmdResult {
        public final int code;
        public final byte[] rdata;

        public CmdResult(int code, byte[] rdata) {
            this.code = code;
            this.rdata = rdata;
        }

        /** Throws when the status word is not the expected one (usually 0x9000). */
        public void check(int expected) throws CpuCardException {
            if (code != expected) {
                throw new CpuCardException(code);
            }
        }

        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%04X:", code) + HEX.bytesToHex(rdata);
        }
    }
}
