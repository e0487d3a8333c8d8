/*
 * Declares a singleton object that holds no constants or methods.
 */
package com.youzan.mobile.mercury.api

object PanamaMessageType {
}
