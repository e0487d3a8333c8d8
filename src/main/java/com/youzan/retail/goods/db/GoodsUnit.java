/*
 * Plain holder for one GOODS_UNIT row, read and written by GoodsUnitDao; every field is a nullable
 * wrapper, so a NULL column maps to null rather than zero.
 */
package com.youzan.retail.goods.db;

public class GoodsUnit {
    private Long id;
    private Long unitId;
    private Long conversionRate;
    private Integer measureType;
    private String name;
    private Long kdtId;
    /**
     * Parameter order matches the table's column order, which GoodsUnitDao.readEntity relies on
     * when it passes cursor values by position.
     */
    public GoodsUnit(Long id,Long unitId,Long conversionRate,Integer measureType,String name,Long kdtId) {
        this.id =id;
        this.unitId =unitId;
        this.conversionRate =conversionRate;
        this.measureType =measureType;
        this.name =name;
        this.kdtId =kdtId;
    }
    public Long getConversionRate() {
        return conversionRate;
    }
    public Long getId() {
        return id;
    }
    public Long getKdtId() {
        return kdtId;
    }
    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }
    public String getName() {
        return name;
    }
    public Long getUnitId() {
        return unitId;
    }
    public void setConversionRate(Long conversionRate) {
        this.conversionRate = conversionRate;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    public Integer getMeasureType() {
        return measureType;
    }
    public void setMeasureType(Integer measureType) {
        this.measureType = measureType;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves every field null, so a unit built this way has no id and is inserted as a new row.
     */
    public GoodsUnit(){
    }
}
