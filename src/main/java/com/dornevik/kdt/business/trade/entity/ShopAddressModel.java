/*
 * Holds a shop address parsed by Gson; @Keep protects it from shrinking, and unannotated fields
 * map from keys equal to their names.
 */
package com.dornevik.kdt.business.trade.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShopAddressModel {
    public long id;
    public String type;
    public String province;
    public String city;
    public String area;
    public String address;
    @SerializedName("contact_name") public String contactName;
    public String mobile;
    /**
     * The invoice, return and default markers are ints, not booleans, so the JSON must carry
     * numbers for them.
     */
    @SerializedName("is_invoice") public int isInvoice;
    @SerializedName("is_return") public int isReturn;
    @SerializedName("is_default") public int isDefault;
    @SerializedName("is_invoice_default") public int isInvoiceDefault;
    @SerializedName("is_return_default") public int isReturnDefault;
    @SerializedName("region_id") public long regionId;
}
