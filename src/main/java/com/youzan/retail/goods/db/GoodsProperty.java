/*
 * Plain holder for one GOODS_PROPERTY row: a propId with its name and values text under a kdtId,
 * plus two flags and an update time. GoodsPropertyDao fills it through the eight-argument
 * constructor or the setters and reads it back through the getters.
 */
package com.youzan.retail.goods.db;

import android.support.annotation.Keep;

@Keep
public class GoodsProperty {
    private Long id;
    private Long kdtId;
    private Long propId;
    private String propName;
    private String propValues;
    /**
     * Both flags are primitive booleans, so they are never null and default to false. The DAO
     * stores them as 1 or 0 in NOT NULL columns.
     */
    private boolean multiSelect;
    private Long updateTime;
    private boolean isDelete;

    public GoodsProperty(Long id, Long kdtId, Long propId, String propName, String propValues, boolean multiSelect, Long updateTime, boolean isDelete){
        this.id = id;
        this.kdtId = kdtId;
        this.propId = propId;
        this.propName = propName;
        this.propValues = propValues;
        this.multiSelect = multiSelect;
        this.updateTime = updateTime;
        this.isDelete = isDelete;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public Long getKdtId() {
        return kdtId;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public Long getPropId() {
        return propId;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropValues() {
        return propValues;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setPropId(Long propId) {
        this.propId = propId;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropValues(String propValues) {
        this.propValues = propValues;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves the object fields null and both flags false.
     */
    public GoodsProperty(){

    }
}
