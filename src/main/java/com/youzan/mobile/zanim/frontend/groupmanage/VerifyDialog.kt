/*
 * Centered dialog with a title and body text: tapping the confirm button closes it and then runs
 * confirm, and tapping the body text runs verify and then closes it.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.youzan.mobile.zanim.R

class VerifyDialog(context: Context,title:String,body:String,val verify:()->Unit,val confirm:()->Unit) : Dialog(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_dialog_verify_video, null, false)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.body).text = body
        view.findViewById<TextView>(R.id.confirm).setOnClickListener{
            dismiss()
            confirm()
        }
        // The body text itself is the verify trigger, and here the callback runs before dismiss,
        // the reverse of the confirm order.
        view.findViewById<TextView>(R.id.body).setOnClickListener {
            verify.invoke()
            dismiss()
        }
        setContentView(view)
        window.setGravity(Gravity.CENTER)
    }
}
