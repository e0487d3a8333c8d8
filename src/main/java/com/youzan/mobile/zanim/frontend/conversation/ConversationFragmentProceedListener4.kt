/*
 * Dialog button listener that tells its wrapped PermissionsDispatcher request to proceed, ignoring
 * which dialog and which button were used.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.DialogInterface

import permissions.dispatcher.PermissionRequest

internal class ConversationFragmentProceedListener4(private val request: PermissionRequest) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    this.request.proceed()
  }
}
