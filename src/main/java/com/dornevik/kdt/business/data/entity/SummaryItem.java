/*
 * Holds one summary entry with a title, a value and a subtitle pair, filled by Gson from JSON or
 * by SummaryListItem's factory through the package-private setters. setSubTitle picks the subtitle
 * text from a QuotaItem type constant.
 */
package com.dornevik.kdt.business.data.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.R;

/**
 * 各项摘要条目(新)
 */
public class SummaryItem {

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private String value;

    @SerializedName("subtitle")
    private String subTitle;

    @SerializedName("subvalue")
    private String subValue;

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubValue() {
        return subValue;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    void setTitle(final String title) {
        this.title = title;
    }

    /**
     * TYPE_DAILY and TYPE_MONTHLY pick a localized string; TYPE_NOW and any other int, such as 2,
     * leave subTitle null. subValue is never set here.
     */
    void setSubTitle(Context context, @QuotaItem.Type final int type) {
        switch (type) {
            case QuotaItem.TYPE_NOW:
                subTitle = null;
                break;
            case QuotaItem.TYPE_DAILY:
                subTitle = context.getString(R.string.quota_sub_title_daily);
                break;
            case QuotaItem.TYPE_MONTHLY:
                subTitle = context.getString(R.string.quota_sub_title_monthly);
                break;
            default:
                subTitle = null;
        }
    }

}
