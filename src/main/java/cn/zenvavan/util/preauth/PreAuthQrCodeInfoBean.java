package cn.zenvavan.util.preauth;

/**
 * What the QR code printed on a pre-authorization slip carries, so that the pre-authorization can
 * later be completed or cancelled: the card, the authorized amount and the original transaction's
 * batch, terminal trace number, date, reference number and authorization code. Read from the
 * code's JSON by Gson.
 */
public class PreAuthQrCodeInfoBean {
    private String cardID;
    private String authAmount;
    private String cardValidityPeriod;
    private String orginalAuthNum;
    private String orginalBatch;
    private String orginalPosNumer;
    private String orginalTranscationData;
    private String orginalReferenceNumer;

    public String getCardID() {
        return cardID;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public String getCardValidityPeriod() {
        return cardValidityPeriod;
    }

    public String getOrginalAuthNum() {
        return orginalAuthNum;
    }

    public String getOrginalBatch() {
        return orginalBatch;
    }

    public String getOrginalPosNumer() {
        return orginalPosNumer;
    }

    public String getOrginalTranscationData() {
        return orginalTranscationData;
    }

    public String getOrginalReferenceNumer() {
        return orginalReferenceNumer;
    }
}
