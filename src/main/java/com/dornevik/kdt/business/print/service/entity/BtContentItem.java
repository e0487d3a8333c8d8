/*
 * One printed cell parsed by Gson: the JSON key "pagerWidth" lands in the field named weight, and
 * the other keys match their field names.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BtContentItem {
    @SerializedName("pagerWidth")
    public int weight;
    public String typeFace;
    public String fontSize;
    public String textAlign;
    public String contentType;
    public String content;
}
