/*
 * Dialog button listener that cancels the PermissionsDispatcher request it wraps, whatever dialog
 * or button fired the click.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.DialogInterface

import permissions.dispatcher.PermissionRequest

internal class ConversationFragmentCancelListener(private val request: PermissionRequest) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    this.request.cancel()
  }
}
