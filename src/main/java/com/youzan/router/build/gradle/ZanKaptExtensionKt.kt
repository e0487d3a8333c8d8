/*
 * Runs a Groovy closure against the receiver, making names in the closure resolve on the receiver
 * before the closure's owner.
 */
@file:JvmName("ZanKaptExtensionKt")

package com.youzan.router.build.gradle

import groovy.lang.Closure

fun <T : Any> T.applyClosure(closure: Closure<*>) {
    runWithDelegate(closure)
}

private fun <T : Any> T.runWithDelegate(closure: Closure<*>) {
    closure.resolveStrategy = Closure.DELEGATE_FIRST
    closure.delegate = this
    closure.call()
}
