/*
 * An icon given as a drawable resource id, set directly on the view.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

data class LocalImage(val resId: Int): ICON()
