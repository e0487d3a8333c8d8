package com.dornevik.kdt.business.goods.util;

/**
 * The help page that the goods share dialogs open ("how to share to WeChat Moments"): the app's help centre.
 */
public class GoodsHelpUrl {

    private static final String HELP_URL = "https://help.shop.example/online/wscApp/index";

    public static String getUrl() {
        return HELP_URL;
    }
}
