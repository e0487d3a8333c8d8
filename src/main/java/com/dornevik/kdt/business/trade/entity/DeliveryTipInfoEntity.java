/*
 * Holds whether tips are supported and a list of tip values as longs.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeliveryTipInfoEntity {

    @SerializedName("is_support")
    public boolean isSupport;
    @SerializedName("tips")
    public ArrayList<Long> tips;

}
