package com.youzan.mobile.ebizcore.support.web.jsbridge;

/**
 * Wraps the data sent with a JS call; either getter may return null.
 * (A Java interface, so Kotlin callers may read getPayload() as the property payload.)
 */
public interface IJsMethod {

    /**
     * 获取包装数据
     */
    Object getPayload();

    /**
     * 获取包装字段
     */
    String getPayloadValue(String key);
}
