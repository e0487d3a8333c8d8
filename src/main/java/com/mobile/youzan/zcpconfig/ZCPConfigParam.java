package com.mobile.youzan.zcpconfig;

/**
 * 配置项目
 */

public class ZCPConfigParam {
}
