/*
 * Decides whether WeChat settings are turned on by reading one stored int config value.
 */
package com.youzan.mobile.biz.wsc.module.shop.pref;

import com.dornevik.kdt.medium.utils.PrefUtils;

public class WeiXinPref {

    public WeiXinPref() {
    }

    public static boolean isWeixinSettingEnabled() {
        int weixinSettingConfig = PrefUtils.getApp().getInt("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", 0);
        // Only the exact value 3 enables the settings; the default 0 for a missing key, and any
        // other value, disable them.
        if (weixinSettingConfig == 3) {
            return true;
        } else {
            return false;
        }
    }

}
