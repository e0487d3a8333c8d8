/*
 * Gson-filled phone area code entry; the short JSON keys index, code, value, zh and eng fill
 * mIndex, mCode, mValue, mZh and mEng.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 国内、及国际手机号区号
 */
@Keep
public class MobileAreaCode {
    @SerializedName(value = "index")
    public int mIndex;
    @SerializedName(value = "code")
    public String mCode;
    @SerializedName(value = "value")
    public String mValue;
    @SerializedName(value = "zh")
    public String mZh;
    @SerializedName(value = "eng")
    public String mEng;
}
