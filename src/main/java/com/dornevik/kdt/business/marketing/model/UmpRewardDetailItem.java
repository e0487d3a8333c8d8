/*
 * Describes one reward promotion, filled by Gson from its JSON keys, and can be stored with Java
 * serialization. Gson's JsonArray is not Serializable, so serialPersistentFields leaves
 * specifyItems out of the default field set. writeObject and readObject instead carry that array
 * as JSON text written right after the default fields. getSingleRewardList turns the array into
 * GoodsListEntity objects on each call, and the two format getters shorten the start and end
 * strings for display.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.List;

/**
 * @desc 优惠规则订单活动model
 */
@Keep
public class UmpRewardDetailItem implements Serializable {
    /**
     * 满减优惠活动ID
     */
    @SerializedName("activity_id")
    private long activityId;
    /**
     * 满减优惠活动标题
     */
    private String title;
    /**
     * 满减类型
     */
    @SerializedName("meet_type")
    private int meetType;
    /**
     * 是否循环满减
     */
    private boolean circle;
    /**
     * 优惠类型
     */
    @SerializedName("preference_type")
    private String preferenceType;
    /**
     * 开始时间
     */
    @SerializedName("start_at")
    private String startAt;
    /**
     * 结束时间
     */
    @SerializedName("end_at")
    private String endAt;
    /**
     * 优惠规则列表
     */
    @SerializedName("preference_rules")
    private List<UmpRewardsRuleItem> preferenceRules;
    /**
     * 优惠范围
     */
    @SerializedName("range_type")
    private String rangeType;
    /**
     * 创建时间
     */
    @SerializedName("created")
    private String created;

    /**
     * Raw JSON array kept unparsed. getSingleRewardList parses it on demand, and setSpecifyItems
     * replaces it whole.
     */
    @SerializedName("specify_items")
    private JsonArray specifyItems;

    /**
     * Java serialization writes specifyItems separately as JSON text.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("activityId", long.class),
            new ObjectStreamField("title", String.class),
            new ObjectStreamField("meetType", int.class),
            new ObjectStreamField("circle", boolean.class),
            new ObjectStreamField("preferenceType", String.class),
            new ObjectStreamField("startAt", String.class),
            new ObjectStreamField("endAt", String.class),
            new ObjectStreamField("preferenceRules", List.class),
            new ObjectStreamField("rangeType", String.class),
            new ObjectStreamField("created", String.class)
    };

    /**
     * defaultWriteObject writes only the ten fields named in serialPersistentFields. The array
     * follows as one extra object, either its JSON text or null, so readObject must read it back
     * at exactly this point.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(specifyItems == null ? null : specifyItems.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        // A null string restores a null array, so an item without specifyItems survives a round
        // trip unchanged. Non-null text is parsed and must be a JSON array, or getAsJsonArray
        // throws.
        specifyItems = json == null ? null : new JsonParser().parse(json).getAsJsonArray();
    }

    public long getActivityId() {
        return activityId;
    }

    public String getCreated() {
        return created;
    }

    public String getEndAt() {
        return endAt;
    }

    /**
     * Swaps every hyphen for a slash and keeps the text before the first space, so a value shaped
     * like Y-M-D h:m:s becomes Y/M/D. A value with no space is returned whole, and endAt must be
     * non-null. getStartAtFormat does the same for startAt.
     */
    public String getEndAtFormat() {
        return endAt.replace("-", "/").split(" ")[0];
    }

    public int getMeetType() {
        return meetType;
    }

    public List<UmpRewardsRuleItem> getPreferenceRules() {
        return preferenceRules;
    }

    public String getPreferenceType() {
        return preferenceType;
    }

    public String getRangeType() {
        return rangeType;
    }

    /**
     * Another name for getPreferenceRules. Both return the same list, and setRewardsRuleList
     * writes the same field as setPreferenceRules.
     */
    public List<UmpRewardsRuleItem> getRewardsRuleList() {
        return preferenceRules;
    }

    /**
     * Builds a fresh list of GoodsListEntity from specifyItems through JsonUtils on every call, so
     * changes to the returned entries are not written back into the JSON array.
     */
    public List<GoodsListEntity> getSingleRewardList() {
        List<GoodsListEntity> singleRewardList;
        singleRewardList = JsonUtils.parseJsonArray(specifyItems, GoodsListEntity.class);
        return singleRewardList;
    }

    public JsonArray getSpecifyItems() {
        return specifyItems;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getStartAtFormat() {
        return startAt.replace("-", "/").split(" ")[0];
    }

    public String getTitle() {
        return title;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setMeetType(int meetType) {
        this.meetType = meetType;
    }

    public void setPreferenceRules(List<UmpRewardsRuleItem> preferenceRules) {
        this.preferenceRules = preferenceRules;
    }

    public void setPreferenceType(String preferenceType) {
        this.preferenceType = preferenceType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public void setRewardsRuleList(List<UmpRewardsRuleItem> preferenceRules) {
        this.preferenceRules = preferenceRules;
    }

    public void setSpecifyItems(JsonArray specifyItems) {
        this.specifyItems = specifyItems;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
