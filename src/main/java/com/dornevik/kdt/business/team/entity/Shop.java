/*
 * Holds one store's account, role and status data as deserialized by Gson. @SerializedName maps
 * each JSON key, and many fields also take an alternate key, so snake_case and camelCase payloads
 * fill the same field. @Keep keeps the class and its members through code shrinking, which
 * reflective Gson mapping relies on. Most accessors pass fields straight through. Several String
 * getters turn null into "", getPermissionLevel remaps "8" to "0", and shopRole is kept as text
 * but read either as a role number or through main/sub checks. copyInfo folds selected fields of a
 * newer Shop into this instance.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * 店铺信息
 */
@Keep
public class Shop {

    /**
     * Codes for isLock, matching the list on getIsLock: -1 no certification needed, 0 certified, 2
     * under review, 3 failed or locked, 4 not certified. No constant is defined for 1.
     */
    public static final int LOCK_STATUS_SKIP_CERTIFYCATION = -1;
    public static final int LOCK_STATUS_CERTIFY_SUCCESS = 0;
    public static final int LOCK_STATUS_CERTIFYING = 2;
    public static final int LOCK_STATUS_CERTIFY_FAILED = 3;
    public static final int LOCK_STATUS_NOT_CERTIFIED = 4;


    /**
     * 是否有企业认证资格
     */
    @SerializedName(value = "certificate")
    private int certificate;

    /**
     * 店铺认证状态
     */
    @SerializedName(value = "is_lock")
    private int isLock;

    /**
     * 是否有提现的资质
     */
    @SerializedName(value = "allow_withdrawal")
    private int allowWithdrawal;


    private String logo;
    @SerializedName(value = "shop_type_label")
    private String label;
    /**
     * Filled from either "support_purchase_right" or "supportPurchaseRight".
     * isSupportPurcharseRight is true only for exactly 1, and copyInfo always overwrites this
     * field.
     */
    @SerializedName(value = "support_purchase_right", alternate = "supportPurchaseRight")
    private int supportPurchaseRight; //是否支持提成购买权限。0：否，1：是

    /**
     * Role kept as a string: "1" makes isMainShop and isChain true, "2" makes isSubShop true, and
     * getShopRole parses it to an int.
     */
    @SerializedName(value = "shop_role", alternate = "shopRole")
    private String shopRole;

    /**
     * Stored as received; the remap of "8" to "0" happens only in the getter, so copyInfo and Gson
     * work with the raw value.
     */
    @SerializedName(value = "new_level", alternate = "level")
    private String permissionLevel; //员工的店铺权限等级

    @SerializedName(value = "shop_topic", alternate = "shopTopic")
    private int shopTopic; //店铺领域，1：教育

    /**
     * copyInfo treats 0 as no value and keeps the old role in that case.
     */
    @SerializedName(value = "role_type", alternate = "roleType")
    private int roleType; //团队版角色

    @SerializedName(value = "saas_solution", alternate = "saasSolution")
    private int saasSolution;

    @SerializedName(value = "is_retail_lite_chain_shop", alternate = "isRetailLiteChainShop")
    private int isRetailLiteChainShop;


    /**
     * Only the key "hqKdtId" is read, with no alternate; a payload without it leaves 0.
     */
    @SerializedName(value = "hqKdtId")
    private long parentKdtId; //多网店总部店铺ID


    @SerializedName(value = "kdt_id", alternate = "kdtId")
    private long kdtId;
    /**
     * getName returns "" instead of null when neither key was present.
     */
    @SerializedName(value = "team_name", alternate = "shopName")
    private String name;

    @SerializedName(value = "oversea_edition")
    private int overseaEdition; //1代表跨境版

    @SerializedName(value = "mp_id")
    private long mpId;

    /**
     * Read from "end_time" or "lifecycleEndTime" and stored and returned as is, with no unit
     * conversion.
     */
    @SerializedName(value = "end_time", alternate = "lifecycleEndTime")
    private long endTime;

    //客户等级
    @SerializedName(value = "customer_level")
    private int customerLevel;

    @SerializedName(value = "flag")
    private int flag;

    @SerializedName(value = "tiegan_customer")
    private int tieganCustomer;

    @SerializedName(value = "vip_customer")
    private int vipCustomer;

    @SerializedName(value = "ic_customer")
    private int icCustomer;

    @SerializedName(value = "business_customer")
    private int businessCustomer;

    /**
     * isTry reports true when this is 0, which is also the value Gson leaves when the key is
     * missing.
     */
    @SerializedName(value = "team_try")
    private int teamTry;

    @SerializedName(value = "team_close")
    private int teamClose;

    @SerializedName(value = "team_protect")
    private int teamProtect;

    /**
     * Nested object deserialized into TeamMultiStoreEntity from either key. It is null when the
     * payload has none, and getOfflineInfo returns it without a null check.
     */
    @SerializedName(value = "offlineInfo", alternate = "offline_info")
    private TeamMultiStoreEntity offlineInfo;

    /**
     * getType masks null as "", but copyInfo copies the other shop's value unconditionally, so a
     * null there replaces a non-null type here.
     */
    @SerializedName(value = "team_type", alternate = "shopType")
    private String type;

    /**
     * getLifeCycleStatus returns this as is, so unlike most String getters here it can be null.
     */
    @SerializedName(value = "lifecycle_status",alternate = "lifecycleStatus")
    private String lifeCycleStatus;

    @SerializedName(value = "organization_name",alternate = "organizationName")
    private String organizationName;

    private String weibo;

    private String source;

    private String weixin;

    /**
     * 判断是否教育版
     *
     * @return true表示教育版
     */
    public boolean isEducationShop() {
        return shopTopic == 1;
    }


    /**
     * Gson uses this no-argument constructor, so any key absent from the JSON leaves its field at
     * the Java default: 0 for numbers, null for strings and objects.
     */
    public Shop() {
    }

    public int getSupportPurchaseRight() {
        return supportPurchaseRight;
    }

    public void setSupportPurchaseRight(int supportPurchaseRight) {
        this.supportPurchaseRight = supportPurchaseRight;
    }


    public void setShopRole(String shopRole) {
        this.shopRole = shopRole;
    }

    /**
     * Only the exact string "8" is remapped. A null level stays null because
     * TextUtils.equals(null, "8") is false, and other values such as "3" pass through unchanged.
     */
    public String getPermissionLevel() {
        // 权限等级 "8" 按最高权限 "0" 返回
        if (TextUtils.equals(this.permissionLevel, "8")) {
            return "0";
        }
        return this.permissionLevel;
    }

    public void setPermissionLevel(String permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public int getShopTopic() {
        return this.shopTopic;
    }

    /**
     * Exact string match, so a null role, "01" or " 1" counts as neither main nor sub shop.
     */
    public boolean isMainShop() {
        return TextUtils.equals(this.shopRole, "1");
    }

    public boolean isSubShop() {
        return TextUtils.equals(this.shopRole, "2");
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text. The catch
     * swallows it and 0 is returned, so "2" gives 2 while null or "main" gives 0.
     */
    public int getShopRole() {
        try {
            return Integer.parseInt(this.shopRole);
        } catch (Exception e) {
        }
        return 0;
    }

    public void setShopTopic(int shopTopic) {
        this.shopTopic = shopTopic;
    }

    public int getRoleType() {
        return this.roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getSaasSolution() {
        return this.saasSolution;
    }

    public void setSaasSolution(int saasSolution) {
        this.saasSolution = saasSolution;
    }

    public long getKdtId() {
        return this.kdtId;
    }

    public void setKdtId(long kdtId) {
        this.kdtId = kdtId;
    }

    public String getName() {
        return null == this.name ? "" : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTeamTry() {
        return teamTry;
    }

    public void setTeamTry(int teamTry) {
        this.teamTry = teamTry;
    }

    public int getTeamProtect() {
        return teamProtect;
    }

    public int getTeamClose() {
        return teamClose;
    }

    public void setTeamClose(int teamClose) {
        this.teamClose = teamClose;
    }

    public String getType() {
        return null == this.type ? "" : this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setTieganCustomer(int tieganCustomer) {
        this.tieganCustomer = tieganCustomer;
    }

    public void setVipCustomer(int vipCustomer) {
        this.vipCustomer = vipCustomer;
    }

    public void setBusinessCustomer(int businessCustomer) {
        this.businessCustomer = businessCustomer;
    }

    public int getTieganCustomer() {
        return tieganCustomer;
    }

    public int getVipCustomer() {
        return vipCustomer;
    }

    public int getBusinessCustomer() {
        return businessCustomer;
    }

    /**
     * True for 0 and false for 1; any non-zero teamTry counts as not a trial.
     */
    public boolean isTry() {
        return teamTry == 0;
    }

    public TeamMultiStoreEntity getOfflineInfo() {
        return offlineInfo;
    }

    public void setOfflineInfo(TeamMultiStoreEntity offlineInfo) {
        this.offlineInfo = offlineInfo;
    }

    public boolean isSupportPurcharseRight() {
        return supportPurchaseRight == 1;
    }


    public int getAllowWithdrawal() {
        return allowWithdrawal;
    }

    public void setAllowWithdrawal(int allowWithdrawal) {
        this.allowWithdrawal = allowWithdrawal;
    }

    public void setMpId(long mpId) {
        this.mpId = mpId;
    }

    public void setIcCustomer(int icCustomer) {
        this.icCustomer = icCustomer;
    }

    public int getIcCustomer() {
        return this.icCustomer;
    }


    public long getMpId() {
        return mpId;
    }

    /**
     * 是否有认证资格
     */
    public boolean isCertificate() {
        // Only the value 1 counts as qualified; 0 or any other number gives false.
        return this.certificate == 1;
    }

    /**
     * 获取店铺认证状态
     *
     * @return <ul>
     * <li><code>-1</code> -> 无需认证 </li>
     * <li><code>0</code> -> 已认证（已解锁）</li>
     * <li><code>2</code> -> 待认证（审核中）</li>
     * <li><code>3</code> -> 取消认证（认证失败/锁定）</li>
     * <li><code>4</code> -> 未认证</li>
     * </ul>
     */
    public int getIsLock() {
        return isLock;
    }

    /**
     * 店铺认证状态
     *
     * @param isLock
     */
    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public boolean isChain() {
        return this.isMainShop();
    }

    public int getIsRetailLiteChainShop() {
        return isRetailLiteChainShop;
    }

    public void setIsRetailLiteChainShop(int isRetailLiteChainShop) {
        this.isRetailLiteChainShop = isRetailLiteChainShop;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getParentKdtId() {
        return parentKdtId;
    }

    public void setParentKdtId(long parentKdtId) {
        this.parentKdtId = parentKdtId;
    }

    public String getWeibo() {
        return weibo == null ? "" : weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin == null ? "" : weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public int getOverseaEdition() {
        return overseaEdition;
    }

    public void setOverseaEdition(int overseaEdition) {
        this.overseaEdition = overseaEdition;
    }


    /**
     * Unlike getName or getLogo, this and getOrganizationName return null when the field was
     * absent.
     */
    public String getLifeCycleStatus() {
        return lifeCycleStatus;
    }

    public void setLifeCycleStatus(String lifeCycleStatus) {
        this.lifeCycleStatus = lifeCycleStatus;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 店铺和当前进入的店铺更新信息
     *
     * @param newShop:要更新的店铺
     */
    public void copyInfo(@NotNull Shop newShop) {
        // Only the fields handled below are merged; kdtId, name, endTime and the rest stay as they
        // were. newShop must be non-null, since its fields are read directly. shopRole and
        // permissionLevel change only when the new value is non-empty, so a null or "" in newShop
        // keeps the current value.
        if (!TextUtils.isEmpty(newShop.shopRole) && !TextUtils.equals(this.shopRole, newShop.shopRole)) {
            this.shopRole = newShop.shopRole;
        }
        if (!TextUtils.isEmpty(newShop.permissionLevel) && !TextUtils.equals(this.permissionLevel, newShop.permissionLevel)) {
            this.permissionLevel = newShop.permissionLevel;
        }
        // Copied whenever different, including to 0. For example, this.shopTopic 1 with
        // newShop.shopTopic 0 ends as 0, so isEducationShop turns false.
        if (this.shopTopic != newShop.shopTopic) {
            this.shopTopic = newShop.shopTopic;
        }
        // 0 is skipped: this.roleType 3 with newShop.roleType 0 stays 3, while newShop.roleType 5
        // makes it 5.
        if (newShop.roleType != 0 && this.roleType != newShop.roleType) {
            this.roleType = newShop.roleType;
        }
        // These four are copied unconditionally, so zeros or a null type in newShop replace the
        // current values.
        this.supportPurchaseRight = newShop.supportPurchaseRight;
        this.saasSolution = newShop.saasSolution;
        this.isRetailLiteChainShop = newShop.isRetailLiteChainShop;
        this.type = newShop.type;
    }
}
