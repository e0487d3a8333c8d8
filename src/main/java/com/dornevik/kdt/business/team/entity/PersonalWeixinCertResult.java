package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

/**
 * The "result" of a personal WeChat certification order: the prepay order the fee is paid with.
 * It is written back to JSON and read as a WXPrePayItem, so it keeps WeChat's key names.
 */
@Keep
public class PersonalWeixinCertResult {

    public String partnerid;

    public String prepayid;

    public String timestamp;

    public String noncestr;

    public String sign;
}
