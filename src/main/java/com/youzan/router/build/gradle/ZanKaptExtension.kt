/*
 * Stores each Gradle `arguments` closure as a deferred action that configures a
 * KaptAnnotationProcessorOptions by delegating the closure to it.
 */
package com.youzan.router.build.gradle

import groovy.lang.Closure

open class ZanKaptExtension {
    private val optionActions = ArrayList<(KaptAnnotationProcessorOptions) -> Unit>()

    fun arguments(closure: Closure<*>) {
        optionActions.add { apOptions -> apOptions.configure(closure) }
    }

    open class KaptAnnotationProcessorOptions {
        fun configure(closure: Closure<*>) = applyClosure(closure)
    }

}
