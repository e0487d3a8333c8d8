/*
 * Declares a singleton object that has no members.
 */
package com.dornevik.kdt.overview.util

object AppGlobalSearchUtils
