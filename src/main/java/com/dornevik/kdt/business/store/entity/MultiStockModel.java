/*
 * Result of a batch stock operation as parsed by Gson. It holds one list of strings for entries
 * that succeeded and one for entries that failed.
 */
package com.dornevik.kdt.business.store.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiStockModel {
    @SerializedName("success")
    public List<String> success;
    @SerializedName("fail")
    public List<String> fail;
}
