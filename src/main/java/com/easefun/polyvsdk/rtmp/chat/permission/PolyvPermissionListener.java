/*
 * Reports the outcome of a permission request: either granted, or denied with the names of the
 * refused permissions.
 */
package com.easefun.polyvsdk.rtmp.chat.permission;

public interface PolyvPermissionListener {

    /**
     * 用户同意权限申请,可以进行下一步的操作了
     */
    void onGranted();

    /**
     * 用户不同意权限申请时,返回不同意的权限
     */
    void onDenied(String[] deniedPermissions);
}
