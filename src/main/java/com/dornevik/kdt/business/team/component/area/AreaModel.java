/*
 * One area's id and name, with child areas read from the JSON key list, forming a nested tree.
 */
package com.dornevik.kdt.business.team.component.area;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AreaModel {
    public int id;
    public String name;
    @SerializedName("list")
    public List<AreaModel> subAreas;
}
