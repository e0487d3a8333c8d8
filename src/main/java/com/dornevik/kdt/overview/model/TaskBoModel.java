/*
 * Holds one task as plain public fields. With no SerializedName, Gson reads JSON keys equal to
 * these field names.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

@Keep
public class TaskBoModel {
    public String name;
    public int id;
    public String description;
    public int shareTarget;
    public int status;
    public int shareTimes;
    public String iconUrl;
    public String checkMethod;
    public String url;
}
