package com.youzan.bizperm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可以标注为此注解的
 * 1. View 的 OnClickListener
 * 2. View 的 OnTouchListener
 * 3. View 的 OnLongClickListener
 * 4. 之后可以拓展的，自定义回调方法等
 *
 * 当前权限不足时，回调 setEnabled 为 false
 * setEnabled 的引用依照 {@link #noValue()} 的 groupID 的逻辑值取反
 *
 * note：与 {@link CheckForVisible}、{@link CheckForResult} 互斥
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CheckForEnable {
    // Group IDs that are required for the annotated listener to stay enabled.
    long[] value() default {};
    // Group IDs whose presence is logically inverted when deciding enablement.
    long[] noValue() default {};
}
