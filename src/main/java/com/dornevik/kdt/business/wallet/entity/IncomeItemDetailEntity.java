/*
 * Holds one income/expense line item; having no @SerializedName, it needs JSON keys equal to the
 * camelCase field names.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.support.annotation.Keep;

@Keep
public class IncomeItemDetailEntity {

    /**
     * inOut is a String, so these constants are compared as text, e.g. "1".equals(inOut) for money
     * coming in.
     */
    public static final String IN_OUT_TYPE_IN = "1";
    public static final String IN_OUT_TYPE_OUT = "2";

    public double balance;
    public String channel;
    public String createTime;
    public double money;
    public String url;
    public String remark;
    public String fromTo;
    public String kdtId;
    public String inOut;
    public String waterNo;
    public String payMethodName;
    public boolean hasOrderDetail;
    public String changeTypeName;
    public String orderNo;
}
