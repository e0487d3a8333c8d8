/*
 * Sealed type for a row icon, drawn by the binder's when branches.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

sealed class ICON
