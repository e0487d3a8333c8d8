/*
 * Declares UrlHeaderType as an empty interface with no members.
 */
package com.youzan.mobile.biz.wsc.http;

@Deprecated
public interface UrlHeaderType {
}
