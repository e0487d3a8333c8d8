/*
 * Body wrapper for coupon verification, with NOT_VERIFY and VERIFIED as status strings. Both
 * nested classes have no fields, so Gson fills in nothing under "response".
 */
package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class VerifyCouponResponse extends BaseResponse {

    /**
     * Compared as strings, so a status must match these constants exactly, including case.
     */
    public static final String NOT_VERIFY = "NOT_VERIFY";
    public static final String VERIFIED = "VERIFIED";
    @SerializedName("response")
    public Response response;

    public final static class TicketResponse {

    }

    public final static class Response {

    }
}
