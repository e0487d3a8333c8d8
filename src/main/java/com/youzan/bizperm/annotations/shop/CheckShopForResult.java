package com.youzan.bizperm.annotations.shop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 目前只支持对整个方法生效
 *
 * note：与 {@link OnShopPermDenied} 互斥
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CheckShopForResult {
}
