/*
 * Plain data holder with four Long ids and five String fields, all nullable, each read and written
 * through a getter and setter with no checks or side effects.
 */
package com.youzan.retail.goods.db;

public class GoodsSearch {
    private Long id;
    private Long kdtId;
    private Long groupId;
    private Long propId;
    private String goodsName;
    private String barcode;
    private String code;
    private String keyword;
    private String alias;

    /**
     * Takes the ids first and then the text fields: id, kdtId, groupId, propId, goodsName,
     * barcode, code, keyword, alias. Callers must keep this order, since two adjacent String
     * arguments can be swapped without a compile error.
     */
    public GoodsSearch(Long id, Long kdtId, Long groupId, Long propId, String goodsName, String barcode, String code, String keyword, String alias){
        this.id = id;
        this.kdtId = kdtId;
        this.groupId = groupId;
        this.propId = propId;
        this.goodsName= goodsName;
        this.barcode = barcode;
        this.code = code;
        this.keyword = keyword;
        this.alias = alias;
    }

    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPropId(Long propId) {
        this.propId = propId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getId() {
        return id;
    }

    public Long getPropId() {
        return propId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getAlias() {
        return alias;
    }

    public String getBarcode() {
        return barcode;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getKdtId() {
        return kdtId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public GoodsSearch() {

    }
}
