/*
 * An empty object; the biz-type checks are top-level functions in BizTypeKt.
 */
package com.youzan.mobile.zanim

object BizType {

}
