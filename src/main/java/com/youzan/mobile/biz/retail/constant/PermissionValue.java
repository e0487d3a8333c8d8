/*
 * Source-retained annotation type with no elements; the compiler discards it after checking.
 */
package com.youzan.mobile.biz.retail.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PermissionValue {
}
