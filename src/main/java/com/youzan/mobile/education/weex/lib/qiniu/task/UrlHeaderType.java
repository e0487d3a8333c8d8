/*
 * Empty deprecated interface that declares no members.
 */
package com.youzan.mobile.education.weex.lib.qiniu.task;

@Deprecated
public interface UrlHeaderType {
}
