/*
 * Marker type with no members, implemented by WXMNotificationService and extended by the service
 * interfaces.
 */
package com.youzan.mobile.weexmodule.service;

public interface WXMBaseService {

}
