/*
 * Holds the last price change of a trade as parsed by Gson: new and original payment and post fee,
 * all as strings, plus tid, a long operation id and an int isAllowPreference flag.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class PriceLastUpdateEntity {
    @SerializedName("new_payment")
    public String newPayment;
    @SerializedName("new_post_fee")
    public String newPostFee;
    @SerializedName("origin_payment")
    public String originPayment;
    @SerializedName("origin_post_fee")
    public String originPostFee;
    @SerializedName("tid")
    public String tid;
    @SerializedName("operation_id")
    public long operationId;
    @SerializedName("is_allow_preference")
    public int isAllowPreference;
}
