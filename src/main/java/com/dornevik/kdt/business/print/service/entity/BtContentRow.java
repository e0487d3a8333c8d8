/*
 * One printed row for Gson: JSON "cols" fills contentItems, alongside a blank-line count and the
 * row width.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BtContentRow {
    public int blankLineNum;
    @SerializedName("cols")
    public List<BtContentItem> contentItems;
    public int rowWidth;
}
