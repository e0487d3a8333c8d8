/*
 * Plain record of one verification log entry (order, customer, item, price, count, use time and
 * verifier), filled by Gson from snake_case keys.
 */
package com.dornevik.kdt.business.verification.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VirtualLogsEntity {
    /**
     * Type codes, 1 for a virtual code and 2 for a self-fetch code; nothing in this class reads
     * them.
     */
    public static final int VIRTUALCODE_TYPE = 1;
    public static final int SELFFETCHCODE_TYPE = 2;

    @SerializedName("order_no") public String mOrderNo;
    @SerializedName("customer_name") public String mCustomerName;
    @SerializedName("image_url") public String mImageUrl;
    @SerializedName("title") public String mTitle;
    @SerializedName("pay_price") public String mPayPrice;
    @SerializedName("item_num") public String mItemNum;
    @SerializedName("use_time") public String mUseTime;
    @SerializedName("verify_person") public String mVerifyPerson;

}
