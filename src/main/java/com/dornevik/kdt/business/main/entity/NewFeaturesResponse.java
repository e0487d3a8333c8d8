/*
 * Gson target that holds the strings from the features JSON array.
 */
package com.dornevik.kdt.business.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewFeaturesResponse {
    @SerializedName("features")
    public List<String> features;
}
