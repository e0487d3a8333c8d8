/*
 * An icon given as a URL, which the binder loads with Picasso.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

data class NetImage(var url: String): ICON()
