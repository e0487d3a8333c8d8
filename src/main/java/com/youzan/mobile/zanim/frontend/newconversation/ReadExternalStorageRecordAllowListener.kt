/*
 * PermissionRequest holder for dialog click listeners: on click it calls VdsAgent.onClick, then
 * proceeds with the request set beforehand.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.content.DialogInterface

import com.growingio.android.sdk.agent.VdsAgent

import permissions.dispatcher.PermissionRequest

internal class ReadExternalStorageRecordAllowListener : DialogInterface.OnClickListener {

    lateinit var request: PermissionRequest

    override fun onClick(dialog: DialogInterface, which: Int) {
        VdsAgent.onClick(this, dialog, which)
                request.proceed()
    }
}
