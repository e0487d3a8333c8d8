/*
 * Declares EventGoods as an empty interface with no constants or methods.
 */
package com.youzan.mobile.biz.wsc.constant;

public interface EventGoods {
}
