/*
 * Plain Gson-bound record of four string fields, each with a plain getter and setter.
 */
package com.dornevik.kdt.business.team.entity;

import com.google.gson.annotations.SerializedName;

public class CertificationInfoItem {
    /**
     * Private fields are still filled by Gson, which reads the snake_case names from these
     * annotations by reflection.
     */
    @SerializedName("tool_status")
    private String toolStatus;
    @SerializedName("tool_parameter")
    private String toolParameter;
    @SerializedName("tool_type")
    private String toolType;
    @SerializedName("tool_title")
    private String toolTitle;

    public String getToolParameter() {
        return toolParameter;
    }

    public String getToolStatus() {
        return toolStatus;
    }

    public String getToolTitle() {
        return toolTitle;
    }

    public String getToolType() {
        return toolType;
    }

    public void setToolParameter(String toolParameter) {
        this.toolParameter = toolParameter;
    }

    public void setToolStatus(String toolStatus) {
        this.toolStatus = toolStatus;
    }

    public void setToolTitle(String toolTitle) {
        this.toolTitle = toolTitle;
    }

    public void setToolType(String toolType) {
        this.toolType = toolType;
    }
}
