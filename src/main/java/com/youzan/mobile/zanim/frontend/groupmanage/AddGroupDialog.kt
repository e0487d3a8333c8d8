/*
 * Shows a dialog fragment where the user types a group name and, on confirm, hands the text as
 * typed to a callback set through newInstance or setOnNameCallback. onCreateDialog and
 * onCreateView build a title-less BottomDialog that ignores outside taps. onViewCreated binds the
 * input and both buttons. onResume then sizes the window and raises the keyboard.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.BottomDialog

class AddGroupDialog : AppCompatDialogFragment() {
    /**
     * Bound in onViewCreated, which the fragment lifecycle runs before onResume reads it.
     */
    lateinit var editText: EditText

    /**
     * Held in a plain field rather than in the arguments bundle; when null, a valid confirm still
     * dismisses without reporting the name.
     */
    private var onNameCallback: ((String) -> Unit)? = null

    fun getOnNameCallback(): ((String) -> Unit)? {
        return onNameCallback
    }

    companion object {

        fun newInstance(onName: ((String) -> Unit)) = AddGroupDialog().apply {
            setOnNameCallback(onName)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is created.
        return BottomDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // The dialog from onCreateDialog exists by now, and the no-title feature must be
            // requested before any content is set on it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(false)
        }
        return inflater.inflate(R.layout.zanim_dialog_add_quick_reply_group, container, false)
    }

    override fun onResume() {
        super.onResume()
        val point = Point()
        dialog!!.window.windowManager.defaultDisplay.getSize(point)
        val width = point.x
        val params = dialog!!.window!!.attributes
        // Width is 80% of the display width, truncated: a 1080 px display gives 864 px.
        params.width = (width * 0.8).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
        editText.requestFocus()
        // Focus is taken at once, but the keyboard request is posted to the edit text's queue to
        // run 100 ms later.
        editText.postDelayed({ showSoftInput2(editText) }, 100)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        editText = view.findViewById(R.id.content)
        view.findViewById<Button>(R.id.cancel)
                .setOnClickListener {
                    AutoTrackHelper.trackViewOnClick(it)
                    dismiss()
                }
        view.findViewById<Button>(R.id.ok)
                .setOnClickListener {
                    AutoTrackHelper.trackViewOnClick(it)
                    val content = editText.text.toString()
                    // Only blank input is rejected, and the toast leaves the dialog open; the
                    // check trims, but the callback gets the text as typed, so "  VIP " arrives
                    // with its spaces.
                    if (TextUtils.isEmpty(content.trim())) {
                        Toast.makeText(context, "请输入正确的分组名称", Toast.LENGTH_LONG).show()
                    } else {
                        onNameCallback?.invoke(content)
                        dismiss()
                    }
                }
    }

    /**
     * Does nothing for a null view; flags 0 asks for the keyboard with no extra options.
     */
    private fun showSoftInput2(view: View?) {
        if (view != null) {
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, 0)
        }
    }


    fun setOnNameCallback(b: ((String) -> Unit)?) {
        onNameCallback = b
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
