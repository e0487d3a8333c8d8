package com.youzan.wantui.util;

/**
 * 设备信息工具类
 */
public class DeviceUtil {
}
