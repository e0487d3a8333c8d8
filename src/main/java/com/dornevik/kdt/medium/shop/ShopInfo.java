package com.dornevik.kdt.medium.shop;

/**
 * The current shop as older screens read it; the values are {@link ShopManager}'s.
 */
public class ShopInfo {

    public static long getKdtId() {
        return ShopManager.getKdtId();
    }

    /** The shop's id, or -1 when no shop has been chosen. */
    public static long getShopId() {
        long kdtId = ShopManager.getKdtId();
        return kdtId == 0L ? -1L : kdtId;
    }

    public static String getName() {
        return ShopManager.getShopOrStoreName();
    }

    public static String getShopName() {
        return ShopManager.getShopName();
    }

    public static String shopName() {
        return ShopManager.getShopOrStoreName();
    }

    public static String getLogo() {
        return ShopManager.getShopLogo();
    }

    public static String logoUrl() {
        return ShopManager.getShopLogoUrl();
    }

    public static String getStoreId() {
        return ShopManager.getStoreId();
    }

    public static String storeId() {
        return ShopManager.getStoreId();
    }

    public static boolean isAdvancedShop() {
        return ShopManager.isProShop();
    }
}
