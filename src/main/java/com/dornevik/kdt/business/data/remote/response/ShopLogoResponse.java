/*
 * Reply of getShopLogo: the response key holds an object whose use_self_logo and logo keys are
 * read into Data; @Keep exempts both classes from code shrinking.
 */
package com.dornevik.kdt.business.data.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ShopLogoResponse extends BaseResponse {

    @SerializedName("response")
    public Data response;

    public static class Data {

        /**
         * 是否使用了店铺自有logo
         * 1 : 代表是
         * 0 : 代表否
         */
        @SerializedName("use_self_logo")
        public int useSelfLogo;

        @SerializedName("logo")
        public String logo;
    }
}
