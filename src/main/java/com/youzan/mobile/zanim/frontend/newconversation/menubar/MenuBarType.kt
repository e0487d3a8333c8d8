/*
 * Declares no members, so it offers only its singleton instance.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

object MenuBarType {
}
