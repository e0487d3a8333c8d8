/*
 * Plain holder for one tab's badge state: a red-dot flag plus separate message and prompt counts,
 * all filled by the constructor and public for direct access.
 */
package com.dornevik.kdt.business.main.entity;

/**
 * @desc: tab的红点标记
 */

public class TabUnreadSign {
    // 是否显示小红点
    public boolean hasUnreadSign;
    // 未读消息的气泡数字
    public int unreadMessageCount;
    // 未读提醒的气泡数字
    public int unreadPromptCount;

    public TabUnreadSign(boolean hasUnreadSign, int unreadMessageCount, int unreadPromptCount) {
        this.hasUnreadSign = hasUnreadSign;
        this.unreadMessageCount = unreadMessageCount;
        this.unreadPromptCount = unreadPromptCount;
    }
}
