package cn.zenvavan.pay.UnionPay;

/**
 * A host response code (ISO 8583 field 39) and what it means. {@link #getFlag()} is 'A' for an
 * approval; other flags are refusals ('B'), retry or contact-issuer answers ('C'), and local
 * outcomes ('Z': the terminal made the code itself, "FF" failed, "++" nothing to reverse).
 */
public class RespCode {
    private final String code;
    private final String errorMsg;
    /** The order number the host gave back with this answer, where it gave one. */
    public String OrderNo;
    /** Set when a reversal (undo) could not be completed. */
    public boolean isUndoErr;

    public RespCode(String code) {
        this(code, null);
    }

    public RespCode(String code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public String getCode() {
        return code;
    }

    public char getFlag() {
        if (code == null) {
            return 'Z';
        }
        String c = code.trim().toUpperCase();
        if (c.equals("00") || c.equals("10") || c.equals("11") || c.equals("A2") || c.equals("A4")
                || c.equals("A5") || c.equals("A6")) {
            return 'A';
        }
        if (c.equals("01") || c.equals("02") || c.equals("03") || c.equals("06") || c.equals("19")
                || c.equals("91") || c.equals("96") || c.equals("98")) {
            return 'C';
        }
        if (c.equals("FF") || c.equals("++") || c.length() != 2) {
            return 'Z';
        }
        return 'B';
    }

    /** A readable reason: the message given with the code, else the code's standard meaning. */
    public String getErrorMsg() {
        if (errorMsg != null) {
            return errorMsg;
        }
        if (code == null) {
            return "no response";
        }
        String c = code.trim().toUpperCase();
        if (c.equals("00")) return "approved";
        if (c.equals("01") || c.equals("02")) return "refer to card issuer";
        if (c.equals("03")) return "invalid merchant";
        if (c.equals("04") || c.equals("07") || c.equals("41") || c.equals("43")) return "pick up card";
        if (c.equals("05")) return "do not honour";
        if (c.equals("12")) return "invalid transaction";
        if (c.equals("13")) return "invalid amount";
        if (c.equals("14")) return "invalid card number";
        if (c.equals("25")) return "original transaction not found";
        if (c.equals("30")) return "format error";
        if (c.equals("51")) return "insufficient funds";
        if (c.equals("54")) return "expired card";
        if (c.equals("55")) return "incorrect PIN";
        if (c.equals("61")) return "exceeds amount limit";
        if (c.equals("75")) return "PIN tries exceeded";
        if (c.equals("91") || c.equals("96") || c.equals("98")) return "issuer or switch unavailable";
        if (c.equals("94")) return "duplicate transaction";
        if (c.equals("A0")) return "MAC check failed";
        if (c.equals("FF")) return "transaction failed";
        if (c.equals("++")) return "nothing to reverse";
        return "response code " + c;
    }

    @Override
    public String toString() {
        return code + (errorMsg != null ? ":" + errorMsg : "");
    }
}
