package com.easefun.polyvsdk.rtmp.chat.permission;

/**
 * 同意 或者 手动配置权限 后的回调，继续后续操作
 */
public interface PolyvOnGrantedListener {

    void onGranted();
}
