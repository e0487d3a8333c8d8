package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.pay.iso8583.Body;

/**
 * A decoded channel packet: TPDU, message header (where the channel has one), the ISO 8583 body,
 * and the result of checking its MAC (0 not checked, 1 correct, 2 wrong).
 */
public class Msg {
    public String tpdu;
    public String head;
    public Body body;
    public int macResult;

    /** The host's answer, from field 39. */
    public RespCode getReqCode() {
        return new RespCode(body == null ? null : body.get(39));
    }

    /**
     * The host's answer to a scan-code payment: the code from field 39 with the host's explanation
     * of the result from field 63.
     */
    public RespCode getReqCode2() {
        return new RespCode(body == null ? null : body.get(39), body == null ? null : body.get(63));
    }

    @Override
    public String toString() {
        return "tpdu=" + tpdu + (head != null ? " head=" + head : "") + " mac=" + macResult + "\n" + body;
    }
}
