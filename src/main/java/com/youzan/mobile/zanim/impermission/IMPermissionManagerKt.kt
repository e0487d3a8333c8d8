/*
 * Names plain String permission keys PermissionType; the file's JVM class is
 * IMPermissionManagerKt.
 */
@file:JvmName("IMPermissionManagerKt")

package com.youzan.mobile.zanim.impermission

typealias PermissionType = String
