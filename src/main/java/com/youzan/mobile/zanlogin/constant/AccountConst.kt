/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.youzan.mobile.zanlogin.constant

object AccountConst
