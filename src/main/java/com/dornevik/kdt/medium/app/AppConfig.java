/*
 * Static client credentials and share keys, each read by key from the security library once, when
 * the class first loads.
 */
package com.dornevik.kdt.medium.app;

import com.youzan.mobile.security.ZanSecurity;

public class AppConfig {

    public static final String clientId = ZanSecurity.getGroupSecString("CLIENT_ID");
    public static final String clientSecret = ZanSecurity.getGroupSecString("CLIENT_SECRET");
    /**
     * Unlike the two fields above these are not final, so other code may overwrite them at run
     * time.
     */
    public static String yzAppId = ZanSecurity.getGroupSecString("YZ_APP_ID");
    public static String yzAppSecret = ZanSecurity.getGroupSecString("YZ_APP_SECRET");

    public static String shareWechatAppKey = ZanSecurity.getSecString("share", "APP_KEY_WECHAT");
    public static String shareWeiboAppKey = ZanSecurity.getSecString("share", "APP_KEY_WEIBO");
    public static String shareQqAppKey = ZanSecurity.getSecString("share", "APP_KEY_QQ");
}
