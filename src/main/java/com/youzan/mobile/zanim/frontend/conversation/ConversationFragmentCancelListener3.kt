/*
 * Dialog button listener that calls cancel on the PermissionsDispatcher request it holds, whatever
 * dialog or button fired it.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.DialogInterface

import permissions.dispatcher.PermissionRequest

internal class ConversationFragmentCancelListener3(private val request: PermissionRequest) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    this.request.cancel()
  }
}
