/*
 * Marker service interface extending WXMBaseService, with no methods of its own.
 */
package com.youzan.mobile.weexmodule.service;

public interface WXMloginService extends WXMBaseService {
}
