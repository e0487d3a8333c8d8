/*
 * Plain data holder for one shop_grey row, made up of a kdtId string and a boolean enable flag,
 * which ShopGreyDao reads and writes.
 */
package com.youzan.zanbizmenu.db;

public class ShopGrey {
    public String kdtId;
     
    public boolean enable;
    public ShopGrey(String kdtId, boolean enable) {
        this.kdtId = kdtId;
        this.enable = enable;
    }
 
    public ShopGrey() {
    }
 
    public boolean getEnable() {
        return this.enable;
    }
 
    public String getKdtId() {
        return this.kdtId;
    }
 
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
 
    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

}
