/*
 * Maps three delivery-mode flags from snake_case JSON keys through Gson. They are kept as boxed
 * Booleans, so a missing key reads as null rather than false. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.youzan.mobile.biz.retail.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TransportModeDTO {
    @SerializedName("is_local")
    private Boolean cityDelivery;
    @SerializedName("is_express")
    private Boolean express;
    @SerializedName("is_self")
    private Boolean selfPick;

    public Boolean getCityDelivery() {
        return cityDelivery;
    }

    public Boolean getExpress() {
        return express;
    }

    public Boolean getSelfPick() {
        return selfPick;
    }

    public void setCityDelivery(Boolean cityDelivery) {
        this.cityDelivery = cityDelivery;
    }

    public void setExpress(Boolean express) {
        this.express = express;
    }

    public void setSelfPick(Boolean selfPick) {
        this.selfPick = selfPick;
    }
}
