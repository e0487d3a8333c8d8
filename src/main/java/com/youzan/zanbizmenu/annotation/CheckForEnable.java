/*
 * Marker for fields, kept at runtime so reflection can find it; it carries no values.
 */
package com.youzan.zanbizmenu.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckForEnable {
}
