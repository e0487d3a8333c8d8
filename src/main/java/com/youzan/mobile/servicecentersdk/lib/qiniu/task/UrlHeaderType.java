/*
 * Deprecated interface with no members.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.task;

@Deprecated
public interface UrlHeaderType {

}
