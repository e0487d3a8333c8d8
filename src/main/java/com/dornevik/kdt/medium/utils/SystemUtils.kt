/*
 * Checks through PackageManager whether a package is installed, with the Sogou input method as a
 * fixed case.
 */
package com.dornevik.kdt.medium.utils

import android.content.Context
import android.content.pm.PackageManager

/** 搜狗输入法的包名 */
private const val SOGOU_INPUT_PACKAGE = "com.sohu.inputmethod.sogou"

/**
 * 是否安装了某个应用
 */
fun isAppInstalled(context: Context?, packageName: String?): Boolean {
    if (context == null || packageName.isNullOrEmpty()) {
        return false
    }
    // getPackageInfo throws NameNotFoundException for an unknown package, which maps to false.
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * 是否安装了搜狗输入法
 */
fun isSogouInstalled(context: Context?): Boolean = isAppInstalled(context, SOGOU_INPUT_PACKAGE)
