/*
 * Holds the shop-registration form that Gson turns into JSON under each annotated key;
 * Serializable lets it travel in a Bundle or Intent.
 */
package com.dornevik.kdt.business.team.remote.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @desc : 注册店铺参数实体
 */

@Keep
public class CreateShopRequest implements Serializable {

    /**
     * Defaults to 0, which Gson keeps on parsing when the key is absent.
     */
    @SerializedName("skip_init")
    public int skipInit = 0;

    @SerializedName("image_captcha")
    public String imageCaptcha;

    public String lng;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("business")
    public String business;

    @SerializedName("area")
    public String district;

    @SerializedName("team_name")
    public String shopName;


    /**
     * Unannotated fields such as areaId and businessId use their Java names as keys.
     */
    public String areaId;

    public String lat;

    @SerializedName("province")
    public String  province;//省,如浙江省


    @SerializedName("city")
    public String city;//市

    @SerializedName("address")
    public String address;

    @SerializedName("mobile")
    public String mobile;

    public String businessId;
}
