/*
 * Dialog click listener that tells the wrapped PermissionsDispatcher request to proceed, whichever
 * dialog or button triggered the click.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.DialogInterface

import permissions.dispatcher.PermissionRequest

internal class ConversationFragmentProceedListener(private val request: PermissionRequest) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    this.request.proceed()
  }
}
