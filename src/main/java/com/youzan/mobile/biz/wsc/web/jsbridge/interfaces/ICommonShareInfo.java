/*
 * Empty marker interface with no members; implementing it adds no methods.
 */
package com.youzan.mobile.biz.wsc.web.jsbridge.interfaces;

public interface ICommonShareInfo {
}
