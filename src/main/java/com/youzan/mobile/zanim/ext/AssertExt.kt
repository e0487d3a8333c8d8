@file:JvmMultifileClass
@file:JvmName("OtherExtKt")

package com.youzan.mobile.zanim.ext

// Throws IllegalStateException carrying message when value is false.
fun assertTrue(value: Boolean, message: String = "") {
    check(value) { message }
}

// Same check, for state that must hold before a call goes on.
fun assertState(value: Boolean, message: String = "") {
    check(value) { message }
}
