package com.youzan.mobile.modular.annotation

import com.youzan.mobile.modular.BaseModule
import kotlin.reflect.KClass

/**
 * Module Component
 *
 * 模块组件
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ModuleComponent(val value: KClass<out BaseModule>)
