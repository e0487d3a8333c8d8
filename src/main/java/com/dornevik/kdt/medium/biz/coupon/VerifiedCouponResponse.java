/*
 * Gson reply model whose "response" key maps to a Response with no fields, so parsing keeps only
 * whether that object was present, plus BaseResponse's own fields.
 */
package com.dornevik.kdt.medium.biz.coupon;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class VerifiedCouponResponse extends BaseResponse{
    @SerializedName("response")
    public Response response;

    public static final class Response {
    }

    public static final class CouponResponse {
    }


}
