/*
 * Declares an empty singleton object with no members.
 */
package com.youzan.device.core

object ConnectionResultCode {
}
