/*
 * Plain holder for one GOODS_GROUP_RELATION row holding a groupId and an itemId under a kdtId.
 * GoodsGroupRelationDao builds it from cursor columns and reads it back through the getters; every
 * field may be null.
 */
package com.youzan.retail.goods.db;

public class GoodsGroupRelation {
    private Long id;
    private Long kdtId;
    private Long groupId;
    private Long itemId;

    public GoodsGroupRelation(Long id, Long kdtId, Long groupId, Long itemId){
        this.id = id;
        this.kdtId = kdtId;
        this.groupId = groupId;
        this.itemId = itemId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public Long getItemId() {
        return itemId;
    }

    public Long getKdtId() {
        return kdtId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    /**
     * Leaves every field null; a null id lets the DAO's insert assign one.
     */
    public GoodsGroupRelation(){

    }
}
