/*
 * Aggregates the store tab's permissions: fourteen lettered option flags plus five nested
 * permission objects, each created with the tab so they start non-null. grantBasic turns on
 * options A to J and M and fans out to the nested goods, order, store and verify permissions.
 * grantFull runs grantBasic first, then adds option N, the full store grant and both asset
 * options. The has checks and the getOption getters read the same fields, so a flag set by a grant
 * or a setter shows through both. The nested getters return the held objects themselves, so
 * changes made through them persist in this tab.
 */
package com.dornevik.kdt.medium.permission.store;

import com.dornevik.kdt.medium.permission.custom.OrderPermission;

/**
 * Store tab permission
 */

public class StoreTabPermission {
    private boolean optionA;
    private boolean optionB;
    private boolean optionC;
    private boolean optionD;
    private boolean optionE;
    private boolean optionF;
    private boolean optionG;
    private boolean optionH;
    private boolean optionI;
    private boolean optionJ;
    private boolean optionK;
    private boolean optionL;
    private boolean optionM;
    private boolean optionN;

    /**
     * Can be replaced through setStoreManage; the grants act on whichever instance is held when
     * they run.
     */
    private StoreManagePermission storeManage = new StoreManagePermission();
    private OrderPermission orderPermission = new OrderPermission();
    private GoodsManagePermission goodsManage = new GoodsManagePermission();
    private AssetManagePermission assetManage = new AssetManagePermission();
    private VerifyManagePermission verifyManage = new VerifyManagePermission();

    public StoreTabPermission setOptionH(boolean optionH) {
        this.optionH = optionH;
        return this;
    }

    public StoreTabPermission setOptionA(boolean optionA) {
        this.optionA = optionA;
        return this;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot sit inside a setter chain.
     */
    public void setOptionM(boolean optionM) {
        this.optionM = optionM;
    }

    public StoreTabPermission setOptionI(boolean optionI) {
        this.optionI = optionI;
        return this;
    }

    public StoreTabPermission setOptionD(boolean optionD) {
        this.optionD = optionD;
        return this;
    }

    public boolean getOptionH() {
        return optionH;
    }

    public boolean getOptionM() {
        return optionM;
    }

    public StoreTabPermission setOptionL(boolean optionL) {
        this.optionL = optionL;
        return this;
    }

    public boolean getOptionD() {
        return optionD;
    }

    public StoreTabPermission setOptionC(boolean optionC) {
        this.optionC = optionC;
        return this;
    }

    public StoreTabPermission setOptionB(boolean optionB) {
        this.optionB = optionB;
        return this;
    }

    public boolean getOptionL() {
        return optionL;
    }

    public boolean getOptionG() {
        return optionG;
    }

    public boolean getOptionN() {
        return optionN;
    }

    public boolean getOptionC() {
        return optionC;
    }

    public boolean getOptionF() {
        return optionF;
    }

    /**
     * Leaves K, L and N false, so hasStoreDetailPermission and hasPrintPermission stay false
     * afterwards. The nested calls only switch flags on, and storeManage.grantPartial throws
     * NullPointerException if setStoreManage stored null.
     */
    public void grantBasic() {
        optionA = true;
        optionB = true;
        optionC = true;
        optionD = true;
        optionE = true;
        optionF = true;
        optionG = true;
        optionH = true;
        optionI = true;
        optionJ = true;
        optionM = true;

        // Only optionA of the goods permission is granted; its add, edit and delete flags keep
        // their current values.
        goodsManage.setOptionA(true);
        orderPermission.grantBasic();
        storeManage.grantPartial();
        verifyManage.setVerified(true);
    }

    /**
     * Every step only sets flags to true, so repeating the call is harmless. For example, after
     * grantFull every has check returns true except store detail (K) and print (L), which only
     * their own setters change.
     */
    public void grantFull() {
        grantBasic();
        optionN = true;
        storeManage.grantAll();
        assetManage.setOptionB(true)
                   .setOptionA(true);
    }

    /**
     * Replaces the object outright, so flags granted to the previous instance are not carried
     * over. Call this before grantBasic or grantFull if the new instance should receive their
     * flags.
     */
    public StoreTabPermission setStoreManage(StoreManagePermission storeManage) {
        this.storeManage = storeManage;
        return this;
    }

    public GoodsManagePermission getGoodsManage() {
        return goodsManage;
    }

    public OrderPermission getOrderPermission() {
        return orderPermission;
    }

    public StoreManagePermission getStoreManage() {
        return storeManage;
    }

    public VerifyManagePermission getVerifyManage() {
        return verifyManage;
    }

    public StoreTabPermission setOptionK(boolean optionK) {
        this.optionK = optionK;
        return this;
    }

    public StoreTabPermission setOptionE(boolean optionE) {
        this.optionE = optionE;
        return this;
    }

    public boolean getOptionI() {
        return optionI;
    }

    public StoreTabPermission setOptionG(boolean optionG) {
        this.optionG = optionG;
        return this;
    }

    public boolean getOptionK() {
        return optionK;
    }

    public boolean getOptionE() {
        return optionE;
    }

    public StoreTabPermission setOptionF(boolean optionF) {
        this.optionF = optionF;
        return this;
    }

    public AssetManagePermission getAssetManage() {
        return assetManage;
    }

    /*
     * The named checks read the flag that FunctionViewModel pairs with the same entry and the
     * same permission id: C shop management, D goods (104106101), E orders (104107101),
     * M customers (109101101..), I data statistics (101101101..), H assets (102101101),
     * K store detail, G verification/scan (104104101), L print.
     */
    public boolean hasShopManagePermission() {
        return optionC;
    }

    public boolean hasGoodsManagePermission() {
        return optionD;
    }

    public boolean hasOrderManagePermission() {
        return optionE;
    }

    public boolean hasCustomerManagePermission() {
        return optionM;
    }

    public boolean hasDataStatisticsPermission() {
        return optionI;
    }

    public boolean hasAssetsPermission() {
        return optionH;
    }

    public boolean hasStoreDetailPermission() {
        return optionK;
    }

    public boolean hasVerifyPermission() {
        return optionG;
    }

    /**
     * Reads the same optionG as hasVerifyPermission, so scan and verification are always granted
     * or denied together.
     */
    public boolean hasScanPermission() {
        return optionG;
    }

    public boolean hasPrintPermission() {
        return optionL;
    }

    /** 码牌收款 (104105101): the flag that the customer-service and pre-sales roles get besides the admins. */
    public boolean hasCashPermission() {
        return optionF;
    }

    /** Same as {@link #getGoodsManage()}. */
    public GoodsManagePermission getGoodsManagePermission() {
        return goodsManage;
    }

    /** Same as {@link #getStoreManage()}. */
    public StoreManagePermission getStoreManagePermission() {
        return storeManage;
    }

    /** Same as {@link #getAssetManage()}. */
    public AssetManagePermission getAssetManagePermission() {
        return assetManage;
    }
}
