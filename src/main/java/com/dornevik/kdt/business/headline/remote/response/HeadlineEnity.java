/*
 * Gson fills this read-only model from the server's snake_case keys through @SerializedName, and
 * the getters are the only way to read it. @Keep stops the shrinker from renaming or removing the
 * class and fields that the reflection depends on. A key the server leaves out keeps the Java
 * default: 0 for the long ids and counts, and null for the strings, the list and the boxed
 * promotion flag.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One headline (article, activity or promotion) of a headline section.
 */
@Keep
public class HeadlineEnity {
    /**
     * Server id of the content. CommonHeadlineListFragment sends it to analytics and puts it in
     * the web-view link as "id".
     */
    @SerializedName("content_id")
    private long contentId;
    @SerializedName("content_title")
    private String contentTitle;
    @SerializedName("content_img")
    private String contentImg;
    @SerializedName("content_url")
    private String contentUrl;
    @SerializedName("section_type")
    private String sectionType;
    /**
     * A long, so a count that is missing reads as 0 rather than null.
     */
    @SerializedName("view_count")
    private long viewCount;
    @SerializedName("address")
    private String address;
    @SerializedName("activity_status")
    private String activityStatus;
    /**
     * The start, end and end-of-report times are kept as the strings the server sends; nothing
     * here parses them.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("end_report_time")
    private String endReportTime;
    @SerializedName("subscribe_account_name")
    private String subscribeAccountName;
    /** Whether the item is a promotion slot rather than a plain article. */
    @SerializedName("promotion")
    private Boolean promotion;
    /** "list" or "topic" for a promotion slot. */
    @SerializedName("promotion_type")
    private String promotionType;
    /** The topics of a topic row (section type "topic"); null for other rows. */
    @SerializedName("data")
    private List<TopicEnity> data;

    public List<TopicEnity> getData() {
        return data;
    }

    public long getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentImg() {
        return contentImg;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getSectionType() {
        return sectionType;
    }

    public long getViewCount() {
        return viewCount;
    }

    public String getAddress() {
        return address;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndReportTime() {
        return endReportTime;
    }

    public String getSubscribeAccountName() {
        return subscribeAccountName;
    }

    /**
     * Boxed, so it is null when the key is absent, and unboxing it straight into a boolean would
     * then throw a NullPointerException.
     */
    public Boolean getPromotion() {
        return promotion;
    }

    /**
     * Null when the server sends no "promotion_type" key, for example on a plain article.
     */
    public String getPromotionType() {
        return promotionType;
    }
}
