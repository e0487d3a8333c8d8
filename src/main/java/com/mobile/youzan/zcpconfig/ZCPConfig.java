/*
 * The data for one page's config entry: its JS download address, an md5, a page id, an id and a
 * parameter string. Fields are filled from JSON by name.
 */
package com.mobile.youzan.zcpconfig;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ZCPConfig {
    @SerializedName("configParams")
    public String configParams;
    @SerializedName("id")
    public int id;
    // js 下载地址
    @SerializedName("js")
    public String js;
    // md5
    @SerializedName("md5")
    public String md5;
    @SerializedName("pageId")
    public int pageId;
}
