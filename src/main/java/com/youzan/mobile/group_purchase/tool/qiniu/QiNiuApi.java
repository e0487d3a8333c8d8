/*
 * Declares an empty public interface, with no methods or constants.
 */
package com.youzan.mobile.group_purchase.tool.qiniu;

public interface QiNiuApi {
}
