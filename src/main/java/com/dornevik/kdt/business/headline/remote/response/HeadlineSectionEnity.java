/*
 * Gson fills one section tab from the server's keys. The setters also let code build or change a
 * section without going through Gson.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of the headline page (for example 推荐 / recommend).
 */
@Keep
public class HeadlineSectionEnity {
    /**
     * Section id. It is a primitive, so it reads 0 when absent.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("section_name")
    private String sectionName;
    /**
     * The section type string, which CommonHeadlineListFragment sends as the filter when it asks
     * for the section's headlines.
     */
    @SerializedName("section_type")
    private String sectionType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }
}
