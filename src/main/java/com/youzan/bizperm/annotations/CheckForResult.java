package com.youzan.bizperm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验结果为通过权限时才执行该方法
 *
 * note：与 {@link CheckForVisible}、{@link CheckForEnable}、{@link OnPermDeniedResult} 互斥
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CheckForResult {
}
