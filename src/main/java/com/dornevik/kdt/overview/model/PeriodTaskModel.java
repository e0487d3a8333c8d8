/*
 * Holds one period's visitor, price and rate figures alongside their targets, plus a task count, a
 * done count and the task list.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PeriodTaskModel {
    /**
     * These fields have no SerializedName, so Gson matches JSON keys that equal the Java field
     * names exactly.
     */
    public int visitors;

    public double perPrice;
    public double changeRate;

    public int targetVisitors;
    public double targetPerPrice;
    public double targetChangeRate;

    public String periodName;
    public String iconUrl;

    public int totalNum;
    public int doneNum;

    public int periodTaskId;

    /**
     * Each entry is a TaskBoModel, whose fields are also matched by their Java names.
     */
    @SerializedName("taskList")
    public List<TaskBoModel> taskList;
}
