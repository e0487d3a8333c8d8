/*
 * Declares an empty singleton object with no members or state.
 */
package com.youzan.mobile.zanim.model.message

object HightPersistNoticeBizType
