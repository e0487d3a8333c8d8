/*
 * Reads the captcha string at response.captcha; a missing response object leaves response null, so
 * check it before reading captcha.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class CaptchaResponse extends BaseResponse {


    @SerializedName("response")
    public Data response;

    public static final class Data {
        @SerializedName("captcha")
        public String captcha;
    }
}
