/*
 * Declares an empty singleton object with no members.
 */
package com.youzan.mobile.notification

object EventPush
