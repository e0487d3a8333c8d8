/*
 * Models one reward activity that Gson parses. Dates are kept as text, the goods list is kept as a
 * raw JsonArray, and the rules are kept as a list. getSingleRewardList turns the JsonArray into
 * GoodsListEntity objects on each call, and the Format getters trim the date strings. writeObject
 * and readObject swap the JsonArray for its JSON text around default serialization, so the two
 * must read and write in the same order.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.utils.JsonUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable reward activity; the Gson JsonArray is written as JSON text, and the rule list
 * elements must be serializable for Java serialization to succeed.
 */
public class UmpRewardDetailItem implements Serializable{

    @SerializedName(value = "activity_id") private long activityId;
    private String created;
    @SerializedName(value = "end_at") private String endAt;
    @SerializedName(value = "preference_rules") private List<UmpRewardsRuleItem> preferenceRules;
    @SerializedName(value = "preference_type") private String preferenceType;
    @SerializedName(value = "range_type") private String rangeType;
    /**
     * Kept unparsed here; getSingleRewardList is what maps its elements onto GoodsListEntity.
     */
    @SerializedName(value = "specify_items") private JsonArray specifyItems;
    @SerializedName(value = "start_at") private String startAt;
    private String title;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getPreferenceType() {
        return preferenceType;
    }

    public void setPreferenceType(String preferenceType) {
        this.preferenceType = preferenceType;
    }

    public String getRangeType() {
        return rangeType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public JsonArray getSpecifyItems() {
        return specifyItems;
    }

    public void setSpecifyItems(JsonArray specifyItems) {
        this.specifyItems = specifyItems;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces every "-" with "/" and keeps the text before the first space, so "yyyy-MM-dd
     * HH:mm:ss" becomes "yyyy/MM/dd". Text without a space is returned whole after the
     * replacement.
     */
    public String getEndAtFormat() {
        return endAt.replace("-", "/").split(" ")[0];
    }

    /**
     * Works the same way as getEndAtFormat, applied to startAt.
     */
    public String getStartAtFormat() {
        return startAt.replace("-", "/").split(" ")[0];
    }

    /**
     * Hands specifyItems to JsonUtil.parseList on every call; no parsed list is cached, so each
     * call maps the elements again.
     */
    public List<GoodsListEntity> getSingleRewardList() {
        return JsonUtil.parseList(specifyItems, GoodsListEntity.class);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object.
     */
    public List<UmpRewardsRuleItem> getRewardsRuleList() {
        return preferenceRules;
    }

    public void setRewardsRuleList(List<UmpRewardsRuleItem> preferenceRules) {
        this.preferenceRules = preferenceRules;
    }

    /**
     * Nulls the field before defaultWriteObject so that the default pass skips the JsonArray. The
     * finally block restores the field even if writing throws. The JSON text, or null, is then
     * written after the default fields, which is where readObject expects it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonArray items = specifyItems;
        specifyItems = null;
        try {
            out.defaultWriteObject();
        } finally {
            specifyItems = items;
        }
        out.writeObject(items == null ? null : items.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The default fields must be read first, to match the write order, before the extra JSON
        // string.
        in.defaultReadObject();
        String json = (String) in.readObject();
        // A null string gives a null field. Otherwise the text is parsed back into a JsonArray; it
        // was produced by JsonArray.toString, so it is an array.
        specifyItems = json == null ? null : new JsonParser().parse(json).getAsJsonArray();
    }
}
