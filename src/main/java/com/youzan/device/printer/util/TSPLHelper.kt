/*
 * Declares a singleton object that holds no members or state.
 */
package com.youzan.device.printer.util

object TSPLHelper {
}
