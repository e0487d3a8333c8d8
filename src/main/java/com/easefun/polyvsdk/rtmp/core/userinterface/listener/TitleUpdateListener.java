/*
 * Callback with one method that receives whether the role is master.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface.listener;

public interface TitleUpdateListener {
    /**
     * titleUpdate
     *
     * @param isMaster 是否是master角色
     */
    void onTitleUpdate(boolean isMaster);
}
