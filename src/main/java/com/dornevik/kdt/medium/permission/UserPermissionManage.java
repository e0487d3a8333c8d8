package com.dornevik.kdt.medium.permission;

import android.arch.lifecycle.MutableLiveData;
import android.util.Log;

import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.permission.custom.CustomPermission;
import com.dornevik.kdt.medium.permission.marketing.MarketingPermission;
import com.dornevik.kdt.medium.permission.more.MorePermission;
import com.dornevik.kdt.medium.permission.store.StoreTabPermission;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.bizperm.PermVerifier;
import com.youzan.zanbizmenu.BizMenu;

/**
 * 用户权限管理
 */
public class UserPermissionManage {
    private FullPermission permissions;

    public MutableLiveData<Boolean> permissionLiveData = new MutableLiveData<>();

    /** Same LiveData as {@link #permissionLiveData}: posting to it notifies its observers. */
    public final MutableLiveData<Boolean> permissionUpdateLiveData = permissionLiveData;

    /** Same LiveData as {@link #permissionLiveData}: posted when the account type or permissions changed. */
    public final MutableLiveData<Boolean> needChanged = permissionLiveData;

    /** 连锁总部 id of the staff's first role; 0 until the staff info comes back. */
    private long companyId = 0L;

    /**
     * -1 until setCurrentUserPermission runs, so every role predicate reads false before then.
     */
    private int permissionType = -1;

    /**
     * Holder idiom: the instance is created lazily on first call and class loading makes that
     * thread-safe.
     */
    public static UserPermissionManage getInstance() {
        return UserPermissionManageSingleton.instance;
    }

    /**
     * Same singleton as {@link #getInstance()}.
     */
    public static UserPermissionManage getUserPermissionManage() {
        return getInstance();
    }

    private static class UserPermissionManageSingleton {
        private static final UserPermissionManage instance = new UserPermissionManage();
    }

    private UserPermissionManage() {
    }

    /**
     * Role type 2 takes priority and ignores permissionType; types without a case, including -1,
     * give an empty string.
     */
    public static String getRoleName() {
        String rolename = "";
        if (ShopManager.getRoleType() == 2) {
            rolename = "自定义角色";
        } else {
            final UserPermissionManage permissionManage = UserPermissionManage.getInstance();
            switch (permissionManage.getPermissionType()) {
                case 0:
                // Types 0 and 8 share one name and, below, the same grants.
                case 8:
                    rolename = "普通管理员";
                    break;
                case 1:
                    rolename = "高级管理员";
                    break;
                case 2:
                    rolename = "客服";
                    break;
                case 3:
                    rolename = "核销员";
                    break;
                case 4:
                    rolename = "网点管理员";
                    break;
                case 6:
                    rolename = "运营";
                    break;
                case 7:
                    rolename = "财务";
                    break;
                case 10:
                    rolename = "售前客服";
                    break;
                case 15:
                    rolename = "商品管理员";
                    break;
                case 16:
                    rolename = "广告投放员";
                    break;
                case 17:
                    rolename = ShopManager.isEduTopic() ? "设计专员" : "美工";
                    break;
                case 20:
                    rolename = "体验角色";
                    break;
                case 21:
                    rolename = "老师";
                    break;
                case 22:
                    rolename = "课程顾问";
                    break;
                case 24:
                    rolename = "教务专员";
                    break;
                case 25:
                    rolename = "新媒体专员";
                    break;
                case 27:
                    rolename = "助教";
                    break;
            }
        }
        return rolename;
    }

    /**
     * Rebuilds the whole permission tree from scratch each call, so earlier grants never carry
     * over.
     */
    public void setCurrentUserPermission(int permissionType) {
        Log.i("AppRevision", "setCurrentUserPermission");
        this.permissionType = permissionType;

        permissions = new FullPermission();
        StoreTabPermission storeTabPermission = permissions.getStoreTab();
        CustomPermission customPermission = permissions.getCustom();
        MarketingPermission marketingPermission = permissions.getMarketing();
        MorePermission morePermission = permissions.getMore();

        // Custom roles (role type 2) get no grants here; only More is enabled for them.
        if (ShopManager.getRoleType() != 2) { //非自定义角色直接授权
            if (permissionType == 1) {
                storeTabPermission.grantFull();
                customPermission.grantFull();

                marketingPermission.setEnabled(true);
            } else if (permissionType == 2) {
                storeTabPermission.setOptionB(true)
                        .setOptionC(true)
                        .setOptionD(true)
                        .setOptionE(true)
                        .setOptionF(true)
                        .setOptionG(true)
                        .setOptionM(true);

                customPermission.setEnabled(true)
                        .getReceiveList().grantBasic();

                customPermission.getProfile().grantAll();

                marketingPermission.setEnabled(false);
            } else if (permissionType == 3) {
                storeTabPermission.setOptionG(true);

                customPermission.setEnabled(true);
                marketingPermission.setEnabled(false);

            } else if (permissionType == 4) {

                // Setters on sub-objects chain on that sub-object, so each chain changes only its
                // own part.
                storeTabPermission.getGoodsManage().setDeleteEnabled(true).setAddEnabled(true).setEnabled(true).setEditEnabled(true);
                storeTabPermission.getStoreManage().setManageEnabled(true).setOutlet(true);

                storeTabPermission.setOptionA(true)
                        .setOptionD(true)
                        .setOptionE(true)
                        .setOptionK(true)
                        .setOptionG(true)
                        .setOptionI(false)
                        .setStoreManage(storeTabPermission.getStoreManage().setEditEnabled(true));

                storeTabPermission.setOptionL(true);

                customPermission.setEnabled(true);
                marketingPermission.setEnabled(false);

            } else if (permissionType == 0
                    || permissionType == 8) {
                storeTabPermission.grantBasic();

                customPermission.grantFull();
                marketingPermission.setEnabled(true);

            } else if (permissionType == 15) {
                storeTabPermission.getGoodsManage().setEnabled(true);
                storeTabPermission.setOptionD(true);

                customPermission.setEnabled(true);
                marketingPermission.setEnabled(false);

            } else if (permissionType == 10) {
                storeTabPermission.getOrderPermission().setEnabled(true);
                // Explicit false values overwrite nothing new since the tree is fresh; they only
                // document the intent.
                storeTabPermission.setOptionA(false)
                        .setOptionB(false)
                        .setOptionD(true)
                        .setOptionE(true)
                        .setOptionF(true)
                        .setOptionG(true)
                        .setOptionM(true);

                customPermission.getReceiveList().setViewEnabled(false)
                        .setEditEnabled(true)
                        .setExportEnabled(true);
                customPermission.getProfile().setProfileView(true)
                        .setProfileEdit(true)
                        .setProfileExport(true)
                        .setProfileDelete(false)
                        .setProfileManage(false)
                        .setProfileAudit(false)
                        .getOrderPermission().setOrderManage(true);

                customPermission.setEnabled(true);
                marketingPermission.setEnabled(false);

            } else if (permissionType == 7) {

                storeTabPermission.getOrderPermission().setEnabled(true);
                storeTabPermission.setOptionH(true)
                        .setOptionE(true)
                        .getAssetManage().setViewEnabled(true);

                customPermission.setEnabled(true);
                marketingPermission.setEnabled(false);

            } else if (permissionType == 6) {
                // Operators in shops with role two get basic store access plus view-only store
                // management; otherwise the same as a standard admin.
                if (ShopManager.isShopRoleTwo()) {
                    storeTabPermission.grantBasic();
                    storeTabPermission.getStoreManage().setViewEnabled(true).setManageEnabled(false);
                    customPermission.grantFull();
                    marketingPermission.setEnabled(true);
                } else {
                    storeTabPermission.grantBasic();
                    customPermission.grantFull();
                    marketingPermission.setEnabled(true);
                }
            }
        }

        // More is enabled for every role, custom ones included.
        morePermission.setEnabled(true);
        // The setters hand back the same objects taken from permissions, so this reassigns them
        // unchanged.
        permissions.setStoreTab(storeTabPermission)
                .setCustom(customPermission)
                .setMarketing(marketingPermission)
                .setMore(morePermission);
    }

    /**
     * Same as {@link #isAdminRole()}: senior, ordinary and type-8 admins.
     */
    public boolean isAdmin() {
        return isAdminRole();
    }

    public boolean isAdminRole() {
        return permissionType == 1
                || permissionType == 0
                || permissionType == 8;
    }

    /**
     * True for custom roles and for education shops unless the user is a network manager;
     * otherwise true for any type outside the listed set.
     */
    public boolean isNormalRole() {
        if (ShopManager.getRoleType() == 2) return true;
        if (ShopManager.isEduTopic() && !isNetworkManager()) {
            return true;
        }
        return !(getPermissionType() == 1 ||
                getPermissionType() == 2 ||
                getPermissionType() == 3 ||
                getPermissionType() == 14 ||
                getPermissionType() == 4 ||
                getPermissionType() == 0 ||
                getPermissionType() == 8 ||
                getPermissionType() == 10 ||
                getPermissionType() == 15 ||
                getPermissionType() == 7 ||
                getPermissionType() == 5 ||
                getPermissionType() == 6);
    }

    public boolean isCustomerService() {
        return permissionType == 2;
    }

    /**
     * Only grantFull, through ReceiveListPermission.grantAll, sets headManage, so this holds for
     * types 0, 1, 8 and 6.
     */
    public boolean hasFullAccess() {
        return getFullPermission().getCustom().getReceiveList().getHeadController().isHeadManage();
    }

    /**
     * Sending goods: order access (store tab option E) that is not restricted to viewing (see
     * {@link com.dornevik.kdt.medium.permission.custom.OrderPermission#isRestricted()}).
     */
    public boolean hasDeliveryPermission() {
        return getStoreTabPermission().hasOrderManagePermission()
                && !getStoreTabPermission().getOrderPermission().isRestricted();
    }

    /**
     * Member benefits (benefit cards) as a whole: the admin roles hold every benefit right. The
     * checks below add the member-card permission ids that other roles may hold, as the scrm
     * module checks them.
     */
    public boolean hasBenefitPermission() {
        return isAdminRole();
    }

    /** Using (verifying) a customer's benefit card: 109102106. */
    public boolean hasVerifyBenefitPermission() {
        return isAdminRole() || checkPermissions(109102106L);
    }

    /** Viewing the benefit records: 109102102. */
    public boolean hasQueryBenefitPermission() {
        return isAdminRole() || checkPermissions(109102102L);
    }

    /** Managing member and benefit cards: 109102101. */
    public boolean hasManageBenefitPermission() {
        return isAdminRole() || checkPermissions(109102101L);
    }

    public boolean isNetworkManager() {
        return permissionType == 4;
    }

    public boolean isOperator() {
        return permissionType == 6;
    }

    public boolean isAfterSales() {
        return permissionType == 10;
    }

    public boolean isHighLevelAdmin() {
        return permissionType == 1;
    }

    public boolean isVerifier() {
        // Returns false for type 3 whenever isNormalRole is true, for example in an education
        // shop.
        return permissionType == 3 && !isNormalRole();
    }

    /**
     * Lazily builds permissions from the account level on first use; not synchronized, so
     * concurrent first calls may build twice.
     */
    public FullPermission getFullPermission() {
        if (this.permissions != null) {
            return this.permissions;
        } else {
            setCurrentUserPermission(ShopManager.getAccountLevel());
            return this.permissions;
        }
    }

    public StoreTabPermission getStoreTabPermission() {
        return getFullPermission().getStoreTab();
    }

    public int getPermissionType() {
        return permissionType;
    }

    /**
     * 判断有没有某些权限
     * param permIds - 权限fid
     * return checkResult - true(有权限) / false(无权限)
     *
     * @return true/false
     */
    public boolean checkPermissions(long... permIds) {
        // An empty or missing version falls back to the older role check.
        String curVersion = ShopManager.getPermissionVersion();
        boolean isChosenReWriteSdk = !StringUtils.isNotEmpty(curVersion);
        // 不存在版本信息使用老的验权方式
        if (isChosenReWriteSdk) {
            return PermVerifier.getInstance().hasPermissions(permIds);
        } else {
            // The menu check is used only for retail lite chain shops, or when WSC permissions are
            // enabled and the shop is grey.
            if (!ShopManager.isRetailLiteChainShop() && !(WscPermissions.isPermissionMigrationEnabled() && BizMenu.isShopGrey())) {
                return PermVerifier.getInstance().hasPermissions(permIds);
            } else {
                String[] permStrs = BizMenuPermissionMap.getPermissionNames(permIds);
                boolean hasPermission = BizMenu.checkMenuItems(permStrs);
                // Only the first id and key are logged, with "null" put in when either array is
                // empty.
                if (permIds.length > 0 && permStrs.length > 0) {
                    LogUtils.debug("WSC_PERM", "perm version is " + curVersion + ", permId = " + permIds[0] + ", rigKey = " + permStrs[0] + ", check result is " + (hasPermission ? "true" : "false"));
                } else {
                    LogUtils.debug("WSC_PERM", "perm version is " + curVersion + ", permId = " + (permIds.length > 0 ? permIds[0] : "null") + ", rigKey = " + (permStrs.length > 0 ? permStrs[0] : "null") + ", check result is " + (hasPermission ? "true" : "false"));
                }
                return hasPermission;
            }
        }
    }

    /**
     * 判断有没有某些权限
     * param permIds - 权限fid
     * return checkResult - true(有权限) / false(无权限)
     *
     * @return true/false
     */
    @Deprecated
    public boolean checkPermissionsCompat(long... permIds) {
        return checkPermissions(permIds);
    }

    @Deprecated
    public boolean checkPermissionsLegacy(long... permIds) {
        return checkPermissions(permIds);
    }

    /**
     * The multistore condition binds only to type 4, as && groups tighter than ||.
     */
    public boolean isSpecialRole() {
        return permissionType == 1 ||
                permissionType == 0 ||
                permissionType == 2 ||
                permissionType == 10 ||
                permissionType == 4 && ShopManager.getMultistoreType() == 2;
    }

    /**
     * Same check as {@link #checkPermissions(long...)}.
     */
    public boolean hasPermissions(long... permIds) {
        return checkPermissions(permIds);
    }

    /**
     * Same check as {@link #checkPermissions(long...)}.
     */
    public boolean hasPermission(long... permIds) {
        return checkPermissions(permIds);
    }

    /**
     * Whether the user holds every permission of the shop: the full grant that the admin roles
     * get (see {@link #hasFullAccess()}).
     */
    public boolean hasAllPermissions() {
        return hasFullAccess();
    }

    /**
     * Whether the shop has moved to the new (migrated) permission checks.
     */
    public boolean isWscPermissionEnabled() {
        return WscPermissions.isPermissionMigrationEnabled();
    }

    /**
     * Whether the shop has a permission version, so its staff permissions come from the versioned
     * (official) permission service rather than the older role check.
     */
    public boolean isOfficialAccess() {
        return StringUtils.isNotEmpty(ShopManager.getPermissionVersion());
    }

    /** The role type (account level) the permissions were built for; -1 before that. */
    public int getRole() {
        return permissionType;
    }

    /** Role type 2 of the shop: a custom role, whose rights come only from permission ids. */
    public boolean isCustomRole() {
        return ShopManager.getRoleType() == 2;
    }

    /**
     * Whether permission ids decide access rather than the built-in role table: custom roles
     * (which get no role grants) and shops with a permission version.
     */
    public boolean isPermissionControlled() {
        return isCustomRole() || isOfficialAccess();
    }

    /** Same as {@link #isPermissionControlled()}. */
    public boolean hasPermissionControl() {
        return isPermissionControlled();
    }

    /**
     * Marking orders is off where order access is restricted and the customer profile carries
     * no order management (finance); pre-sales staff keep it through that grant.
     */
    public boolean isMarkRestricted() {
        return getStoreTabPermission().getOrderPermission().isRestricted()
                && !getFullPermission().getCustom().getProfile().getOrderPermission().isOrderManage();
    }

    /** 主账号: the senior admin (type 1). */
    public boolean isMainAccount() {
        return isHighLevelAdmin();
    }

    /** 店铺管理员: the shop admin types 0, 1 and 8. */
    public boolean isStoreAdmin() {
        return isAdminRole();
    }

    /** 助教 (type 27). */
    public boolean isAssistant() {
        return permissionType == 27;
    }

    /** A network (store) manager, whose store pages carry the store id. */
    public boolean isStoreRole() {
        return isNetworkManager();
    }

    /** Same as {@link #isStoreRole()}: the user manages one store of a chain. */
    public boolean isChainStore() {
        return isStoreRole();
    }

    /** Without the marketing grant: no coupon entries, no in-page WeChat pay hand-off. */
    public boolean isRestricted() {
        return !getFullPermission().getMarketing().getEnabled();
    }

    /** The weekly business report belongs to data statistics: admins and roles granted it. */
    public boolean isWeeklyBusinessAllowed() {
        return isAdminRole() || getStoreTabPermission().hasDataStatisticsPermission();
    }

    /** Coupons belong to marketing. */
    public boolean canCreateCoupon() {
        return getFullPermission().getMarketing().getEnabled();
    }

    /** Live selling belongs to marketing. */
    public boolean hasLivePermission() {
        return getFullPermission().getMarketing().getEnabled();
    }

    /** Admins, the goods admin (type 15) and roles granted goods editing. */
    public boolean canEditGoods() {
        return isAdminRole() || permissionType == 15
                || getStoreTabPermission().getGoodsManage().isEditEnabled();
    }

    /** Quick (mini) publishing creates goods: admins and roles granted adding goods. */
    public boolean hasMiniPublishPermission() {
        return isAdminRole() || getStoreTabPermission().getGoodsManage().isAddEnabled();
    }

    /** 超级管理员: the senior admin (type 1), who holds every right of the shop. */
    public boolean isSuperAdmin() {
        return isHighLevelAdmin();
    }

    /**
     * 网店管理员: a store manager (type 4) of an online multistore shop (multistore type 2), the
     * combination that {@link #isSpecialRole()} also singles out.
     */
    public boolean isOnlineStoreAdmin() {
        return permissionType == 4 && ShopManager.getMultistoreType() == 2;
    }

    /**
     * Clears the built permissions and the role, so they are built again from the account level
     * (see {@link #getFullPermission()}) once the new staff info is stored.
     */
    public void reset() {
        permissions = null;
        permissionType = -1;
        companyId = 0L;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getCompanyId() {
        return companyId;
    }

    /** Rebuilds the permissions for a new account level (role type). */
    public void setAccountLevel(int accountLevel) {
        setCurrentUserPermission(accountLevel);
    }

    /** The account type (role) the permissions were built for; -1 before that. */
    public int getAccountType() {
        return permissionType;
    }

    /**
     * Whether the permission ids must be fetched again: where ids decide access (custom roles and
     * versioned permissions) rather than the built-in role table.
     */
    public boolean shouldUpdatePermission() {
        return isPermissionControlled();
    }

    /** The current user, shop and role, read from the stored shop state and this manager. */
    public UserInfo getUserInfo() {
        return new UserInfo();
    }

    /** Same as {@link #getUserInfo()}. */
    public UserInfo getAccount() {
        return getUserInfo();
    }

    /** A view of the current user: its account, shop and role. */
    public class UserInfo {

        public Account getAccount() {
            return new Account();
        }

        public Shop getShopInfo() {
            return new Shop();
        }

        public Shop getShop() {
            return getShopInfo();
        }

        public Role getRole() {
            return new Role();
        }
    }

    public class Account {
        /** Debug builds are used by developers and testers only, so their users count as debug users. */
        public boolean isDebugUser() {
            return AppUtil.isDebuggable();
        }
    }

    public class Shop {
        /** The user works in one store (门店) of the shop: a store manager. */
        public boolean isStoreMode() {
            return isNetworkManager();
        }

        public boolean isStore() {
            return isStoreMode();
        }

        public boolean isMultiStore() {
            return ShopManager.isMultistoreEnabled();
        }

        /** Shop decoration belongs to the admins. */
        public boolean canDecorate() {
            return isAdminRole();
        }
    }

    /** A sales-network (outlet, 网点) manager. */
    public boolean isSalesNetwork() {
        return isNetworkManager();
    }

    /** Same as {@link #isPermissionControlled()}. */
    public boolean needPermissionCheck() {
        return isPermissionControlled();
    }

    /** Same as {@link #isCustomRole()}: rights come from permission ids. */
    public boolean isCustomPermission() {
        return isCustomRole();
    }

    /** The role level (account level) the permissions were built for; -1 before that. */
    public int getRoleLevel() {
        return permissionType;
    }

    /** Same as {@link #hasFullAccess()}. */
    public boolean getHasFullPermission() {
        return hasFullAccess();
    }

    /** Same as {@link #isHighLevelAdmin()}. */
    public boolean isHighAdmin() {
        return isHighLevelAdmin();
    }

    /** A store (outlet) account: a store manager. */
    public boolean isStoreAccount() {
        return isNetworkManager();
    }

    /** Business permissions by id decide access; same as {@link #isPermissionControlled()}. */
    public boolean isBizPermissionMode() {
        return isPermissionControlled();
    }

    /** Same as {@link #isPermissionControlled()}. */
    public boolean isPermissionControlEnabled() {
        return isPermissionControlled();
    }

    /** Same as {@link #isPermissionControlled()}. */
    public boolean needCheckPermission() {
        return isPermissionControlled();
    }

    /** Under the role table: the role has no order (trade business) grant. */
    public boolean isBizPermissionDenied() {
        return !getStoreTabPermission().hasOrderManagePermission();
    }

    /**
     * No right to handle orders: by the order permission id (104107101) where ids decide, else by
     * the role's order grant.
     */
    public boolean hasNoBizPermission() {
        return isBizPermissionMode() ? !WscPermissions.hasPermission(104107101L) : isBizPermissionDenied();
    }

    /** The role the current user holds in the shop. */
    public Role getCurrentRole() {
        return new Role();
    }

    public class Role {
        public boolean isStoreManager() {
            return isNetworkManager();
        }

        /** Where the role applies: the whole shop, or one store of it. */
        public Scope getScope() {
            return new Scope();
        }

        public boolean isStoreStaff() {
            return isNetworkManager();
        }
    }

    public class Scope {
        /** A store manager's role covers one store only. */
        public boolean isStoreLevel() {
            return isNetworkManager();
        }
    }
}
