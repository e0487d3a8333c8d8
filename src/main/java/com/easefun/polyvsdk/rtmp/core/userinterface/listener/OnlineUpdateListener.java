package com.easefun.polyvsdk.rtmp.core.userinterface.listener;

import com.easefun.polyvsdk.rtmp.core.userinterface.entity.PolyvOnlineUsers;

/**
 * Callback for online user updates; the count arrives with the list entity.
 */
public interface OnlineUpdateListener {
    /**
     * onlineUpdate
     *
     * @param onlineUsers 在线用户列表实体
     * @param count       在线人数
     */
    void onUpdate(PolyvOnlineUsers onlineUsers, int count);
}
