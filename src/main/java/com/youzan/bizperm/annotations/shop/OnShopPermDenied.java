package com.youzan.bizperm.annotations.shop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不存在权限组权限时触发此方法
 * <p>
 * note：与 {@link CheckShopForResult} 互斥
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnShopPermDenied {
}
