/*
 * Plain boolean holder of a shop's binding and account-kind flags, read by
 * WeiXinPref.saveWeixinSettings to pick a stored type code.
 */
package com.dornevik.kdt.medium.shop.model;

import android.support.annotation.Keep;

@Keep
public class WeixinSettingEntity {
    public boolean isBindWeixin;
    public boolean isWeixinService;
    public boolean isWeixinPublisher;
    public boolean isWeixinUnauthorizedService;
    public boolean isWeixinUnauthorizedPublisher;
}
