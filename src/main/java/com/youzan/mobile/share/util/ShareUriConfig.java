package com.youzan.mobile.share.util;

public class ShareUriConfig {
    /**
     * Route URIs for in-app navigation. They are public and mutable, so any caller can reassign
     * them.
     */
    public static String qrcodeUri = "wsc://share/qrcode";
    public static String customerSendUri = "wsc://customer/send";
    public static String miniProgramQrcodeUri = "wsc://miniprogram/qrcode";
    public static String multiGoodsUri = "wsc://share/multigoods";
}
