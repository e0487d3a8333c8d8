/*
 * Empty marker interface that declares no constants or methods.
 */
package com.youzan.mobile.biz.retail.common.http;

public interface UrlStatic {
}
