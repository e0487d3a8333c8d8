package com.youzan.ovulaovum.model;

/**
 * Where a share goes: a WeChat chat or Moments, Weibo, QQ, QZone, the clipboard or a text message.
 */
public enum SharePlatform {
    WX_SESSION,
    WX_TIMELINE,
    WEIBO,
    QQ,
    QZONE,
    CLIPBOARD,
    SMS
}
