/*
 * Holds one headline or content entry read by Gson, covering its address, type, image, title, ID,
 * view count, URL and status.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class HeadlineEnity {

    @SerializedName("address")
    public String address;

    @SerializedName("section_type")
    public String sectionType;

    @SerializedName("content_img")
    public String contentImg;

    @SerializedName("content_title")
    public String contentTitle;

    /**
     * A missing key leaves the numeric ID and view count at 0. Every time field stays a raw
     * string.
     */
    @SerializedName("content_id")
    public long contentId;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("show_time")
    public String showTime;

    @SerializedName("view_count")
    public long viewCount;

    @SerializedName("content_url")
    public String contentUrl;

    @SerializedName("activity_status")
    public String activityStatus;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("end_report_time")
    public String endReportTime;

}
