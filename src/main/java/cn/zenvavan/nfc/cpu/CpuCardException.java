package cn.zenvavan.nfc.cpu;

import java.util.Locale;

/**
 * A card command failed: the card answered an unexpected status word, or could not be reached.
 */
public class CpuCardException extends Exception {
    /** The status word the card answered, or -1 when there was none. */
    private final int code;

    public CpuCardException(String message) {
        super(message);
        this.code = -1;
    }

    public CpuCardException(int code) {
        super(String.format(Locale.ROOT, "SW=%04X", code));
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
