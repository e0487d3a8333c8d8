/*
 * Holds one goods group row: id, parent id, name, kdtId, status, and creation and update times,
 * all boxed so any may be null. The seven-argument constructor fills every field, the no-argument
 * one leaves them null for the setters, and setDaoSession links the object to a session and caches
 * that session's GoodsGroupDao.
 */
package com.youzan.retail.goods.db;

public class GoodsGroup {
    private Long id;
    private Long parentId;
    private String name;
    private Long kdtId;
    private Long createTime;
    private Integer status;
    private Long updateTime;

    public GoodsGroup(Long id, Long parentId, String name, Long kdtId, Long createTime, Integer status, Long updateTime) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.kdtId = kdtId;
        this.createTime = createTime;
        this.status = status;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getKdtId() {
        return kdtId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * transient keeps both links out of Java serialization, so a deserialized object has them null
     * until setDaoSession runs again.
     */
    private transient DaoSession daoSession;

    private transient GoodsGroupDao goodsGroupDao;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears the cached DAO instead of calling getGoodsGroupDao on null.
        goodsGroupDao = daoSession != null ? daoSession.getGoodsGroupDao() : null;
    }

    public GoodsGroup() {
    }
}
