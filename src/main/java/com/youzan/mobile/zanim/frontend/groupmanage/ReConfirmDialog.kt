/*
 * Centered yes/no dialog that shows a title: the confirm button closes the dialog and then runs
 * the given callback, while cancel only closes it.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.youzan.mobile.zanim.R

class ReConfirmDialog(context: Context,title:String,val confirm:()->Unit) : Dialog(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_layout_re_confirm, null, false)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            // The dialog is dismissed before the callback runs, so a callback that opens another
            // dialog is not covered by this one.
            dismiss()
            confirm()
        }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener{dismiss()}
        setContentView(view)
        window.setGravity(Gravity.CENTER)
    }
}
