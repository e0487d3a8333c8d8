/*
 * Persists a shop's binding state as one int code in the app preferences and answers questions
 * about it. saveWeixinSettings turns a WeixinSettingEntity into the code. Every reader goes back
 * to the same key with default 0, so a state that was never saved reads as unbound.
 */
package com.dornevik.kdt.medium.shop.pref;

import com.dornevik.kdt.medium.shop.model.WeixinSettingEntity;
import com.dornevik.kdt.medium.utils.PrefUtils;

/**
 * 保存微信设置相关属性
 * 类型：0 未绑定，1 未授权订阅号，2 未授权服务号，3 授权服务号，4 授权订阅号
 */

public class WeiXinPref {
    public static void saveWeixinSettingType(int type) {
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", type);
    }

    public static boolean isWeixinAuthorized() {
        int type = PrefUtils.getApp().getInt("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", 0);
        //是服务号或者订阅号的时候才是已认证
        return type == 3 || type == 4;
    }

    /**
     * Any positive code counts as bound, so the unauthorized kinds 1 and 2 are bound here even
     * though isWeixinAuthorized is false for them.
     */
    public static boolean isWeixinBound() {
        int type = PrefUtils.getApp().getInt("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", 0);
        //已绑定（含未授权）
        return type > 0;
    }

    public static boolean isWeixinPublisher() {
        int type = PrefUtils.getApp().getInt("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", 0);
        return type == 4;
    }

    public static boolean isWeixinService() {
        int type = PrefUtils.getApp().getInt("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", 0);
        return type == 3;
    }

    /**
     * Writes 0 rather than removing the key; reads treat this the same as never saved, because
     * every getter defaults to 0.
     */
    public static void clearWeixinSettingType() {
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", 0);
    }

    public static int getWeixinSettingType() {
        return PrefUtils.getApp().getInt("com.dornevik.kdt.business.UserInfo.KEY_WEIXIN_SETTINGS", 0);
    }

    /**
     * Branches are tested in order and the first true flag wins: a bound entity with both the
     * service and publisher flags set is stored as 3. When the entity is bound but none of the
     * four kinds is set, nothing is written and the earlier code stays.
     */
    public static void saveWeixinSettings(WeixinSettingEntity entity) {
        if (!entity.isBindWeixin) {
            saveWeixinSettingType(0);
        } else if (entity.isWeixinService) {
            saveWeixinSettingType(3);
        } else if (entity.isWeixinUnauthorizedService) {
            saveWeixinSettingType(2);
        } else if (entity.isWeixinPublisher) {
            saveWeixinSettingType(4);
        } else if (entity.isWeixinUnauthorizedPublisher) {
            saveWeixinSettingType(1);
        }
    }
}
