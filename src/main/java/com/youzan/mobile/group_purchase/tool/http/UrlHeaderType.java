package com.youzan.mobile.group_purchase.tool.http;

/**
 * 请求类型
 */
@Deprecated
public interface UrlHeaderType {
}
