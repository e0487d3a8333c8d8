/*
 * Runtime-retained class annotation that carries a single string value.
 */
package com.youzan.mobile.modular.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ModulePath(val value: String)
