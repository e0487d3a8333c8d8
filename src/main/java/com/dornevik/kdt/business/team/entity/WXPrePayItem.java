package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

/**
 * A WeChat Pay prepay order from the server, with WeChat's own key names, from which the
 * certification fee PayReq is built.
 */
@Keep
public class WXPrePayItem {

    private String partnerid;

    private String prepayid;

    private String timestamp;

    private String noncestr;

    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getSign() {
        return sign;
    }
}
